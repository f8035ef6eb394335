/*
 * Pairs optional monthly and yearly billing products and picks the cheapest by price, both overall
 * and among products with a free trial.
 */
package tv.vhx.billing

data class SubscriptionsBillingProducts(
    val monthly: BillingProduct?,
    val yearly: BillingProduct?
) {
    /**
     * Computed once at construction; absent plans are skipped, so this is null when both are null.
     */
    val cheapestPlan: BillingProduct? = listOfNotNull(monthly, yearly).minByOrNull { it.getPriceValueOrZero() }
    val cheapestPlanWithFreeTrial: BillingProduct? = listOfNotNull(monthly, yearly)
        .filter { it.trialPeriod > 0 }
        .minByOrNull { it.getPriceValueOrZero() }

    fun isEmpty(): Boolean = monthly == null && yearly == null
}
