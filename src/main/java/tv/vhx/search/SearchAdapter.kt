/*
 * Shows paged search results and, while there are none, one extra row that is either a loading
 * cell or a message cell. A load-state listener turns the pager's refresh state into a stage, and
 * each stage change redraws the list. That lets the extra row switch between spinner, greeting,
 * empty-result message and hidden. View type values are layout resource ids, so onCreateViewHolder
 * inflates them directly.
 */
package tv.vhx.search

import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import tv.vhx.R
import tv.vhx.api.legacy.ListReceiverError
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.extension.inflate
import tv.vhx.lists.Listable
import tv.vhx.lists.UserListAdapter
import tv.vhx.search.SearchAdapter.Stage.LOADED
import tv.vhx.search.SearchAdapter.Stage.NO_INPUT
import tv.vhx.search.SearchAdapter.Stage.SEARCHING
import tv.vhx.util.Device

class SearchAdapter(val emptyMessageRes: Int,
                    private val onListItemAction: (VHXListItemHolder.ListItemAction) -> Unit,
                    private val onNetworkError: () -> Unit) :
        PagingDataAdapter<Listable, SearchViewHolder>(UserListAdapter.DiffItemCallback()) {

    /**
     * Null until the first load state arrives, and while null a message row binds hidden. Every
     * assignment, even of the same value, calls notifyDataSetChanged so the extra row is rebound.
     */
    var stage: Stage? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** Whether a query or filter is searched: an empty answer then reads "no results", else the greeting. */
    var hasInput: () -> Boolean = { false }

    init {
        // A refresh that is Loading gives SEARCHING. NotLoading gives LOADED if there are rows or
        // hasInput reports a search, else NO_INPUT. A refresh Error also gives LOADED, so a
        // message replaces the spinner.
        addLoadStateListener { state ->
            stage =
                when (state.refresh) {
                    is LoadState.Loading -> SearchAdapter.Stage.SEARCHING
                    is LoadState.NotLoading -> {
                        when (!isEmpty() || hasInput()) {
                            true -> SearchAdapter.Stage.LOADED
                            false -> SearchAdapter.Stage.NO_INPUT
                        }
                    }
                    else -> SearchAdapter.Stage.LOADED
                }
        }
    }

    /**
     * Reads the paged count, not the overridden one, which never drops below 1.
     */
    fun isEmpty() = super.getItemCount() == 0

    /**
     * Keeps at least one row so the extra row can show: 0 results gives 1 row at position 0, while
     * 5 results gives 5 rows and no extra row.
     */
    override fun getItemCount() = super.getItemCount().coerceAtLeast(1)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder =
            parent.inflate(viewType).let { view ->
                when (viewType) {
                    MESSAGE -> SearchViewHolder.MessageViewHolder(view)
                    LOADING -> SearchViewHolder.LoadingViewHolder(view)
                    else -> SearchViewHolder.ItemViewHolder(view, onListItemAction)
                }
            }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        when (getItemViewType(position)) {
            in setOf(ITEM, ITEM_LARGE) -> (holder as? SearchViewHolder.ItemViewHolder)?.let {
                val item = (getItem(position) as Listable.Item).item
                it.bind(item)
            }
            MESSAGE -> when (stage) {
                NO_INPUT -> (holder as? SearchViewHolder.MessageViewHolder)?.let {
                    it.bind(R.string.search_greetings_message_text)
                }
                LOADED -> when (super.getItemCount() == 0) {
                    true -> (holder as? SearchViewHolder.MessageViewHolder)?.let {
                        it.bind(emptyMessageRes)
                    }
                    // Results are present, so the cell is hidden instead of showing the empty
                    // text.
                    false -> holder.itemView.visibility = View.INVISIBLE
                }
                else -> holder.itemView.visibility = View.INVISIBLE
            }
            else -> holder.itemView.layoutParams?.let {
                // The loading cell fills the list height when there are no results, otherwise it
                // wraps its content.
                it.height = when (super.getItemCount() == 0) {
                    true -> ViewGroup.LayoutParams.MATCH_PARENT
                    false -> ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int =
            when (position == super.getItemCount()) {
                true -> when (stage) {
                    SEARCHING -> LOADING
                    else -> MESSAGE
                }
                false -> when (Device.type == Device.Type.TABLET) {
                    true -> ITEM_LARGE
                    false -> ITEM
                }
            }

    /**
     * Scans the loaded rows in order for the item id and returns -1 when none matches, including
     * on an empty list.
     */
    fun indexOf(itemId: Long): Int {
        for (i in 0 until super.getItemCount()) {
            val listItem = getItem(i) as Listable.Item
            if (listItem.item.id == itemId) {
                return i
            }
        }

        return -1
    }

    /**
     * Informs the adapter of an error that occured
     * @param error The received error
     * @param page The search index of the current page
     */
    fun onError(error: ListReceiverError, page: Int) {
        if (error.isNetworkError) {
            onNetworkError()
        }
        // A failed first page ends the searching stage, so the list shows the message row instead
        // of the spinner. Errors on later pages leave the stage unchanged.
        if (page == 1) {
            stage = LOADED
        }
    }

    enum class Stage {
        NO_INPUT,
        SEARCHING,
        LOADED
    }

    companion object {
        /**
         * These layout ids double as view types and are inflated as they are.
         */
        val ITEM = R.layout.phone_collection_item_layout
        val ITEM_LARGE = R.layout.tablet_collection_item_layout
        val LOADING = R.layout.cell_loading
        val MESSAGE = R.layout.search_cell_message
    }
}
