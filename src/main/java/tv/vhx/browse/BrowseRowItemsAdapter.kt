/*
 * Adapts one browse row's cell list to a RecyclerView. The list lives in an AsyncListDiffer fed
 * through submitData, so every read of count, position or view type goes to its currentList.
 * getItemViewType folds the cell kind, the featured flag and the thumbnail type into a RowViewType
 * ordinal. onCreateViewHolder turns that ordinal back into a layout and holder class, and
 * onBindViewHolder fills the holder from the cell. Only extra-file taps are routed through this
 * adapter; item holders receive the listener directly.
 */
package tv.vhx.browse

import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView

import tv.vhx.R
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.collection.viewholders.ClearableItemViewHolder
import tv.vhx.collection.viewholders.ExtraFileViewHolder
import tv.vhx.extension.inflate
import tv.vhx.ui.item.ItemContext

class BrowseRowItemsAdapter(
    val isFeatured: Boolean,
    val thumbnailType: ThumbnailType,
    private val onActionListener: ((BrowseAction) -> Unit)?
) : RecyclerView.Adapter<ClearableItemViewHolder>() {

    /**
     * Diffs run off the main thread, and currentList changes only once a submitted list's diff has
     * been applied.
     */
    private val differ = AsyncListDiffer(this, BrowseRowItem.ItemCallback)

    /**
     * An out-of-range position gives null, which fails the type check, so a stale tap after the
     * list changes does nothing. Only extra-file cells raise ItemSelected here.
     */
    private val onItemSelected = { position: Int ->
        differ.currentList.getOrNull(position).let { item ->
            if (item is BrowseRowItem.ExtraRowItem) {
                onActionListener?.invoke(BrowseAction.ItemSelected(item.fileContext))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClearableItemViewHolder {
        // The viewType is a RowViewType ordinal from getItemViewType. An ordinal with no matching
        // entry would make first throw.
        return RowViewType.values().first { it.ordinal == viewType }.let {
            parent.inflate(it.layoutResourceId).let { view ->
                if (RowViewType.extraRowViewTypes.contains(it.ordinal)) {
                    ExtraFileViewHolder(view, thumbnailType)
                } else {
                    BrowseRowItemViewHolder(itemView = view, itemViewType = it, onActionListener = onActionListener)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ClearableItemViewHolder, position: Int) {
        with(differ.currentList.get(position)) {
            when (this) {
                is BrowseRowItem.ExtraRowItem -> (holder as? ExtraFileViewHolder)?.apply {
                    bind(this@with.fileContext)
                    onItemSelected = this@BrowseRowItemsAdapter.onItemSelected
                }
                is BrowseRowItem.RowItem -> (holder as? BrowseRowItemViewHolder)?.bind(this.itemContext)
                is BrowseRowItem.Placeholder -> (holder as? BrowseRowItemViewHolder)?.clear()
                is BrowseRowItem.SeeMoreRowItem -> (holder as? BrowseRowItemViewHolder)?.bind(ItemContext(this.collection))
            }
        }
    }

    override fun onViewRecycled(holder: ClearableItemViewHolder) {
        super.onViewRecycled(holder)
        // Clearing on recycle keeps a reused holder from showing the previous cell's content.
        holder.clear()
    }

    override fun getItemViewType(position: Int): Int {
        return differ.currentList.get(position).let {
            // Example: a RowItem in a non-featured adapter with VERTICAL maps to
            // VerticalRowViewType, and with VERTICAL_FEATURED it falls to DefaultRowViewType. An
            // extra file with VERTICAL_FEATURED gets DefaultExtraRowViewType.
            when (it) {
                is BrowseRowItem.ExtraRowItem -> when (thumbnailType) {
                    ThumbnailType.SQUARE -> RowViewType.SquareExtraRowViewType.ordinal
                    ThumbnailType.VERTICAL -> RowViewType.VerticalExtraRowViewType.ordinal
                    else -> RowViewType.DefaultExtraRowViewType.ordinal
                }
                is BrowseRowItem.SeeMoreRowItem -> when (thumbnailType) {
                    ThumbnailType.SQUARE -> RowViewType.SquareSeeMoreViewType.ordinal
                    ThumbnailType.VERTICAL -> RowViewType.VerticalSeeMoreViewType.ordinal
                    else -> RowViewType.DefaultSeeMoreViewType.ordinal
                }
                else -> {
                    if (isFeatured) {
                        when (thumbnailType) {
                            ThumbnailType.VERTICAL_FEATURED -> RowViewType.FeaturedVerticalRowViewType.ordinal
                            else -> RowViewType.FeaturedRowViewType.ordinal
                        }
                    } else {
                        when (thumbnailType) {
                            ThumbnailType.SQUARE -> RowViewType.SquareRowViewType.ordinal
                            ThumbnailType.VERTICAL -> RowViewType.VerticalRowViewType.ordinal
                            else -> RowViewType.DefaultRowViewType.ordinal
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    fun submitData(data: List<BrowseRowItem>) {
        // If this is called again before an earlier diff completes, AsyncListDiffer drops the
        // older result.
        differ.submitList(data)
    }

    /**
     * viewType values are these ordinals, so entry order defines the ints. Entries that share a
     * layout differ only in thumbnailType, which the holder can read from its RowViewType.
     */
    enum class RowViewType(@LayoutRes val layoutResourceId: Int, val thumbnailType: ThumbnailType) {
        // item cells
        SquareRowViewType(R.layout.browse_item, ThumbnailType.SQUARE),
        VerticalRowViewType(R.layout.browse_item, ThumbnailType.VERTICAL),
        DefaultRowViewType(R.layout.browse_item, ThumbnailType.DEFAULT),
        // extra cells
        SquareExtraRowViewType(R.layout.browse_extra_file_item, ThumbnailType.SQUARE),
        VerticalExtraRowViewType(R.layout.browse_extra_file_item, ThumbnailType.VERTICAL),
        DefaultExtraRowViewType(R.layout.browse_extra_file_item, ThumbnailType.DEFAULT),
        // see more
        SquareSeeMoreViewType(R.layout.see_more_cell, ThumbnailType.SQUARE),
        VerticalSeeMoreViewType(R.layout.see_more_cell, ThumbnailType.VERTICAL),
        DefaultSeeMoreViewType(R.layout.see_more_cell, ThumbnailType.DEFAULT),
        // featured
        FeaturedVerticalRowViewType(R.layout.browse_featured_item, ThumbnailType.VERTICAL_FEATURED),
        FeaturedRowViewType(R.layout.browse_featured_item, ThumbnailType.DEFAULT);

        /**
         * These lists hold ordinals so they can be matched against raw viewType ints. isFeatured
         * checks an entry against the featured group.
         */
        companion object {
            val featuredRowViewTypes = listOf(FeaturedVerticalRowViewType.ordinal, FeaturedRowViewType.ordinal)
            val extraRowViewTypes = listOf(SquareExtraRowViewType.ordinal, VerticalExtraRowViewType.ordinal, DefaultExtraRowViewType.ordinal)
            val seeMoreRowViewTypes = listOf(SquareSeeMoreViewType.ordinal, VerticalSeeMoreViewType.ordinal, DefaultSeeMoreViewType.ordinal)

            fun isFeatured(rowViewType: RowViewType): Boolean = featuredRowViewTypes.contains(rowViewType.ordinal)
        }
    }
}
