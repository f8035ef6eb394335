package tv.vhx.api.analytics

import android.content.Context
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.models.LoginAnalyticsEvent
import tv.vhx.api.analytics.models.PurchaseFlowAnalyticsEvent
import tv.vhx.api.analytics.models.RegisteredAnalyticsEvent

/**
 * AppsFlyer marketing attribution, for brands with their own AppsFlyer dev key: registrations,
 * sign-ins and purchases go to AppsFlyer's in-app event endpoint (on the brand's custom domain
 * when it has one), identified by the app's device id.
 */
class AppsFlyerAnalyticsIntegration(
    context: Context,
    private val devKey: String
) : ThirdPartyAnalyticsIntegration<AppsFlyerAnalyticsIntegration.AppsFlyerEvent>() {

    data class AppsFlyerEvent(val eventName: String, val eventValue: Map<String, Any?>, val eventCurrency: String? = null)

    private val appId = context.applicationContext.packageName

    private var customerUserId: String? = null

    private val host: String
        get() = VHXApplication.getString(R.string.appsflyerCustomDomain).takeIf { it.isNotBlank() } ?: DEFAULT_HOST

    override fun parseRegisteredEvent(event: RegisteredAnalyticsEvent) =
        AppsFlyerEvent("af_complete_registration", mapOf("af_registration_method" to getPlatform()))

    override fun parseLoginEvent(event: LoginAnalyticsEvent) = AppsFlyerEvent("af_login", emptyMap())

    override fun parsePurchaseFlowEvent(event: PurchaseFlowAnalyticsEvent): AppsFlyerEvent {
        val name = when (event.type) {
            PurchaseFlowAnalyticsEvent.Type.BEGIN_CHECKOUT -> "af_initiated_checkout"
            PurchaseFlowAnalyticsEvent.Type.ADD_TO_CART -> "af_add_to_cart"
            PurchaseFlowAnalyticsEvent.Type.PURCHASE -> "af_purchase"
            PurchaseFlowAnalyticsEvent.Type.SUBSCRIBE -> "af_subscribe"
        }
        return AppsFlyerEvent(
            name,
            mapOf(
                "af_revenue" to event.price,
                "af_currency" to event.currencyCode,
                "af_content_id" to event.productSku,
                "af_content_type" to event.term.category,
                "af_description" to event.productTitle
            ),
            event.currencyCode
        )
    }

    override fun track(parsedEvents: List<AppsFlyerEvent>) {
        parsedEvents.forEach { event ->
            val body = gson.toJson(
                mapOf(
                    "appsflyer_id" to VHXApplication.preferences.randomDeviceId,
                    "customer_user_id" to customerUserId,
                    "eventName" to event.eventName,
                    "eventValue" to gson.toJson(event.eventValue),
                    "eventCurrency" to event.eventCurrency,
                    "eventTime" to System.currentTimeMillis()
                )
            ).toRequestBody(JSON)
            val request = Request.Builder()
                .url("https://$host/inappevent/$appId")
                .header("authentication", devKey)
                .post(body)
                .build()
            try {
                client.newCall(request).execute().close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun identify(userId: String, ssoId: String?, email: String, name: String) {
        customerUserId = userId
    }

    override fun reset() {
        customerUserId = null
    }

    companion object {
        private const val DEFAULT_HOST = "api2.appsflyer.com"
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val gson = Gson()
        private val client by lazy {
            OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS).build()
        }
    }
}
