/*
 * Shared base for analytics back ends. Each back end takes app-level AnalyticsEvent objects
 * through trackEvent and sends lists of its own parsed type T through track. identify and reset do
 * nothing unless a back end overrides them.
 */
package tv.vhx.api.analytics

import tv.vhx.api.analytics.models.AnalyticsEvent
import tv.vhx.billing.BillingProduct
import tv.vhx.billing.ReceiptData

sealed class AnalyticsIntegration<T> {

    open var isTrackingEnabled: Boolean = true

    abstract fun trackEvent(event: AnalyticsEvent)
    abstract fun track(parsedEvents: List<T>)

    open fun identify(userId: String, ssoId: String?, email: String, name: String) {}

    open fun reset() {}

    open var purchaseContext: PurchaseContext? = null
    var isPreOrder: Boolean = false
    /**
     * FirebaseAnalyticsIntegration reads its transactionId when it builds purchase events, so it
     * must be set before a purchase is tracked.
     */
    var lastReceiptData: ReceiptData? = null
    var lastTappedProductTitle: String = ""
    open var lastTappedInApp: BillingProduct? = null

    enum class PurchaseContext(val value: String) {
        Buy("buy"),
        Reactivation("reactivation"),
        Rent("rent"),
        Subscription("subscription")
    }
}
