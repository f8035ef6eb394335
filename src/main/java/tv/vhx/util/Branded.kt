/*
 * Gathers the app's brand settings in one singleton. Most values are read from app resources
 * through VHXApplication on every access. A few that depend on the device type, or need
 * decrypting, are computed once by lazy and then kept. Several flags pass the resource value as
 * the default to a Preferences getter, so a stored setting can replace the build value. The
 * free/paid result of isFree drives the subscription ids, the trial flag and the restore button.
 * The subscriptions map is filled from outside and only read here, by productName.
 */
package tv.vhx.util

import android.graphics.Color
import java.util.Locale
import kotlin.text.substringBefore
import tv.vhx.Preferences
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.Obfuscator
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.billing.BillingViewModel
import tv.vhx.extension.removeHttp

/**
 * Provides app specific constants and values.
 */
object Branded {

    /**
     * Subscriptions available for the current brand, keyed by product id.
     */
    val subscriptions: MutableMap<Long, OTTProduct> = mutableMapOf()

    // Falls back to the product id when the site is free.
    var freeSubscriptionId: Long? = null
        get() = field ?: productId.takeIf { isFree }

    /**
     * Product id this application can buy if site is paid.
     * Resolved once and cached.
     */
    val paidSubscriptionId: Long? by lazy {
        // Evaluated on first read, so the free/paid state at that moment is kept for the rest of
        // the process; for example, a paid build yields productId and a free one yields null.
        when (isPaid) {
            true -> productId
            else -> null
        }
    }

    /**
     * Read from resources on every access, not cached; freeSubscriptionId, paidSubscriptionId and
     * productName all key off this value.
     */
    val productId: Long get() = VHXApplication.getInt(R.integer.productId).toLong()

    /**
     * Human readable name of the brand's subscription product.
     */
    val productName: String get() = subscriptions[productId]?.title ?: ""

    /**
     * OAuth Client ID for authentication.
     * Resolved once and cached.
     */
    val oauthClientId: String by lazy {
        // TV devices get their own client id resource while every other device type shares the
        // default one, and the choice is made once, at first read.
        when (Device.type) {
            Device.Type.TV -> VHXApplication.getString(R.string.tvOauthClientId)
            else -> VHXApplication.getString(R.string.oauthClientId)
        }
    }

    /**
     * OAuth Client Secret for authentication.
     * Stored encrypted and must be decrypted using the [Obfuscator] to use.
     * Resolved once and cached.
     */
    val oauthClientSecret: String by lazy {
        // Same TV/other split as oauthClientId, applied to the stored, encrypted form of the
        // value.
        val byteString = when (Device.type) {
            Device.Type.TV -> VHXApplication.getString(R.string.tvOauthClientSecret)
            else -> VHXApplication.getString(R.string.oauthClientSecret)
        }
        // Decryption runs once, and the plain result is kept for the life of the process.
        // An empty stored value (no secret for this build) is sent as it is.
        if (byteString.isEmpty()) "" else String(Obfuscator.decrypt(byteString))
    }

    /**
     * Platform to identify as when connecting to API and interacting with data.
     */
    val platformId: Int by lazy {
        // The platform id follows the same TV/other split and is fixed at first read.
        when (Device.type) {
            Device.Type.TV -> VHXApplication.getInt(R.integer.tvPlatformId)
            else -> VHXApplication.getInt(R.integer.platformId)
        }
    }

    val siteId: Int get() = VHXApplication.getInt(R.integer.siteId)

    val siteKey: String get() = VHXApplication.getString(R.string.siteKey)

    val appName: String get() = VHXApplication.getString(R.string.appName)

    val appNameShort: String get() = VHXApplication.getString(R.string.appNameShort)

    val appId: String get() = VHXApplication.getString(R.string.appId)

    val ottVersion: String get() = VHXApplication.getString(R.string.ottVersion)

    val customCountryCode: String get() = VHXApplication.getString(R.string.customCountryCode)

    val isFree: Boolean
        get() {
            // The resource string must exactly match an AccessType constant name (free or paid),
            // otherwise valueOf throws IllegalArgumentException.
            val defaultAccessType = AccessType.valueOf(VHXApplication.getString(R.string.access))
            // The resource value is only the fallback handed to the stored access-type preference,
            // and the site counts as free only when the result is AccessType.free.
            return Preferences.with(VHXApplication.context).getAccessType(defaultAccessType) == AccessType.free
        }

    val isPaid: Boolean get() = !isFree

    val isTestSite: Boolean get() = VHXApplication.getBoolean(R.bool.testSite)

    val disablePassword: Boolean get() = Preferences.with(VHXApplication.context).getDisablePassword(VHXApplication.getBoolean(R.bool.disablePasswords))

    // The Facebook app ID.
    val facebookAppId: String? get() = VHXApplication.getString(R.string.facebookAppId).takeIf { it.isNotBlank() }

    val welcomeGatePolicy: Branded.WelcomeGatePolicy
        get() = if (VHXApplication.preferences.getDisableWelcomeGate(false)) {
            WelcomeGatePolicy.never
        } else {
            WelcomeGatePolicy.valueOf(VHXApplication.getString(R.string.welcomeGatePolicy))
        }

    // Branch key.
    val branchKey: String? get() = VHXApplication.getString(R.string.branchKey).takeIf { it.isNotBlank() }

    // AppsFlyer dev key.
    val appsFlyerKey: String? get() = VHXApplication.getString(R.string.appsflyerDevKey).takeIf { it.isNotBlank() }

    // Segment write key.
    val segmentWriteKey: String? get() = VHXApplication.getString(R.string.segmentWriteKey).takeIf { it.isNotBlank() }

    // Segment heartbeat frequency
    val segmentHeartbeatFrequency: Int by lazy {
        VHXApplication.getInt(R.integer.segmentHeartbeatFrequency)
    }

    // Send unique user ID to Segment
    val segmentSendUserId: Boolean by lazy {
        VHXApplication.getBoolean(R.bool.segmentSendUserId)
    }

    /**
     * Whether a free trial is offered.
     */
    val freeTrial: Boolean
        get() {
            // Before billing has published any subscription data, the trial flag comes from the
            // freeTrial resource; a free site reports no trial either way.
            val it = BillingViewModel.subscriptionsLiveData.value ?: return isPaid && freeTrialFallback

            // Once data exists, only whether some plan carries a free trial matters, and the
            // resource fallback is ignored.
            return isPaid && it.cheapestPlanWithFreeTrial != null
        }

    /**
     * Represents fallback value for freeTrial logic.
     */
    private val freeTrialFallback: Boolean get() = VHXApplication.getBoolean(R.bool.freeTrial)

    /**
     * Constant names are matched case-sensitively against the access resource by isFree.
     */
    enum class AccessType {
        free,
        paid
    }

    val siteDomain: String get() = VHXApplication.getString(R.string.siteDomain).removeHttp()

    /**
     * Free sites get an empty id, which subscriptionIds later drops through its isNotBlank filter.
     */
    val monthlySubscriptionId: String get() = if (isFree) "" else VHXApplication.getString(R.string.monthlySubscriptionId)

    val yearlySubscriptionId: String get() = if (isFree) "" else VHXApplication.getString(R.string.yearlySubscriptionId)

    /**
     * Computed once, and blank or null ids are filtered out; for example, a paid site on the
     * google store type with monthly and yearly ids set gives a set of two.
     */
    val subscriptionIds: Set<String> by lazy {
        setOfNotNull(
            monthlySubscriptionId.takeIf { it.isNotBlank() },
            yearlySubscriptionId.takeIf { it.isNotBlank() },
            amazonParentSubscriptionId?.takeIf { it.isNotBlank() }
        )
    }

    // The REST endpoint for getting product data.
    val freeSubscriptionProductUri: String get() = String.format(Locale.US, "https://api.streaming.example/products/%d", freeSubscriptionId)

    /**
     * Only a paid site whose store type is amazon gets a parent id; every other case yields null.
     */
    val amazonParentSubscriptionId: String? get() = if (isFree || storeType != StoreType.amazon) null else VHXApplication.getString(R.string.amazonParentSubscriptionId)

    /**
     * An unknown store name in resources makes valueOf throw.
     */
    val storeType: StoreType get() = StoreType.valueOf(VHXApplication.getString(R.string.storeType))

    enum class StoreType(val value: String) {
        google("google"),
        amazon("amazon")
    }

    val autoplay: Boolean get() = VHXApplication.getBoolean(R.bool.autoplay)

    val backgroundAudioEnabled: Boolean get() = VHXApplication.getBoolean(R.bool.backgroundAudio)

    val enableLoopPlaybackUi: Boolean get() = VHXApplication.getBoolean(R.bool.enableLoopPlaybackUI)

    val enableThemeSwitch: Boolean get() = VHXApplication.getBoolean(R.bool.enableThemeSwitch)

    val theme: Theme get() = Theme.valueOf(VHXApplication.getString(R.string.theme))

    val isLightThemeDefault: Boolean get() = theme == Theme.light

    enum class Theme {
        dark,
        light
    }

    enum class WelcomeGatePolicy {
        never,
        always,
        first_launch
    }

    /**
     * Analytics default to on unless the app is made for kids, and the stored preference is
     * consulted with that default.
     */
    val enableAnalyticsTools: Boolean get() = VHXApplication.preferences.getEnableAnalytics(!madeForKids)

    /**
     * The opt-out defaults to true whenever a support email is configured.
     */
    val zendeskOptOut: Boolean get() = VHXApplication.preferences.getZendeskOptOut(supportEmail.isNotBlank())

    val madeForKids: Boolean get() = VHXApplication.getBoolean(R.bool.madeForKids)

    /**
     * Whether new users are prevented from signing up.
     */
    val disableSignUp: Boolean get() = VHXApplication.preferences.getDisableSignUp(VHXApplication.getBoolean(R.bool.disableSignUp))
    /**
     * Restore is offered only on paid sites that still allow sign-up.
     */
    val hasRestoreButton: Boolean get() = isPaid && !disableSignUp

    val continuousPlaybackEnabled: Boolean get() = VHXApplication.getBoolean(R.bool.continuousPlayback)

    /**
     * siteDomain, with its scheme already stripped, fills the format argument of the activate_url
     * string.
     */
    val activateUrl: String get() = VHXApplication.res.getString(R.string.activate_url, siteDomain)
    val privacyPolicyUrl: String
        get() {
            var url = VHXApplication.getString(R.string.privacyPolicyUrl)
            when (Device.type) {
                // On TV the query string is cut off; substringBefore returns the whole url when
                // there is no "?", so "page?x=1" becomes "page" and "page" stays "page".
                Device.Type.TV -> url = url.substringBefore("?", url)
                else -> {}
            }
            return url
        }
    val termsOfServiceUrl: String
        get() {
            var url = VHXApplication.getString(R.string.termsOfServiceUrl)
            when (Device.type) {
                // Same TV query-string trimming as privacyPolicyUrl.
                Device.Type.TV -> url = url.substringBefore("?", url)
                else -> {}
            }
            return url
        }
    val helpUrl: String get() = VHXApplication.res.getString(R.string.helpUrl)
    val subdomain: String get() = VHXApplication.getString(R.string.subdomain)
    val supportEmail: String get() = VHXApplication.getString(R.string.supportEmail)

    /**
     * Returns a color resource id, not a resolved color, unlike sidebarColor, which returns the
     * color value itself.
     */
    val focusColor: Int get() = when (VHXApplication.preferences.getForceCTAsWhiteBackground()) {
        true -> R.color.white
        else -> R.color.focusColor
    }

    // White when CTAs are forced onto a white background
    val sidebarColor: Int get() = when (VHXApplication.preferences.getForceCTAsWhiteBackground()) {
        true -> Color.WHITE
        else -> VHXApplication.getColor(R.color.sidebarColor)
    }

    val progressBarColor: Int get() = VHXApplication.getColor(R.color.progressBarColor)

    val actionBarColor: Int
        get() = when (VHXApplication.preferences.getUseLightTheme() && Device.type != Device.Type.TV) {
            true -> VHXApplication.getColor(R.color.lightActionBarColor)
            else -> VHXApplication.getColor(R.color.darkActionBarColor)
        }

    val statusBarColor: Int
        get() = when (VHXApplication.preferences.getUseLightTheme() && Device.type != Device.Type.TV) {
            true -> VHXApplication.getColor(R.color.lightStatusBarColor)
            else -> VHXApplication.getColor(R.color.darkStatusBarColor)
        }

    val tvSidebarTextColor: Int?
        get() {
            return when (VHXApplication.preferences.getForceCTAsWhiteBackground()) {
                // runCatching turns a failing color lookup into null so callers can fall back; a
                // forced white CTA background also yields null.
                false -> runCatching { VHXApplication.getColor(R.color.menuTextColor) }.getOrNull()
                else -> null
            }
        }

    val disableMenuLabels: Boolean get() = VHXApplication.getBoolean(R.bool.disableMenuLabels)

    /**
     * These tab bar colors are optional: a failing lookup gives null instead of throwing.
     */
    val darkTabBarColor: Int? get() = runCatching { VHXApplication.getColor(R.color.darkTabBarColor) }.getOrNull()
    val lightTabBarColor: Int? get() = runCatching { VHXApplication.getColor(R.color.lightTabBarColor) }.getOrNull()

    /**
     * Cached at first read, including a null result when the color lookup fails.
     */
    val tvIasGateTextColor: Int? by lazy {
        runCatching { VHXApplication.getColor(R.color.welcomeGateTextColor) }.getOrNull()
    }
}
