/*
 * Shows paged search results as list-item cells, using the phone or tablet layout according to the
 * device type, and can add one trailing loading row. showLoadingItem and hideLoadingItem flip a
 * shared flag that getItemCount, getItemViewType and getItem all consult, so the last position is
 * the loader while the flag is set. View types are the layout resource ids themselves, which lets
 * onCreateViewHolder inflate viewType directly. Item actions from the cell holders go straight to
 * the listener given at construction.
 */
package tv.vhx.video.metadata

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.vimeo.player.ott.models.Item
import java.util.concurrent.atomic.AtomicBoolean
import tv.vhx.R
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.collection.viewholders.VHXListItemHolder.ListItemAction
import tv.vhx.extension.asInt
import tv.vhx.extension.inflate
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.Device

class MetadataSearchAdapter(
    private val onItemActionListener: (action: ListItemAction) -> Unit
) : PagedListAdapter<Item, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    private val layoutRes = when (Device.type) {
        Device.Type.PHONE -> CELL_PHONE
        else -> CELL_TABLET
    }

    /**
     * With 10 paged items and loading shown, itemCount is 11 and only position 10 is the loader.
     */
    private fun isLoadCellPosition(position: Int): Boolean {
        return position == itemCount - 1 && showLoading.get()
    }

    private val showLoading = AtomicBoolean(false)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == CELL_LOADING) {
            LoaderViewHolder(parent.inflate(viewType))
        } else {
            VHXListItemHolder(parent.inflate(viewType), true).apply {
                setOnItemActionCallback(onItemActionListener)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isLoadCellPosition(position)) CELL_LOADING else layoutRes
    }

    /**
     * Returning null for the loader slot keeps super.getItem from being called with an index one
     * past the paged list.
     */
    override fun getItem(position: Int): Item? =
            if (isLoadCellPosition(position)) null else super.getItem(position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            CELL_PHONE, CELL_TABLET -> {
                // Null items, such as paged placeholders, leave the holder unbound; loader rows
                // match no branch and get no binding.
                getItem(position)?.let {
                    (holder as VHXListItemHolder).bind(ItemContext(it))
                }
            }
        }
    }

    override fun getItemCount(): Int = super.getItemCount() + showLoading.get().asInt()

    fun showLoadingItem() {
        showLoading.set(true)
        // The flag is set before notifying, so itemCount already includes the loader and itemCount
        // - 1 is its index.
        notifyItemInserted(itemCount - 1)
    }

    fun hideLoadingItem() {
        showLoading.set(false)
        // The flag is cleared first, so itemCount has dropped back to the paged size, which is
        // exactly the index the loader held.
        notifyItemRemoved(itemCount)
    }

    class LoaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {

        // VIEW TYPES
        private val CELL_PHONE = R.layout.phone_collection_item_layout
        private val CELL_TABLET = R.layout.tablet_collection_item_layout
        private val CELL_LOADING = R.layout.cell_loading

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Item>() {
            // Rows match by id and are rebound only when the two items are not equal.
            override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean =
                    oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean =
                    oldItem == newItem
        }
    }
}
