/*
 * Reduces a page of the user's products to a single subscription status. Only purchased products
 * are considered, and the cases are checked in a fixed order where the first match wins.
 */
package tv.vhx.api.response

import com.google.gson.annotations.SerializedName
import tv.vhx.api.models.Pagination
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.purchased.PurchasedProduct
import tv.vhx.api.response.UserStatus.*
import tv.vhx.util.Branded

class UserSubscriptionsResponse(
        @SerializedName("products")
        override val items: List<OTTProduct>,
        pagination: Pagination) : ItemsPage<OTTProduct>(pagination) {

    fun getUserSubscriptionInfo(): UserSubscriptionInfo {
        items.filterIsInstance<PurchasedProduct>().run {
            val product = find { it.id == Branded.productId }
            // A missing tier or a null free flag counts as free, so only explicitly non-free tiers
            // are paid. Because the values are lazy, they are built only when the earlier cases
            // fail.
            val paidSubscriptions by lazy { filter { !(it.tier?.free ?: true) } }
            val activePaid by lazy { paidSubscriptions.firstOrNull { it.isActive() } }
            val inactivePaid by lazy { paidSubscriptions.firstOrNull { !it.isActive() } }

            return when {
                product != null && product.isActive() -> UserSubscriptionInfo(
                    SubscribedMainProduct,
                    product.purchaseInfo.source
                )
                // Because this case comes before the paid checks, a free brand reports
                // NeverSubscribed even if the user has other paid products.
                Branded.isFree -> UserSubscriptionInfo(NeverSubscribed, null)
                activePaid != null -> UserSubscriptionInfo(
                    SubscribedOtherProduct,
                    activePaid?.purchaseInfo?.source
                )
                // This case is reached only when no paid product is active.
                inactivePaid != null -> UserSubscriptionInfo(
                    Unsubscribed,
                    inactivePaid?.purchaseInfo?.source
                )
                else -> UserSubscriptionInfo(NeverSubscribed, null)
            }
        }
    }
}
