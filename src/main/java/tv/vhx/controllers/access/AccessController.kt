/*
 * Decides, for an item in its context, whether the user may watch, comment, add to My List,
 * download, share, set a reminder or remove, and returns a Boolean or an AccessResult. Each check
 * reads the current unlocked product ids, login state and brand settings on every call and keeps
 * no state of its own, so answers follow whatever AccessApiClient last published. Comment access
 * builds on watch access. Denials distinguish a needed purchase, a needed registration and a flat
 * refusal.
 */
package tv.vhx.controllers.access

import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.LiveStatus
import com.vimeo.player.ott.models.video.OttVideo
import tv.vhx.VHXApplication
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.item.extractRealItem
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.purchased.PurchasedProduct
import tv.vhx.api.models.video.isLiveEventLatest
import tv.vhx.controllers.UserController
import tv.vhx.controllers.access.AccessResult.AccessDenied.NotAllowed
import tv.vhx.controllers.access.AccessResult.AccessDenied.RequiresPurchase
import tv.vhx.controllers.access.AccessResult.AccessDenied.RequiresRegistration
import tv.vhx.controllers.access.AccessResult.Granted
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.belongsToFreeProduct
import tv.vhx.ui.item.isAvailableInUnlockedProduct
import tv.vhx.util.Branded

object AccessController {

    /**
     * Empty until the live data has a value, so before permissions load every product reads as
     * locked.
     */
    private val unlockedProductIds: List<Long>
        get() = AccessApiClient.unlockedProductIdsLiveData.value ?: listOf()

    fun isProductUnlocked(productId: Long): Boolean {
        return unlockedProductIds.contains(productId)
    }

    /**
     * True only for an OttVideo or LiveEvent whose own free flag is set; null and every other item
     * type are not free.
     */
    private fun Item?.isFree(): Boolean {
        return (this is OttVideo && isFree) ||
                (this is LiveEvent && isFree)
    }

    // region Watch

    fun canWatch(itemContext: ItemContext<*>): Boolean {
        // A Collection always passes. Any other item passes when it is free or when its context is
        // available in an unlocked product.
        return when {
            itemContext.item is Collection -> true
            itemContext.item.isFree() -> true
            itemContext.isAvailableInUnlockedProduct() -> true
            else -> false
        }
    }

    /**
     * Every watch denial is reported as needing a purchase, never as registration or refusal.
     */
    fun checkWatch(itemContext: ItemContext<*>): AccessResult {
        return if (canWatch(itemContext)) {
            Granted
        } else {
            RequiresPurchase(itemContext)
        }
    }

    // endregion

    // region Comments

    fun canComment(itemContext: ItemContext<*>): Boolean =
            VHXApplication.preferences.isLoggedIn && canWatch(itemContext)

    fun checkComment(itemContext: ItemContext<*>): AccessResult {
        return when {
            canComment(itemContext) -> Granted
            // A logged-out user on an item of a free product is asked to register; a logged-out
            // user on a paid item falls through to RequiresPurchase.
            !VHXApplication.preferences.isLoggedIn && itemContext.belongsToFreeProduct -> {
                RequiresRegistration
            }
            else -> RequiresPurchase(itemContext)
        }
    }

    // endregion

    // region MyList

    fun checkMyList(itemContext: ItemContext<*>): AccessResult {
        // The match uses the item returned by extractRealItem, not the context's item as given.
        return when (val item = itemContext.item.extractRealItem()) {
            is OttVideo -> {
                // Order matters: refusals for latest live events and unsubscribable videos come
                // before the login test, so a logged-in user still gets NotAllowed for them.
                when {
                    //not available for latest live events
                    item.isLiveEventLatest -> NotAllowed

                    //must be available via subscription or free
                    itemContext.parent !is ContextParent.Collection &&
                            !item.isAvailableInSubscriptions() && !item.isFree -> NotAllowed

                    //must have an account
                    !VHXApplication.preferences.isLoggedIn -> RequiresRegistration

                    else -> Granted
                }
            }

            is Collection, is LiveEvent -> {
                when {
                    //must have an account
                    !VHXApplication.preferences.isLoggedIn -> RequiresRegistration

                    else -> Granted
                }
            }

            //don't allow anything else to be added to MyList
            else -> NotAllowed
        }
    }

    // endregion

    // region Downloads

    fun checkDownload(itemContext: ItemContext<*>,
                      isOnlyOnPreOrder: Boolean? = null): AccessResult {

        val item = itemContext.item

        return when {
            // Pre-order-only items are refused before any type check.
            isOnlyOnPreOrder == true -> NotAllowed

            item is ExtraFile -> {
                when {
                    itemContext.isAvailableInUnlockedProduct() -> Granted
                    else -> RequiresPurchase(itemContext)
                }
            }

            (item is OttVideo) && !item.isLiveVideo -> {
                // A free video still needs the user to be a subscriber; otherwise the context must
                // be in an unlocked product. Live videos skip this branch and end in NotAllowed.
                when {
                    (item.isFree && UserController.isSubscriber) || itemContext.isAvailableInUnlockedProduct() -> Granted
                    else -> RequiresPurchase(itemContext)
                }
            }

            else -> NotAllowed
        }
    }

    // endregion

    // region Share

    fun checkShare(itemContext: ItemContext<*>): AccessResult {
        return when {
            // The item context is not consulted; only the brand's made-for-kids flag decides.
            Branded.madeForKids -> NotAllowed
            else -> Granted
        }
    }

    // endregion

    // region Reminder

    fun checkReminder(itemContext: ItemContext<*>): AccessResult =
            if (itemContext.item is OttVideo &&
                    itemContext.item.isLiveVideo &&
                    listOf(LiveStatus.PENDING, LiveStatus.PREVIEW).contains(itemContext.item.liveStatus) &&
                    itemContext.item.scheduledAt != null)
                /**
                 * Reached only for a live OttVideo with PENDING or PREVIEW status and a scheduled
                 * time; every other item gets NotAllowed.
                 */
                Granted
            else NotAllowed

    // endregion

    // region Remove

    fun checkRemove(itemContext: ItemContext<*>): AccessResult =
            if (itemContext.item is PurchasedProduct && itemContext.item.isPurchaseExpired)
                /**
                 * Only purchased products whose purchase has expired may be removed.
                 */
                Granted
            else NotAllowed

    // endregion

    // region Helpers

    private fun OttVideo.isAvailableInSubscriptions(): Boolean {

        // A null product id list is treated as empty, which makes the result false.
        val ids = productIds ?: listOf()

        // check if video is associated with a specific subscription
        if (Branded.subscriptions.keys.any { id -> ids.contains(id) }) {
            return true
        }

        // check if video is associated with a free subscription or parent product when
        // no specific subscription is associated with this video
        return ids.contains(Branded.freeSubscriptionId) || ids.contains(Branded.productId)
    }

    // endregion
}
