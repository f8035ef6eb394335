package tv.vhx.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R

/**
 * The recent searches shown while the search field is empty: a header row, then one row per
 * search. Tapping a row searches it again; its menu removes it.
 */
class SearchSuggestionAdapter(
    private val listener: (SuggestionSelectedResult) -> Unit
) : RecyclerView.Adapter<SearchSuggestionHolder>() {

    sealed class SuggestionSelectedResult {
        data class OnRecentSelected(val title: String) : SuggestionSelectedResult()
        data class OnRecentRemoved(val title: String) : SuggestionSelectedResult()
    }

    private var recentSearches: List<String> = emptyList()

    var headerText: String = ""

    fun submitRecentSearches(searches: List<String>) {
        recentSearches = searches
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int =
        if (position == 0) R.layout.search_header_cell else R.layout.search_recent_cell

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchSuggestionHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return SearchSuggestionHolder(view, listener)
    }

    override fun onBindViewHolder(holder: SearchSuggestionHolder, position: Int) {
        if (position == 0) {
            holder.bindHeader(headerText)
        } else {
            holder.bindRecent(recentSearches[position - 1])
        }
    }

    /**
     * No header without searches.
     */
    override fun getItemCount(): Int = if (recentSearches.isEmpty()) 0 else recentSearches.size + 1
}
