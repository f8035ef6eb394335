package tv.vhx.ui.item

import com.vimeo.player.ott.models.video.OttVideo
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.controllers.access.AccessController
import tv.vhx.util.Branded

/**
 * The products that give access to the item: the item's own products, plus the closest product
 * the item was reached through.
 */
fun getPurchaseOptions(itemContext: ItemContext<*>): List<Long> {
    val itemOptions = when (val item = itemContext.item) {
        is OTTProduct -> listOf(item.id)
        is OttVideo -> item.productIds.orEmpty()
        is LiveEvent -> item.productIds.orEmpty()
        else -> emptyList()
    }
    val parentProductId = itemContext.parent?.let { getClosestProductParent(it) }?.id
    return (itemOptions + listOfNotNull(parentProductId)).distinct()
}

/**
 * The purchase options with the brand's own subscription first, then its free subscription, then
 * the other products in their given order.
 */
fun getSortedPurchaseOptions(itemContext: ItemContext<*>): List<Long> =
    getPurchaseOptions(itemContext).sortedBy { productId ->
        when (productId) {
            Branded.productId -> 0
            Branded.freeSubscriptionId -> 1
            else -> 2
        }
    }

/**
 * The given parent when it is a product, else its closest product ancestor.
 */
fun getClosestProductParent(parent: ContextParent): ContextParent.Product? =
    parent as? ContextParent.Product ?: parent.closestProductParent

fun ItemContext<*>.isAvailableInUnlockedProduct(): Boolean =
    getPurchaseOptions(this).any { AccessController.isProductUnlocked(it) }

val ItemContext<*>.belongsToFreeProduct: Boolean
    get() = Branded.freeSubscriptionId?.let { it in getPurchaseOptions(this) } ?: false
