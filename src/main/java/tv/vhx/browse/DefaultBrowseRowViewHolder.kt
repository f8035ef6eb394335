/*
 * Sets up a non-featured browse row by passing a non-featured items adapter to
 * BrowseRowViewHolder. It then pads the title and the horizontal list by device type and tunes the
 * list's view recycling and prefetching.
 */
package tv.vhx.browse

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import tv.vhx.R
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.util.Device

internal class DefaultBrowseRowViewHolder(
        itemView: View,
        thumbnailType: ThumbnailType,
        lifecycleScope: CoroutineScope,
        recycledViewPool: RecyclerView.RecycledViewPool,
        onActionListener: ((BrowseAction) -> Unit)? = null,
) : BrowseRowViewHolder(
        itemView,
        lifecycleScope,
        BrowseRowItemsAdapter(false, thumbnailType, onActionListener),
        onActionListener
) {

    companion object {
        private const val INITIAL_PRE_FETCH_TABLET = 4
        private const val INITIAL_PRE_FETCH_PHONE = 3
    }

    init {
        val resources = itemView.context.resources
        val browsePadding = when (Device.type == Device.Type.TABLET) {
            true -> resources.getDimensionPixelSize(R.dimen.tablet_browse_padding)
            false -> resources.getDimensionPixelSize(R.dimen.phone_browse_padding)
        }
        // The list gets browse_item_padding less side padding than the title, which gets the full
        // browsePadding.
        val browseItemPadding =
            browsePadding - resources.getDimensionPixelSize(R.dimen.browse_item_padding)

        title?.run { setPadding(browsePadding, paddingTop, browsePadding, paddingBottom) }

        rowList.run {
            // A pool shared between rows lets item views from one row be reused by another.
            setRecycledViewPool(recycledViewPool)
            setPadding(browseItemPadding, paddingTop, browseItemPadding, paddingBottom)
            (layoutManager as LinearLayoutManager).apply {
                // When the list is detached, its children go back to the shared pool.
                setRecycleChildrenOnDetach(true)
                // Tablets prefetch 4 items and phones 3 when the nested row first comes into view.
                initialPrefetchItemCount = if (Device.type == Device.Type.TABLET)
                    INITIAL_PRE_FETCH_TABLET else INITIAL_PRE_FETCH_PHONE
            }
        }
    }
}
