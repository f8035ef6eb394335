package tv.vhx.ui.item.listing.header

import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.OttVideo
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.video.isLiveEventLatest
import tv.vhx.ui.dialog.SortItemsDialogFactory
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.label.getFormattedCount

/**
 * Each header's title is fixed when it is built. UpNextHeader is an object, so its string is read
 * once, on first access.
 */
sealed class ItemsListHeader(val title: String) {

    /**
     * Header whose [title] is derived from the given item
     */
    class SimpleListHeader(item: Item) : ItemsListHeader(getTitleFor(item))

    /**
     * Collections that have a filter so the user can sort their titles.
     *
     * @property options List of [SortItemsDialogFactory.Ordering] that defines the options available
     */
    class SortListHeader(
        val item: Item,
        val selectionEnabled: Boolean,
        val options: List<SortItemsDialogFactory.Ordering> = listOf(
            SortItemsDialogFactory.Ordering.Default,
            SortItemsDialogFactory.Ordering.ReleaseDate,
            SortItemsDialogFactory.Ordering.Alphabetical
        )
    ) : ItemsListHeader(getTitleFor(item))

    /**
     * List for collections that support selections
     *
     * @property itemContext the item this header element is representing.
     * @property selectionEnabled true when the selection mode is active
     */
    class SelectionListHeader(val itemContext: ItemContext<Collection>, val selectionEnabled: Boolean) : ItemsListHeader(itemContext.item.title)

    /**
     * Header with a predetermined "up next" title.
     */
    object UpNextHeader : ItemsListHeader(VHXApplication.getString(R.string.item_details_tabs_up_next_text))

    /**
     * Header of a series' extras, below its episodes.
     */
    object ExtrasHeader : ItemsListHeader(VHXApplication.getString(R.string.item_details_extra_header_text))

    companion object {

        /**
         * Videos get a tab title instead of a count: past events when isLiveEventLatest holds, up
         * next otherwise. Any other item uses its formatted count, which is empty for item types
         * that have no count.
         */
        private fun getTitleFor(item: Item) = when (item) {
            is OttVideo -> {
                if (item.isLiveEventLatest) {
                    VHXApplication.getString(R.string.item_details_tabs_past_events_text)
                } else {
                    VHXApplication.getString(R.string.item_details_tabs_up_next_text)
                }
            }
            else -> item.getFormattedCount()
        }
    }
}
