/*
 * Turns platform events, already narrowed by the third-party base class, into AppsFlyer event
 * names and value maps and hands each one to the SDK singleton. Construction sets an optional
 * OneLink domain, then calls init and start in that order. After that, assigning isTrackingEnabled
 * stops or resumes the SDK. identify and reset set and clear the SDK's customer user id.
 */
package tv.vhx.api.analytics

import android.content.Context
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.models.LoginAnalyticsEvent
import tv.vhx.api.analytics.models.PurchaseFlowAnalyticsEvent
import tv.vhx.api.analytics.models.RegisteredAnalyticsEvent

/**
 * AppsFlyer marketing attribution through the AppsFlyer SDK, for brands with their own AppsFlyer
 * dev key: registrations, sign-ins and purchases are logged as AppsFlyer in-app events, under the
 * signed-in customer's id.
 */
class AppsFlyerAnalyticsIntegration(
    context: Context,
    devKey: String
) : ThirdPartyAnalyticsIntegration<AppsFlyerAnalyticsIntegration.AppsFlyerEvent>() {

    /**
     * eventName is one of the AFInAppEventType constants and eventValues is keyed by
     * AFInAppEventParameterName; track passes both to logEvent unchanged.
     */
    data class AppsFlyerEvent(val eventName: String, val eventValues: Map<String, Any?>)

    private val applicationContext = context.applicationContext

    /**
     * getInstance returns the process-wide SDK object, so the domain, start state and customer id
     * set here are shared with any other caller.
     */
    private val appsFlyer = AppsFlyerLib.getInstance()

    /**
     * The initializer writes the backing field directly, so the SDK is stopped or started again
     * only on later assignments.
     */
    override var isTrackingEnabled = super.isTrackingEnabled
        set(value) {
            // stop(true) halts the SDK when tracking is turned off, and stop(false) resumes it
            // when tracking is turned on. The SDK is told before the new flag is stored.
            appsFlyer.stop(!value, applicationContext)
            field = value
        }

    init {
        // A blank resource string means no custom OneLink domain is set. When one is set, it is
        // applied before init and start run.
        VHXApplication.getString(R.string.appsflyerCustomDomain).takeIf { it.isNotBlank() }?.let {
            appsFlyer.setOneLinkCustomDomain(it)
        }
        appsFlyer.init(devKey, null, applicationContext)
        appsFlyer.start(applicationContext)
    }

    /**
     * The registration method is the platform name, for example "fire_tv" on a Fire TV.
     */
    override fun parseRegisteredEvent(event: RegisteredAnalyticsEvent) = AppsFlyerEvent(
        AFInAppEventType.COMPLETE_REGISTRATION,
        mapOf(AFInAppEventParameterName.REGISTRATION_METHOD to getPlatform())
    )

    /**
     * Sign-ins carry no parameters.
     */
    override fun parseLoginEvent(event: LoginAnalyticsEvent) = AppsFlyerEvent(AFInAppEventType.LOGIN, emptyMap())

    override fun parsePurchaseFlowEvent(event: PurchaseFlowAnalyticsEvent): AppsFlyerEvent {
        // The when is exhaustive over Type with no else branch, so a new purchase-flow type fails
        // to compile until it is mapped here.
        val name = when (event.type) {
            PurchaseFlowAnalyticsEvent.Type.BEGIN_CHECKOUT -> AFInAppEventType.INITIATED_CHECKOUT
            PurchaseFlowAnalyticsEvent.Type.ADD_TO_CART -> AFInAppEventType.ADD_TO_CART
            PurchaseFlowAnalyticsEvent.Type.PURCHASE -> AFInAppEventType.PURCHASE
            PurchaseFlowAnalyticsEvent.Type.SUBSCRIBE -> AFInAppEventType.SUBSCRIBE
        }
        // The price is sent as revenue, the product SKU as the content id and the term category as
        // the content type.
        return AppsFlyerEvent(
            name,
            mapOf(
                AFInAppEventParameterName.REVENUE to event.price,
                AFInAppEventParameterName.CURRENCY to event.currencyCode,
                AFInAppEventParameterName.CONTENT_ID to event.productSku,
                AFInAppEventParameterName.CONTENT_TYPE to event.term.category,
                AFInAppEventParameterName.DESCRIPTION to event.productTitle
            )
        )
    }

    override fun track(parsedEvents: List<AppsFlyerEvent>) {
        // Each event is one logEvent call, in list order.
        parsedEvents.forEach { appsFlyer.logEvent(applicationContext, it.eventName, it.eventValues) }
    }

    override fun identify(userId: String, ssoId: String?, email: String, name: String) {
        appsFlyer.setCustomerUserId(userId)
    }

    override fun reset() {
        // Clearing the id to null leaves later events without a customer user id.
        appsFlyer.setCustomerUserId(null)
    }
}
