package tv.vhx.ui.item.listing.header

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.databinding.ListHeaderRowBinding
import tv.vhx.ui.dialog.SortItemsDialogFactory
import tv.vhx.ui.item.listing.ItemsListAction

/**
 * The header row of an item's list (R.layout.list_header_row): its title, and the sort button
 * (sortable lists) or the season chooser button (series).
 */
class ItemsHeaderViewHolder(
    itemView: View,
    private val actionHandler: (ItemsListAction.HeaderAction) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private val binding = ListHeaderRowBinding.bind(itemView)

    /** The order last chosen here; the sort dialog opens on it. */
    private var selectedOrdering = SortItemsDialogFactory.Ordering.Default

    fun bind(header: ItemsListHeader) {
        val selectionHeader = header as? ItemsListHeader.SelectionListHeader
        // A season header names its season on the chooser button instead of in the title.
        itemView.findViewById<TextView>(R.id.header_title)?.apply {
            text = if (selectionHeader == null) header.title else ""
            visibility = if (selectionHeader == null) View.VISIBLE else View.GONE
        }

        binding.listSortButton.apply {
            val sortHeader = header as? ItemsListHeader.SortListHeader
            visibility = if (sortHeader != null && sortHeader.options.size > 1) View.VISIBLE else View.GONE
            setOnClickListener {
                sortHeader ?: return@setOnClickListener
                SortItemsDialogFactory.show(
                    it.context,
                    SortItemsDialogFactory.State(selectedOrdering, sortHeader.options) { ordering ->
                        selectedOrdering = ordering
                        actionHandler(ItemsListAction.HeaderAction.SortSelected(ordering))
                    }
                )
            }
        }

        binding.listSelectButton.apply {
            text = selectionHeader?.title
            visibility = if (selectionHeader?.selectionEnabled == true) View.VISIBLE else View.GONE
            setOnClickListener {
                selectionHeader ?: return@setOnClickListener
                actionHandler(ItemsListAction.HeaderAction.SelectionRequested(selectionHeader.itemContext))
            }
        }
    }
}
