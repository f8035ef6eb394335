/*
 * Turns a click in a recent search's popup menu into a removal of the title given at construction,
 * reported through the same listener type the suggestions adapter uses.
 */
package tv.vhx.search

import android.view.MenuItem
import android.widget.PopupMenu
import tv.vhx.R

/**
 * Handles the popup menu of a recent search: "delete" removes that search.
 */
class SearchItemPopupMenuListener(
    private val title: String,
    private val listener: (SearchSuggestionAdapter.SuggestionSelectedResult) -> Unit
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Only the delete entry is consumed; returning false tells the menu that any other item
        // was not handled here.
        return when (item.itemId) {
            R.id.options_popup_delete -> {
                listener(SearchSuggestionAdapter.SuggestionSelectedResult.OnRecentRemoved(title))
                true
            }
            else -> false
        }
    }
}
