/*
 * Describes the cells that can appear in one horizontal browse row and tells DiffUtil how to
 * compare two lists of them. A row holds content items, extra files, a see-more cell for a
 * collection, or the shared Placeholder object. The nested callback compares only cells of the
 * same kind, passing the wrapped models to the shared diff helpers.
 */
package tv.vhx.browse

import androidx.recyclerview.widget.DiffUtil

import com.vimeo.player.ott.models.Item

import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.Collection
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.diff.GenericItemCallback
import tv.vhx.util.diff.ItemsDiffCallback

sealed class BrowseRowItem {
    class RowItem(val itemContext: ItemContext<Item>) : BrowseRowItem()
    class ExtraRowItem(val fileContext: ItemContext<ExtraFile>) : BrowseRowItem()
    class SeeMoreRowItem(val collection: Collection) : BrowseRowItem()
    object Placeholder : BrowseRowItem()

    object ItemCallback : DiffUtil.ItemCallback<BrowseRowItem>() {
        /**
         * Two cells count as the same only when both are the same kind and the helper matches
         * their wrapped models. Mixed kinds reach false, and so do two Placeholder cells, so
         * DiffUtil handles them as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: BrowseRowItem, newItem: BrowseRowItem): Boolean {
            return when {
                oldItem is RowItem && newItem is RowItem -> GenericItemCallback.areItemsTheSame(
                    oldItem.itemContext.item, newItem.itemContext.item
                )
                oldItem is ExtraRowItem && newItem is ExtraRowItem -> GenericItemCallback.areItemsTheSame(
                    oldItem.fileContext.item, newItem.fileContext.item
                )
                oldItem is SeeMoreRowItem && newItem is SeeMoreRowItem -> GenericItemCallback.areItemsTheSame(
                    oldItem.collection, newItem.collection
                )
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: BrowseRowItem, newItem: BrowseRowItem): Boolean {
            return when {
                // Content items use ItemsDiffCallback for the contents check, while the other
                // kinds use GenericItemCallback for both checks.
                oldItem is RowItem && newItem is RowItem -> ItemsDiffCallback.areContentsTheSame(
                    oldItem.itemContext.item, newItem.itemContext.item
                )
                oldItem is ExtraRowItem && newItem is ExtraRowItem -> GenericItemCallback.areContentsTheSame(
                    oldItem.fileContext.item, newItem.fileContext.item
                )
                oldItem is SeeMoreRowItem && newItem is SeeMoreRowItem -> GenericItemCallback.areContentsTheSame(
                    oldItem.collection, newItem.collection
                )
                else -> false
            }
        }
    }
}
