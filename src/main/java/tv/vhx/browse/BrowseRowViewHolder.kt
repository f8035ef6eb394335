/*
 * Base holder for one browse row: it binds a category, shows its title and streams the row's cells
 * into its own BrowseRowItemsAdapter. bind must run before title taps or items do anything. clear
 * resets the row to ten placeholder cells and stops the stream.
 */
package tv.vhx.browse

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vimeo.player.ott.models.Item

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import tv.vhx.R
import tv.vhx.api.models.collection.Collection
import tv.vhx.extension.onClick
import tv.vhx.ui.item.ItemContext

abstract class BrowseRowViewHolder(
    itemView: View,
    private val lifecycleScope: CoroutineScope,
    private val rowItemsAdapter: BrowseRowItemsAdapter,
    private var onActionListener: ((BrowseAction) -> Unit)? = null
) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * One shared list of ten Placeholder cells, submitted by clear.
         */
        val placeholders = List(10) { BrowseRowItem.Placeholder }
    }

    protected var itemContext: ItemContext<Item>? = null
    /**
     * The collecting coroutine for the bound row. It is cancelled before each rebind and on clear,
     * so an old row's flow cannot overwrite the new row's cells.
     */
    private var job: Job? = null

    /**
     * The !! makes construction throw if the layout lacks this list.
     */
    val rowList: RecyclerView = itemView.findViewById(R.id.browse_row_list)!!
    val title: TextView? = itemView.findViewById(R.id.browse_list_cell_title)

    val isFeatured: Boolean
        get() = (itemContext?.item as? Collection)?.isFeatured == true

    init {
        rowList.adapter = rowItemsAdapter

        // Tapping the row title opens the row's category
        title?.onClick {
            itemContext?.let { context ->
                onActionListener?.invoke(BrowseAction.ItemSelected(context, isFeatured))
            }
        }
    }

    open fun bind(categoryRow: BrowseRow.CategoryRow) {
        itemContext = ItemContext<Item>(item = categoryRow.category).also {
            title?.setText(categoryRow.category.title)
        }

        job?.cancel()
        job = lifecycleScope.launch {
            categoryRow.itemsSource.flow.collect { items ->
                rowItemsAdapter.submitData(items)
            }
        }
    }

    fun clear() {
        itemContext = null
        title?.text = null
        job?.cancel()
        rowItemsAdapter.submitData(data = placeholders)
    }
}
