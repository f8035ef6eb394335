/*
 * Turns registration, login, purchase-flow, search and screen events into FirebaseEvent
 * name-and-bundle pairs and logs each one through FirebaseAnalytics. Construction initializes
 * FirebaseApp and sets the site key and platform as default parameters for all events. Purchase
 * events read lastReceiptData from the shared base state, so it must be set before a purchase is
 * tracked if the event is to carry a transaction id.
 */
package tv.vhx.api.analytics

import android.content.Context
import androidx.core.os.bundleOf
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import tv.vhx.api.analytics.models.LoginAnalyticsEvent
import tv.vhx.api.analytics.models.PurchaseFlowAnalyticsEvent
import tv.vhx.api.analytics.models.RegisteredAnalyticsEvent
import tv.vhx.api.analytics.models.ScreenAnalyticsEvent
import tv.vhx.api.analytics.models.SearchAnalyticsEvent
import tv.vhx.util.Branded
import tv.vhx.util.Device

class FirebaseAnalyticsIntegration(context: Context) : ThirdPartyAnalyticsIntegration<FirebaseEvent>() {

    private val applicationContext = context.applicationContext
    /**
     * This is a getter, so the FirebaseAnalytics instance is looked up on each use instead of
     * being stored.
     */
    private val firebaseAnalytics get() = FirebaseAnalytics.getInstance(applicationContext)

    override var isTrackingEnabled = super.isTrackingEnabled
        set(value) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(value)
            field = value
        }

    init {
        // Runs before the first use of firebaseAnalytics below.
        FirebaseApp.initializeApp(applicationContext)
        firebaseAnalytics.setDefaultEventParameters(bundleOf(
                CUSTOM_PARAM_SITE to Branded.siteKey,
                "platform" to getPlatform()
        ))
    }

    override fun parseRegisteredEvent(event: RegisteredAnalyticsEvent): FirebaseEvent {
        // Sign-ups sent from here always set the anonymous flag to 0.
        return FirebaseEvent("sign_up",
                bundleOf(CUSTOM_PARAM_METHOD to getMethod(),
                        CUSTOM_PARAM_ANONYMOUS to 0)
        )
    }

    override fun parseLoginEvent(event: LoginAnalyticsEvent): FirebaseEvent {
        return FirebaseEvent("login",
                bundleOf(CUSTOM_PARAM_METHOD to getMethod())
        )
    }

    override fun parsePurchaseFlowEvent(event: PurchaseFlowAnalyticsEvent): FirebaseEvent? {
        val eventName = when (event.type) {
            PurchaseFlowAnalyticsEvent.Type.BEGIN_CHECKOUT -> "begin_checkout"
            PurchaseFlowAnalyticsEvent.Type.ADD_TO_CART -> "add_to_cart"
            PurchaseFlowAnalyticsEvent.Type.PURCHASE -> "purchase"
            // SUBSCRIBE returns null, so no Firebase event is built for it.
            PurchaseFlowAnalyticsEvent.Type.SUBSCRIBE -> return null
        }
        // Product details go in an array of bundles under "items". Price and currency sit at the top
        // level.
        val itemBundle = bundleOf(
                "item_category" to event.term.category,
                "item_category2" to event.term.name,
                "item_id" to event.productSku,
                "item_name" to event.productTitle
        )
        val params = bundleOf(
                "value" to event.price,
                "currency" to event.currencyCode,
                "items" to arrayOf(itemBundle)
        )
        // Only PURCHASE events get transaction_id, and only when the last receipt has one; a
        // begin_checkout event, for example, never carries it.
        if (event.type == PurchaseFlowAnalyticsEvent.Type.PURCHASE) {
            lastReceiptData?.transactionId?.let {
                params.putString("transaction_id", it)
            }
        }
        return FirebaseEvent(eventName, params)
    }

    override fun parseSearchEvent(event: SearchAnalyticsEvent): FirebaseEvent {
        return FirebaseEvent("search",
                bundleOf("search_term" to event.query)
        )
    }

    override fun parseScreenEvent(event: ScreenAnalyticsEvent): FirebaseEvent {
        return FirebaseEvent("screen_view",
                bundleOf("screen_name" to event.screenName)
        )
    }

    override fun track(parsedEvents: List<FirebaseEvent>) {
        parsedEvents.forEach {
            firebaseAnalytics.logEvent(it.eventName, it.properties)
        }
    }

    override fun identify(userId: String, ssoId: String?, email: String, name: String) {
        // Only userId reaches Firebase; ssoId, email and name are unused.
        firebaseAnalytics.setUserId(userId)
    }

    override fun reset() {
        // Passing null clears the user id that identify set.
        firebaseAnalytics.setUserId(null)
    }

    /**
     * Labels the sign-up or login method from the store and the device type. For example, Google
     * on a TV gives "OTT Android TV" and Amazon on a non-TV device gives "OTT Fire Tablet". The
     * when has no else branch, so any new store type needs a branch here.
     */
    private fun getMethod(): String {
        return when (Branded.storeType) {
            Branded.StoreType.google -> {
                if (Device.isTv()) "OTT Android TV" else "OTT Android"
            }
            Branded.StoreType.amazon -> {
                if (Device.isTv()) "OTT Fire TV" else "OTT Fire Tablet"
            }
        }
    }

    companion object {
        const val CUSTOM_PARAM_METHOD = "method"
        const val CUSTOM_PARAM_ANONYMOUS = "anonymous"
        const val CUSTOM_PARAM_SITE = "site"
    }
}
