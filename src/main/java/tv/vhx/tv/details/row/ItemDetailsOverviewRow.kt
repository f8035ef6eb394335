/*
 * Builds a Leanback details-overview row for an item and keeps its action buttons in step with the
 * item's calls-to-action, trailer, my-list state and interactive metadata. Actions live in a
 * SparseArrayObjectAdapter keyed by fixed slot numbers. Showing an action overwrites its slot,
 * hiding one clears it, and the adapter orders the buttons by key. A collection starts with an
 * empty action set, plus a Loading placeholder in the first CTA slot when its files count is below
 * its items count; later updateActions calls replace that state. Flags read from the collection's
 * art decide between logo or title and between full-art background or thumbnail.
 */
package tv.vhx.tv.details.row

import androidx.leanback.widget.Action
import androidx.leanback.widget.DetailsOverviewRow
import androidx.leanback.widget.SparseArrayObjectAdapter

import com.vimeo.player.ott.models.Item

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.fullArtBackground
import tv.vhx.api.models.collection.logoImage
import tv.vhx.api.models.item.MetadataHolder
import tv.vhx.api.models.item.hasTrailer
import tv.vhx.controllers.access.AccessController
import tv.vhx.controllers.access.AccessResult
import tv.vhx.tv.details.presenter.ItemDetailsOneLineActionPresenter
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.action.CallToAction

class ItemDetailsOverviewRow(
        val itemContext: ItemContext<*>
) : DetailsOverviewRow(itemContext.item) {

    /**
     * Evaluated once at construction; a non-Collection item gives false here, so showThumbnail
     * becomes true.
     */
    val showFullArtBackground = currentItem<Collection>()?.fullArtBackground != null
    val showLogoImage = currentItem<Collection>()?.logoImage != null
    /**
     * Title and logo are mutually exclusive: a collection with a logo image hides the title.
     */
    val showTitle = !showLogoImage
    val showThumbnail = !showFullArtBackground

    init {
        // Must be assigned before updateActions runs below, because show and hide cast
        // actionsAdapter to SparseArrayObjectAdapter and do nothing when the cast fails.
        actionsAdapter = SparseArrayObjectAdapter(ItemDetailsOneLineActionPresenter())

        val item = itemContext.item
        if (item is Collection) {
            // An empty CTA list clears the CTA slots, and a false isOnMyList hides the my-list
            // slot only if access is not granted.
            updateActions(emptyList(), false)
            if (item.filesCount < item.itemsCount) {
                // Loading sits at FIRST_CTA_POSITION, so a later update with a primary CTA
                // overwrites it, and one without a primary CTA clears it.
                showAction(ItemAction.Loading)
            }
        }
    }

    /**
     * Yields null when the item is not a T, so callers can chain with ?. and an elvis default.
     */
    private inline fun <reified T> currentItem(): T? {
        return itemContext.item as? T
    }

    private fun setActionVisibility(itemAction: ItemAction, visible: Boolean) {
        if (visible) showAction(itemAction) else hideAction(itemAction)
    }

    private fun hideAction(itemAction: ItemAction) {
        hideActionAtPosition(itemAction.position)
    }

    /**
     * Clearing by key means hiding needs no action instance, as with the trailer and CTA slots.
     */
    private fun hideActionAtPosition(itemActionPosition: Int) {
        (actionsAdapter as? SparseArrayObjectAdapter)?.clear(itemActionPosition)
    }

    private fun showAction(itemAction: ItemAction) {
        (actionsAdapter as? SparseArrayObjectAdapter)?.set(itemAction.position, itemAction)
    }

    /**
     * Each fixed slot is either set or cleared on every call, so repeated calls leave no stale
     * buttons from an earlier CTA list.
     */
    fun updateActions(ctaList: List<CallToAction>, isOnMyList: Boolean?) {
        setActionVisibility(ItemAction.Metadata, currentItem<MetadataHolder>()?.hasInteractiveMetadata ?: false)
        if (itemContext.item.hasTrailer) {
            showAction(ItemAction.Trailer())
        } else {
            hideActionAtPosition(ItemAction.TRAILER_POSITION)
        }

        val mappedCtaList = ctaList.map { ItemAction.TvCallToAction(it) }

        // find keeps the first match, so if Subscribe and HowToWatch both arrive they share slot 0
        // and only the earlier one in ctaList appears. SetReminder maps to Integer.MAX_VALUE, so
        // it matches neither CTA slot and is not shown by this method.
        val primaryAction = mappedCtaList.find { it.position == ItemAction.FIRST_CTA_POSITION }
        if (primaryAction != null) {
            showAction(primaryAction)
        } else {
            hideActionAtPosition(ItemAction.FIRST_CTA_POSITION)
        }
        val secondaryAction = mappedCtaList.find { it.position == ItemAction.SECOND_CTA_POSITION }
        if (secondaryAction != null) {
            showAction(secondaryAction)
        } else {
            hideActionAtPosition(ItemAction.SECOND_CTA_POSITION)
        }

        // Matched by type rather than position; positionFor puts StartOver in START_OVER_POSITION.
        val startOverAction = mappedCtaList.find { it.callToAction is CallToAction.StartOver }
        if (startOverAction != null) {
            showAction(startOverAction)
        } else {
            hideActionAtPosition(ItemAction.START_OVER_POSITION)
        }

        // Requires both a known state and granted access. A null isOnMyList hides the slot even
        // when access is granted.
        val authorized = AccessController.checkMyList(itemContext) == AccessResult.Granted
        if (isOnMyList != null && authorized) {
            showAction(ItemAction.MyList(itemContext.item, isOnMyList))
        } else {
            hideActionAtPosition(ItemAction.MY_LIST_POSITION)
        }
    }

    /**
     * position is the adapter key that sets where the button appears, while id is the Leanback
     * Action id. isSelected carries toggle state such as my-list membership.
     */
    abstract class ItemAction(
            id: Long,
            val position: Int,
            label: String?,
            val iconRes: Int,
            val isSelected: Boolean = false
    ) : Action(id, label) {

        /**
         * Slots 0–5 fix the button order left to right. Ids below 11 are fixed actions, and 11
         * onward are CTA kinds, except StartOver and StartWatching, which share ids with the fixed
         * range.
         */
        companion object {
            const val FIRST_CTA_POSITION = 0
            const val SECOND_CTA_POSITION = 1
            const val START_OVER_POSITION = 2
            const val TRAILER_POSITION = 3
            const val MY_LIST_POSITION = 4
            private const val METADATA_POSITION = 5

            private const val LOADING_ID = 1L
            private const val START_OVER_ID = 2L
            private const val TRAILER_ID = 3L
            const val MY_LIST_ID = 4L
            const val METADATA_ID = 5L

            // CTA IDs
            private const val AUTHENTICATE_ID = 11L
            private const val RESUME_WATCHING_ID = 12L
            const val START_WATCHING_ID = 13L
            private const val SUBSCRIBE_ID = 14L
            private const val BUY_OR_RENT_ID = 15L
            private const val WATCH_LIVE_ID = 16L
            private const val SET_REMINDER_ID = 17L
            private const val HOW_TO_WATCH_ID = 18L
            private const val PRE_ORDERED_ID = 19L
            private const val HOW_TO_UPGRADE_ID = 20L
            private const val COMPLETE_REGISTRATION_ID = 21L
            private const val PENDING_PURCHASE_ID = 22L

            /**
             * A when used as an expression with no else must be exhaustive. A new CallToAction
             * subtype therefore needs an entry here and in positionFor before the code compiles.
             */
            private fun idFor(callToAction: CallToAction): Long {
                return when (callToAction) {
                    is CallToAction.Authenticate -> AUTHENTICATE_ID
                    is CallToAction.StartWatching -> START_WATCHING_ID
                    is CallToAction.StartOver -> START_OVER_ID
                    is CallToAction.Purchase -> BUY_OR_RENT_ID
                    is CallToAction.ResumeWatching -> RESUME_WATCHING_ID
                    is CallToAction.WatchLive -> WATCH_LIVE_ID
                    is CallToAction.Subscribe -> SUBSCRIBE_ID
                    is CallToAction.SetReminder -> SET_REMINDER_ID
                    is CallToAction.HowToWatch -> HOW_TO_WATCH_ID
                    is CallToAction.HowToUpgrade -> HOW_TO_UPGRADE_ID
                    is CallToAction.PreOrdered -> PRE_ORDERED_ID
                    is CallToAction.CompleteRegistration -> COMPLETE_REGISTRATION_ID
                    is CallToAction.PendingPurchase -> PENDING_PURCHASE_ID
                }
            }

            /**
             * Several CTAs share a slot. For example, Purchase and CompleteRegistration both go to
             * 1, and most others go to 0.
             */
            private fun positionFor(callToAction: CallToAction): Int {
                return when (callToAction) {
                    is CallToAction.Authenticate -> FIRST_CTA_POSITION
                    is CallToAction.StartWatching -> FIRST_CTA_POSITION
                    is CallToAction.StartOver -> START_OVER_POSITION
                    is CallToAction.Purchase -> SECOND_CTA_POSITION
                    is CallToAction.ResumeWatching -> FIRST_CTA_POSITION
                    is CallToAction.WatchLive -> FIRST_CTA_POSITION
                    is CallToAction.Subscribe -> FIRST_CTA_POSITION
                    is CallToAction.SetReminder -> Integer.MAX_VALUE
                    is CallToAction.HowToWatch -> FIRST_CTA_POSITION
                    is CallToAction.HowToUpgrade -> FIRST_CTA_POSITION
                    is CallToAction.PreOrdered -> FIRST_CTA_POSITION
                    is CallToAction.CompleteRegistration -> SECOND_CTA_POSITION
                    is CallToAction.PendingPurchase -> FIRST_CTA_POSITION
                }
            }
        }

        /**
         * Label and icon come straight from the wrapped CTA; the original CTA stays reachable
         * through callToAction.
         */
        class TvCallToAction(val callToAction: CallToAction) : ItemAction(
                id = idFor(callToAction),
                position = positionFor(callToAction),
                label = callToAction.label,
                iconRes = callToAction.iconResourceId
        )

        /**
         * Shows the start-watching label and play icon in the first CTA slot until real CTAs
         * arrive.
         */
        object Loading : ItemAction(
                id = LOADING_ID,
                position = FIRST_CTA_POSITION,
                label = VHXApplication.getString(R.string.item_details_start_watching_button),
                iconRes = R.attr.accentPlayIconDrawable
        )

        /**
         * A class, not an object, so each updateActions call builds a fresh instance for slot 3.
         */
        class Trailer : ItemAction(
                id = TRAILER_ID,
                position = TRAILER_POSITION,
                label = VHXApplication.getString(R.string.general_actions_trailer_button),
                iconRes = R.attr.accentPlayIconDrawable
        )

        /**
         * The label stays the add-to-my-list string in both states; only the icon and isSelected
         * follow isOnMyList.
         */
        class MyList(val item: Item, isOnMyList: Boolean) : ItemAction(
                id = MY_LIST_ID,
                position = MY_LIST_POSITION,
                label = VHXApplication.getString(R.string.general_actions_add_to_my_list_button),
                iconRes = if (isOnMyList) R.attr.accentMyListRemoveIconDrawable else R.attr.accentMyListIconDrawable,
                isSelected = isOnMyList
        )

        /**
         * Its slot key is private, so this button is toggled only through setActionVisibility. It
         * appears when the item is a MetadataHolder with interactive metadata.
         */
        object Metadata : ItemAction(
                id = METADATA_ID,
                position = METADATA_POSITION,
                label = VHXApplication.getString(R.string.item_details_description_expand_button),
                iconRes = 0
        )
    }

}
