/*
 * Serves both header rows and recent-search rows with one view holder. Each view is looked up
 * lazily and may be null, so a holder only touches the views its inflated layout actually
 * contains. Tapping a recent title reports OnRecentSelected with that title, and the close icon
 * opens a recent-search popup menu tied to the same title.
 */
package tv.vhx.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.extension.onClick

class SearchSuggestionHolder(itemView: View, val listener: ((result: SearchSuggestionAdapter.SuggestionSelectedResult) -> Unit)?) : RecyclerView.ViewHolder(itemView) {

    /**
     * findViewById gives null when the layout lacks this id, so bindHeader on a recent row changes
     * nothing.
     */
    private val headerTitle: TextView? by lazy { itemView.findViewById<TextView>(R.id.header_title) }

    fun bindHeader(text: String) {
        headerTitle?.text = text
    }

    private val recentTitle: TextView? by lazy { itemView.findViewById<TextView>(R.id.recent_title) }
    private val recentClose: ImageView? by lazy { itemView.findViewById<ImageView>(R.id.recent_close) }

    fun bindRecent(title: String) {
        recentTitle?.apply {
            text = title
            onClick { listener?.invoke(SearchSuggestionAdapter.SuggestionSelectedResult.OnRecentSelected(title)) }
        }

        recentClose?.apply {
            onClick {
                // No SearchItemPopupMenuListener is built when listener is null, so the menu then
                // has no item handler.
                itemView
                        .displayPopupMenu(view = this,
                                resId = R.menu.menu_recent_search,
                                onMenuItemSelected = listener?.let { SearchItemPopupMenuListener(title, listener) })
            }
        }
    }
}
