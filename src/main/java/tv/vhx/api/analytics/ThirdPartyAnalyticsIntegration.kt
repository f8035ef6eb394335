/*
 * Translates platform events into the few marketing events an integration understands. trackEvent
 * matches the event name against PlatformEventType values, builds a typed event and passes it to
 * the subclass parse hook. A null from either step means nothing is tracked. Purchase-flow events
 * are built from lastTappedInApp, purchaseContext, isPreOrder and lastTappedProductTitle, as they
 * stand when the event arrives.
 */
package tv.vhx.api.analytics

import tv.vhx.api.analytics.models.AnalyticsEvent
import tv.vhx.api.analytics.models.AnalyticsPlatformEvent
import tv.vhx.api.analytics.models.LoginAnalyticsEvent
import tv.vhx.api.analytics.models.PurchaseFlowAnalyticsEvent
import tv.vhx.api.analytics.models.RegisteredAnalyticsEvent
import tv.vhx.api.analytics.models.ScreenAnalyticsEvent
import tv.vhx.api.analytics.models.SearchAnalyticsEvent
import tv.vhx.util.Branded
import tv.vhx.util.Device

/**
 * Base of the marketing integrations: they receive only registrations, sign-ins, the purchase
 * flow, searches and screens, each in the integration's own event type [T].
 */
abstract class ThirdPartyAnalyticsIntegration<T> : AnalyticsIntegration<T>() {

    /**
     * A subclass returns null to skip the event.
     */
    abstract fun parseRegisteredEvent(event: RegisteredAnalyticsEvent): T?

    abstract fun parseLoginEvent(event: LoginAnalyticsEvent): T?

    abstract fun parsePurchaseFlowEvent(event: PurchaseFlowAnalyticsEvent): T?

    open fun parseSearchEvent(event: SearchAnalyticsEvent): T? = null

    /**
     * Defaults to null, so search and screen events are sent only by subclasses that override
     * these hooks.
     */
    open fun parseScreenEvent(event: ScreenAnalyticsEvent): T? = null

    /**
     * Video events and platform events without a counterpart are dropped.
     */
    override fun trackEvent(event: AnalyticsEvent) {
        // Video events and any event while tracking is disabled return here.
        if (!isTrackingEnabled || event !is AnalyticsPlatformEvent) return
        val parsed = when (event.name) {
            PlatformEventType.ACCOUNT_CREATED.value -> parseRegisteredEvent(RegisteredAnalyticsEvent())
            PlatformEventType.AUTHENTICATION.value -> parseLoginEvent(LoginAnalyticsEvent())
            // Tapping subscribe and selecting a purchase both count as adding to cart.
            PlatformEventType.SUBSCRIBE_TAPPED.value, PlatformEventType.PURCHASE_SELECTED.value ->
                purchaseFlowEvent(PurchaseFlowAnalyticsEvent.Type.ADD_TO_CART)?.let { parsePurchaseFlowEvent(it) }
            PlatformEventType.PURCHASE_STARTED.value ->
                purchaseFlowEvent(PurchaseFlowAnalyticsEvent.Type.BEGIN_CHECKOUT)?.let { parsePurchaseFlowEvent(it) }
            PlatformEventType.PURCHASE_COMPLETED.value, PlatformEventType.CONVERSION.value -> {
                // A completed purchase or conversion in the Buy or Rent context is a purchase. Any
                // other context is reported as a subscription.
                val type = when (purchaseContext) {
                    PurchaseContext.Buy, PurchaseContext.Rent -> PurchaseFlowAnalyticsEvent.Type.PURCHASE
                    else -> PurchaseFlowAnalyticsEvent.Type.SUBSCRIBE
                }
                purchaseFlowEvent(type)?.let { parsePurchaseFlowEvent(it) }
            }
            // A search event without a query is dropped.
            PlatformEventType.SEARCH.value -> event.searchQuery?.let { parseSearchEvent(SearchAnalyticsEvent(it)) }
            // Unlike searches, a screen event is passed to the hook even when screenName is null.
            PlatformEventType.SCREEN.value -> parseScreenEvent(ScreenAnalyticsEvent(event.screenName))
            else -> null
        }
        // At most one event is sent per call.
        parsed?.let { track(listOf(it)) }
    }

    /**
     * The purchase flow event of the product last tapped; null when none was.
     */
    private fun purchaseFlowEvent(type: PurchaseFlowAnalyticsEvent.Type): PurchaseFlowAnalyticsEvent? {
        // Without a last tapped product, no purchase-flow event is built, so the related platform
        // event is dropped.
        val product = lastTappedInApp ?: return null
        val term = when (purchaseContext) {
            // Pre-orders are told apart only in the Buy context.
            PurchaseContext.Buy -> if (isPreOrder) PurchaseFlowAnalyticsEvent.Term.PREORDER else PurchaseFlowAnalyticsEvent.Term.BUY
            PurchaseContext.Rent -> PurchaseFlowAnalyticsEvent.Term.RENT
            else -> when (product.id) {
                Branded.monthlySubscriptionId -> PurchaseFlowAnalyticsEvent.Term.MONTHLY
                Branded.yearlySubscriptionId -> PurchaseFlowAnalyticsEvent.Term.YEARLY
                else -> PurchaseFlowAnalyticsEvent.Term.SUBSCRIPTION
            }
        }
        // A blank tapped title falls back to the product's title, or to an empty string when that
        // is null. A missing price becomes zero.
        return PurchaseFlowAnalyticsEvent(
            type = type,
            term = term,
            price = product.getPriceValueOrZero(),
            currencyCode = product.currencyCode,
            productTitle = lastTappedProductTitle.ifBlank { product.title.orEmpty() },
            productSku = product.id
        )
    }

    /**
     * The platform name the events report.
     */
    protected fun getPlatform(): String = when {
        // The first match wins, so the Fire checks take precedence over isTv.
        Device.isFireTv -> "fire_tv"
        Device.isFireTablet -> "fire_tablet"
        Device.isTv() -> "android_tv"
        else -> "android"
    }
}
