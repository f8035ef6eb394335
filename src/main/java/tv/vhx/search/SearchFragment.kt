/*
 * Joins one search field to two Paging pagers, one per results page, each building its
 * PagingSource from a SearchDataSource factory. performSearch, clearSearch and applyFilters pass
 * every change of query or filters to both factories together. showSuggestions switches between
 * the recent-searches list and the results. The query, the filters and the pagers are fields of
 * the fragment and outlive the view, while everything holding views is nulled in onDestroyView.
 * Filters come back from SearchFiltersFragment as a fragment result, and a remote call decides
 * whether the filters button shows.
 */
package tv.vhx.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.vimeo.player.ott.models.Item
import tv.vhx.BaseFragment
import tv.vhx.controllers.ItemActionsController
import tv.vhx.controllers.access.AccessResult
import tv.vhx.ui.item.ItemContext
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.remote.VimeoOTTRemoteApiClient
import tv.vhx.api.legacy.ListReceiverError
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.databinding.FragmentSearchBinding
import tv.vhx.routing.ItemRouter
import tv.vhx.routing.openGate
import tv.vhx.routing.openItem
import tv.vhx.search.filter.SearchFiltersFragment
import tv.vhx.util.Branded

/**
 * The search tab: a search field over two result pages (videos and collections), the recent
 * searches while the field is empty, and the filters screen when the site has filters.
 */
class SearchFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every method that can run outside that
     * window null-checks it and then returns or queues the work.
     */
    private var binding: FragmentSearchBinding? = null
    private var pagerAdapter: SearchPagerAdapter? = null
    private var suggestionAdapter: SearchSuggestionAdapter? = null
    /**
     * clear() in onDestroyView disposes pending subscriptions but leaves the container usable, so
     * the next view can add to it.
     */
    private val disposables = CompositeDisposable()
    private val itemRouter = ItemRouter(Screen.SEARCH)
    private val itemActionsController by lazy { ItemActionsController { Screen.SEARCH } }

    /**
     * The two factories differ only in the flag; the first feeds the videos adapter, the second
     * the collections adapter.
     */
    private val videosSourceFactory = SearchDataSource.Factory(true)
    private val collectionsSourceFactory = SearchDataSource.Factory(false)
    /**
     * The pagers live with the fragment, not the view, so a recreated view collects the same
     * pagers again; pages hold 20 items, without placeholders.
     */
    private val videosPager = Pager(PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = false)) { videosSourceFactory.create() }
    private val collectionsPager = Pager(PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = false)) { collectionsSourceFactory.create() }

    /**
     * Trimmed text of the last search run, or "" when there is none; together with selectedFilters
     * it decides whether the adapters have input.
     */
    private var currentQuery: String = ""
    /**
     * Holds only filters with at least one chosen option, since applyFilters drops empty sets.
     */
    private var selectedFilters: Map<SearchFilter, Set<SearchFilterOption>> = emptyMap()

    /**
     * A search asked for before the view exists (a search intent) runs once the view is made.
     */
    private var pendingQuery: String? = null

    /**
     * lazy because requireContext() needs an attached fragment; the first use comes only once the
     * view exists.
     */
    private val recentSearches by lazy { RecentSearches(requireContext()) }

    override fun getScreen(): Screen = Screen.SEARCH

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentSearchBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return

        val pagerAdapter = SearchPagerAdapter(::onListItemAction) { showNetworkError() }
        this.pagerAdapter = pagerAdapter
        binding.searchPager.adapter = pagerAdapter
        binding.searchTabBar.setupWithViewPager(binding.searchPager)

        // hasInput is a lambda, so the adapters see the current query and filters each time they
        // ask rather than values captured now.
        listOf(pagerAdapter.videoAdapter, pagerAdapter.collectionAdapter).forEach { adapter ->
            adapter.hasInput = { currentQuery.isNotEmpty() || selectedFilters.isNotEmpty() }
            // Only refresh errors are forwarded, marked as network errors when the cause is an
            // IOException, e.g. a timeout; append errors are not passed on here.
            adapter.addLoadStateListener { loadStates ->
                (loadStates.refresh as? LoadState.Error)?.let { error ->
                    adapter.onError(ListReceiverError(isNetworkError = error.error is IOException, message = error.error.message), 1)
                }
            }
        }
        // Each collection suspends for good, hence one launch per pager; collectLatest drops an
        // unsubmitted page set once a newer one arrives, and both stop with the view's lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            videosPager.flow.collectLatest { pagerAdapter.videoAdapter.submitData(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            collectionsPager.flow.collectLatest { pagerAdapter.collectionAdapter.submitData(it) }
        }

        setUpSuggestions(binding)
        setUpSearchView(binding)
        setUpFilters(binding)

        // A query queued by search() before the view existed runs now and is cleared first;
        // otherwise the recent searches show only when no search is in progress, e.g. after the
        // view is recreated.
        pendingQuery?.let {
            pendingQuery = null
            search(it)
        } ?: showSuggestions(currentQuery.isEmpty())
    }

    /**
     * The fragment keeps no view or adapter past this point; the query, filters and pagers stay
     * for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        itemActionsController.destroy()
        binding = null
        pagerAdapter = null
        suggestionAdapter = null
    }

    /**
     * Returns true when the back press was used; a focused but empty field also counts, so the
     * first back only leaves the field.
     */
    override fun onBackPressed(): Boolean {
        val searchView = binding?.searchView ?: return false
        // Back first leaves a search in progress, then the tab.
        if (currentQuery.isNotEmpty() || searchView.hasFocus()) {
            clearSearch()
            return true
        }
        return false
    }

    /**
     * Searches the query on both pages, shows it in the field and keeps it in the recent searches.
     */
    fun search(query: String) {
        // Copied to a local so the null check holds for the calls below.
        val binding = binding
        if (binding == null) {
            pendingQuery = query
            return
        }
        // submit false keeps onQueryTextSubmit from firing, so performSearch runs once, from here.
        binding.searchView.setQuery(query, false)
        performSearch(query)
    }

    private fun performSearch(query: String) {
        val trimmed = query.trim()
        // Blank or whitespace-only input does nothing: the previous query, results and recent list
        // stay.
        if (trimmed.isEmpty()) return
        currentQuery = trimmed
        // Stored trimmed; add moves a case-insensitive duplicate to the top instead of adding it
        // twice.
        recentSearches.add(trimmed)
        AnalyticsClient.searchPerformed(trimmed)
        videosSourceFactory.updateQuery(trimmed)
        collectionsSourceFactory.updateQuery(trimmed)
        // currentQuery is already set when focus leaves, so the focus listener keeps the cancel
        // button visible.
        binding?.searchView?.clearFocus()
        hideKeyboard()
        showSuggestions(false)
    }

    /**
     * currentQuery is reset before setQuery, so the onQueryTextChange it fires skips its reset
     * branch and only shows suggestions; it is also reset before clearFocus, so the cancel button
     * hides.
     */
    private fun clearSearch() {
        currentQuery = ""
        binding?.searchView?.apply {
            setQuery("", false)
            clearFocus()
        }
        hideKeyboard()
        videosSourceFactory.updateQuery("")
        collectionsSourceFactory.updateQuery("")
        showSuggestions(true)
    }

    /* Search field */

    private fun setUpSearchView(binding: FragmentSearchBinding) {
        // Submit goes through performSearch, so blank submissions are ignored; returning true
        // tells SearchView the submit was handled.
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                performSearch(query.orEmpty())
                return true
            }

            // Typing alone never searches: non-empty text only hides the suggestions over the
            // current results, and only emptying a field after a search resets both lists.
            override fun onQueryTextChange(newText: String?): Boolean {
                // Emptying the field goes back to the recent searches.
                if (newText.isNullOrEmpty() && currentQuery.isNotEmpty()) {
                    currentQuery = ""
                    videosSourceFactory.updateQuery("")
                    collectionsSourceFactory.updateQuery("")
                }
                showSuggestions(newText.isNullOrEmpty())
                return true
            }
        })
        // Cancel stays visible while the field is focused or a search is set; gaining focus with
        // an empty field brings back the recent searches.
        binding.searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            binding.cancelSearch.visibility = if (hasFocus || currentQuery.isNotEmpty()) View.VISIBLE else View.GONE
            if (hasFocus) showSuggestions(binding.searchView.query.isNullOrEmpty())
        }
        binding.cancelSearch.setOnClickListener { clearSearch() }
    }

    /* Recent searches */

    private fun setUpSuggestions(binding: FragmentSearchBinding) {
        // Picking an entry runs it like a typed search, which also moves it to the top; removing
        // one resubmits the fresh list at once.
        val adapter = SearchSuggestionAdapter { result ->
            when (result) {
                is SearchSuggestionAdapter.SuggestionSelectedResult.OnRecentSelected -> search(result.title)
                is SearchSuggestionAdapter.SuggestionSelectedResult.OnRecentRemoved -> {
                    recentSearches.remove(result.title)
                    suggestionAdapter?.submitRecentSearches(recentSearches.all)
                }
            }
        }
        adapter.headerText = getString(R.string.search_history_title_text)
        suggestionAdapter = adapter
        binding.searchSuggestions.layoutManager = LinearLayoutManager(binding.searchSuggestions.context)
        binding.searchSuggestions.adapter = adapter
    }

    /**
     * With no query the recent searches cover the results; with one, the results show.
     */
    private fun showSuggestions(show: Boolean) {
        // show only asks for the suggestions: they cover the results only with at least one recent
        // search, so with none the results stay visible even for an empty query.
        val binding = binding ?: return
        if (show) suggestionAdapter?.submitRecentSearches(recentSearches.all)
        val hasSuggestions = (suggestionAdapter?.itemCount ?: 0) > 0
        binding.searchSuggestions.visibility = if (show && hasSuggestions) View.VISIBLE else View.GONE
        binding.listsContainer.visibility = if (show && hasSuggestions) View.GONE else View.VISIBLE
        // Hidden on every switch, so a network error stays up only until the next call here.
        binding.searchMessageLayout.root.visibility = View.GONE
    }

    /**
     * Stays visible until showSuggestions next hides the message layout.
     */
    private fun showNetworkError() {
        val binding = binding ?: return
        binding.searchMessageLayout.searchMessage.setText(R.string.search_no_connection_message_error)
        binding.searchMessageLayout.root.visibility = View.VISIBLE
    }

    /* Filters */

    private fun setUpFilters(binding: FragmentSearchBinding) {
        updateFiltersButton()
        binding.filtersButton.setOnClickListener { openFilters() }

        // Tied to viewLifecycleOwner, so each new view registers again; a missing or differently
        // typed bundle value reads as an empty map and clears every filter.
        parentFragmentManager.setFragmentResultListener(SearchFiltersFragment.RESULT_KEY, viewLifecycleOwner) { _, bundle ->
            @Suppress("UNCHECKED_CAST")
            val filters = bundle.getSerializable(SearchFiltersFragment.SELECTED_FILTERS) as? HashMap<SearchFilter, HashSet<SearchFilterOption>>
            applyFilters(filters.orEmpty())
        }

        // Whether the site has filters decides if the button shows; the answer is kept for next time.
        VimeoOTTRemoteApiClient.SiteRemoteAPIClient(Branded.siteId.toString()).searchFilters()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { }) { response ->
                VHXApplication.preferences.setHasSearchFilters(response.filters.isNotEmpty())
                // Visibility comes from the saved preference, so until this answer arrives, or
                // when the request fails (errors are ignored), the value from an earlier run
                // applies.
                updateFiltersButton()
            }
            .addTo(disposables)
    }

    private fun openFilters() {
        val fragment = SearchFiltersFragment.newInstance(selectedFilters)
        homeActivity?.navigateToFragment(fragment, SearchFiltersFragment.TAG)
    }

    private fun applyFilters(filters: Map<SearchFilter, Set<SearchFilterOption>>) {
        // Filters with no chosen option are dropped, so the count and hasInput ignore them;
        // choosing filters hides the suggestions, while clearing them all leaves the view as it
        // is.
        selectedFilters = filters.filterValues { it.isNotEmpty() }
        videosSourceFactory.updateSearchFilters(selectedFilters)
        collectionsSourceFactory.updateSearchFilters(selectedFilters)
        updateFiltersButton()
        if (selectedFilters.isNotEmpty()) showSuggestions(false)
    }

    private fun updateFiltersButton() {
        val binding = binding ?: return
        binding.filtersButton.visibility = if (VHXApplication.preferences.hasSearchFilters()) View.VISIBLE else View.GONE
        // Counts options, not filters: e.g. genre {Comedy, Drama} plus one option of another
        // filter gives "(3)".
        val count = selectedFilters.values.sumOf { it.size }
        val title = getString(R.string.search_filter_button_title_text)
        binding.filtersButtonLabel.text = if (count > 0) "$title ($count)" else title
    }

    /* Results */

    private fun onListItemAction(action: VHXListItemHolder.ListItemAction) {
        when (action) {
            is VHXListItemHolder.ListItemAction.Selected -> openItem(action.itemContext)
            is VHXListItemHolder.ListItemAction.ActionSelected -> itemActionsController.handleAction(
                requireContext(),
                action.action,
                action.itemContext,
                onAccessDenied = { openGateFor(it) }
            )
        }
    }

    private fun openItem(itemContext: ItemContext<Item>) {
        // disposables ties any pending work to this view; with no homeActivity, nothing opens.
        homeActivity?.openItem(itemRouter, itemContext, disposables)
    }

    private fun openGateFor(accessDenied: AccessResult.AccessDenied) {
        homeActivity?.openGate(accessDenied, Screen.SEARCH, disposables)
    }

    private fun hideKeyboard() {
        // Once the view is gone there is no window to hide the keyboard from.
        val view = view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
