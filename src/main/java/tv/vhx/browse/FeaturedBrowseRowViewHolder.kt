/*
 * Sets up the featured browse row as a paged carousel. The featured items adapter fills the list,
 * a PagerSnapHelper stops scrolling on one cell, and the scrolling pager indicator follows the
 * list's position.
 */
package tv.vhx.browse

import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import kotlinx.coroutines.CoroutineScope
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import tv.vhx.R
import tv.vhx.api.models.collection.ThumbnailType

internal class FeaturedBrowseRowViewHolder(
        itemView: View,
        lifecycleScope: CoroutineScope,
        thumbnailType: ThumbnailType,
        onActionListener: ((BrowseAction) -> Unit)? = null,
) : BrowseRowViewHolder(
        itemView,
        lifecycleScope,
        BrowseRowItemsAdapter(true, thumbnailType, onActionListener),
        onActionListener
) {

    /**
     * The layout must contain page_indicator, or construction fails here.
     */
    private val pageIndicator: ScrollingPagerIndicator = itemView.findViewById(R.id.page_indicator)!!

    init {
        PagerSnapHelper().attachToRecyclerView(rowList)
        pageIndicator.attachToRecyclerView(rowList)
    }
}
