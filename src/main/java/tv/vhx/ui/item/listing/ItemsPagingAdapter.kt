/*
 * Feeds paged list entries into a RecyclerView, each entry either a header or a wrapped item,
 * using layout resource ids from the current ItemViewType as view type numbers. getItemViewType
 * picks a layout, onCreateViewHolder inflates it and maps it back to a holder class, and
 * onBindViewHolder hands the entry to that holder. User actions from the holders flow out through
 * actionHandler. Changing viewType calls refresh so the paged data reloads under the new layouts.
 */
package tv.vhx.ui.item.listing

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import kotlin.properties.Delegates.observable
import tv.vhx.R
import tv.vhx.api.models.ExtraFile
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.extension.inflate
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.listing.header.ItemsListHeader

class ItemsPagingAdapter(
    var actionHandler: (ItemsListAction) -> Unit = {},
    viewType: ItemViewType = ItemViewType.Row(),
) : PagingDataAdapter<ItemsPagingAdapter.ListItem, ListItemViewHolder<*>>(
    object : DiffUtil.ItemCallback<ListItem>() {

        // Headers match by title and items by item id; a header never matches an item.
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem) =
            when {
                oldItem is ListItem.Header && newItem is ListItem.Header -> oldItem.listHeader.title == newItem.listHeader.title
                oldItem is ListItem.Item && newItem is ListItem.Item -> oldItem.itemContext.item.id == newItem.itemContext.item.id
                else -> false
            }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem) =
            when {
                oldItem is ListItem.Header && newItem is ListItem.Header -> oldItem.listHeader == newItem.listHeader
                oldItem is ListItem.Item && newItem is ListItem.Item -> oldItem.itemContext.item == newItem.itemContext.item
                else -> false
            }
    }
) {

    // Assigning a different layout set calls refresh so all entries are reloaded; assigning an
    // equal value does nothing.
    var viewType by observable(viewType) { _, oldViewType, newViewType ->
        if (oldViewType != newViewType) refresh()
    }

    sealed class ListItem {

        data class Item(val itemContext: ItemContext<com.vimeo.player.ott.models.Item>) : ListItem()

        data class Header(val listHeader: ItemsListHeader) : ListItem()

        override fun equals(other: Any?): Boolean {
            return when {
                other is Item && this is Item -> itemContext == other.itemContext
                other is Header && this is Header -> listHeader === other.listHeader
                else -> false
            }
        }

        override fun hashCode(): Int {
            return javaClass.hashCode()
        }

    }

    // The view type is a layout id, so it is inflated directly. The extra layout is checked first
    // and the header layout next. Anything else, placeholders included, gets an Item holder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder<*> {
        val view = parent.inflate(viewType)
        return when {
            viewType == this.viewType.extraLayoutId -> {
                // The holder reports its position at click time. The entry is read with peek,
                // which does not trigger page loads, and only item entries produce a Selected
                // action.
                ListItemViewHolder.Extra(view, this.viewType.thumbnailType,) { adapterIndex ->
                    // Ignore positions outside the adapter (e.g. NO_POSITION)
                    adapterIndex.takeIf { it >= 0 && it < itemCount }?.let { peek(it) }?.let { listItem ->
                        (listItem as? ListItem.Item)?.itemContext?.let {
                            actionHandler(ItemsListAction.ListItemAction(VHXListItemHolder.ListItemAction.Selected(it)))
                        }
                    }
                }
            }
            viewType == R.layout.list_header_row -> {
                ListItemViewHolder.Header(view, actionHandler)
            }
            else -> {
                ListItemViewHolder.Item(view, this.viewType, actionHandler)
            }
        }
    }

    override fun onBindViewHolder(holder: ListItemViewHolder<*>, position: Int) {
        when (val listItem = getItem(position)) {
            is ListItem.Header -> (holder as ListItemViewHolder.Header).bind(listItem)
            is ListItem.Item -> {
                // itemIndex counts items only: with a header at position 0, the item at position 3
                // gets index 2.
                val headerOffset = if (peek(0) is ListItem.Header) 1 else 0
                listItem.itemContext.parent?.itemIndex = (position - headerOffset)
                if (listItem.itemContext.item is ExtraFile) {
                    (holder as ListItemViewHolder.Extra).bind(listItem)
                } else {
                    (holder as ListItemViewHolder.Item).bind(listItem)
                }
            }
            else -> Unit
        }
    }

    // Null entries are not loaded yet and get the placeholder layout.
    override fun getItemViewType(position: Int): Int {
        return when (val listItem = getItem(position)) {
            is ListItem.Item -> if (listItem.itemContext.item is ExtraFile) viewType.extraLayoutId else viewType.itemLayoutId
            is ListItem.Header -> viewType.headerLayoutId
            else -> viewType.placeholderLayoutId
        }
    }

}
