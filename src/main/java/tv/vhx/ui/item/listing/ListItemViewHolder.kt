/*
 * Wraps the collection's existing holders so the paging adapter can bind its list entries through
 * one type. Each subclass unwraps the entry and forwards it to its internalHolder. Extra and Item
 * take item entries, and Header takes header entries.
 */
package tv.vhx.ui.item.listing

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.collection.viewholders.ExtraFileViewHolder
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.listing.header.ItemsHeaderViewHolder

sealed class ListItemViewHolder<T : ItemsPagingAdapter.ListItem>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(listItem: T)
    abstract val internalHolder: RecyclerView.ViewHolder

    class Extra(itemView: View, val thumbnailType: ThumbnailType, val actionHandler: (Int) -> Unit) : ListItemViewHolder<ItemsPagingAdapter.ListItem.Item>(itemView) {

        override val internalHolder: ExtraFileViewHolder = ExtraFileViewHolder(itemView, thumbnailType, null)

        override fun bind(listItem: ItemsPagingAdapter.ListItem.Item) {
            // This is reset on each bind because the holder is reused. The position is read when
            // clicked, so the adapter resolves whichever entry sits there then, or ignores
            // NO_POSITION.
            internalHolder.onItemSelected = {
                actionHandler(bindingAdapterPosition)
            }
            // The adapter routes here only entries whose item is an ExtraFile, and this unchecked
            // cast relies on that.
            internalHolder.bind(listItem.itemContext as ItemContext<ExtraFile>)
        }

    }

    class Item(itemView: View, viewType: ItemViewType, actionHandler: (ItemsListAction.ListItemAction) -> Unit) : ListItemViewHolder<ItemsPagingAdapter.ListItem.Item>(itemView) {

        /**
         * The callback is set once at construction and only wraps each action for the list-level
         * handler.
         */
        override val internalHolder: VHXListItemHolder = VHXListItemHolder(itemView, thumbnailType = viewType.thumbnailType).apply {
            setOnItemActionCallback { action ->
                actionHandler(ItemsListAction.ListItemAction(action))
            }
        }

        override fun bind(listItem: ItemsPagingAdapter.ListItem.Item) {
            internalHolder.bind(listItem.itemContext)
        }

    }

    class Header(itemView: View, actionHandler: (ItemsListAction.HeaderAction) -> Unit) : ListItemViewHolder<ItemsPagingAdapter.ListItem.Header>(itemView) {

        override val internalHolder: ItemsHeaderViewHolder = ItemsHeaderViewHolder(itemView, actionHandler)

        override fun bind(listItem: ItemsPagingAdapter.ListItem.Header) {
            internalHolder.bind(listItem.listHeader)
        }

    }



}
