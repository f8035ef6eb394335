/*
 * Reduces the four purchase contexts to two product types. Reactivation counts as a subscription,
 * and both Buy and Rent count as transactional.
 */
package tv.vhx.api.analytics.bigpicture

import tv.vhx.api.analytics.AnalyticsIntegration.PurchaseContext

enum class VxProductType(val value: String) {

    Subscription("subscription"),
    Transactional("transactional");

    companion object {
        fun from(purchaseContext: PurchaseContext): VxProductType {
            return when(purchaseContext) {
                PurchaseContext.Subscription, PurchaseContext.Reactivation -> VxProductType.Subscription
                PurchaseContext.Buy, PurchaseContext.Rent -> VxProductType.Transactional
            }
        }
    }
}
