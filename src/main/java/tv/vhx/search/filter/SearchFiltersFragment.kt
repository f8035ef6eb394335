/*
 * Loads the site's search filters over Rx and shows each one as a SearchFiltersAdapter inside one
 * ConcatAdapter, with a paged SearchFilterOptionsAdapter spliced in right after whichever filter
 * is expanded. The choices live in selectedOptions, which onCreate seeds from the arguments and
 * option clicks change. Every change pushes the new set to the options adapter, the filter
 * header's count and the clear badge. Options adapters are cached per filter, and their paging
 * collections are kept while still active. On apply, the non-empty choices are copied into a
 * HashMap of HashSets and returned as the fragment result before the screen pops.
 */
package tv.vhx.search.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import tv.vhx.BaseFragment
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.remote.VimeoOTTRemoteApiClient
import tv.vhx.databinding.FragmentFiltersBinding
import tv.vhx.search.SearchFilter
import tv.vhx.search.SearchFilterOption
import tv.vhx.util.Branded

/**
 * The search filters screen: the site's filters, one expanded at a time with its paged options,
 * its header sticking to the top while its options scroll. "Filter" hands the chosen options
 * back to the search screen (fragment result RESULT_KEY) and closes; "Clear" drops every choice.
 */
class SearchFiltersFragment : BaseFragment() {

    /**
     * Nulled in onDestroyView; the async callbacks read this.binding again, so a result arriving
     * after the view is gone changes nothing.
     */
    private var binding: FragmentFiltersBinding? = null
    /**
     * Holds the filters request and is cleared with the view, so its callbacks stop once the view
     * is destroyed.
     */
    private val disposables = CompositeDisposable()
    /**
     * Lazy, so the client is built on first use, from the site id turned into a string.
     */
    private val siteApi by lazy { VimeoOTTRemoteApiClient.SiteRemoteAPIClient(Branded.siteId.toString()) }

    /**
     * Chosen options per filter. A filter keeps an empty set here after its last option is
     * deselected; applyAndClose leaves such sets out.
     */
    private val selectedOptions = linkedMapOf<SearchFilter, MutableSet<SearchFilterOption>>()
    /**
     * One header adapter per loaded filter, in the order the server returned them; showFilters
     * replaces the whole list.
     */
    private var filterAdapters: List<SearchFiltersAdapter> = emptyList()
    /**
     * Cached per filter, so expanding the same filter again reuses the same adapter instead of
     * building a new one.
     */
    private val optionsAdapters = mutableMapOf<SearchFilter, SearchFilterOptionsAdapter>()
    /**
     * The paging collection of each filter. optionsAdapterFor replaces a job that is no longer
     * active, for example one cancelled with the view.
     */
    private val optionsJobs = mutableMapOf<SearchFilter, Job>()
    /**
     * At most one filter is expanded at a time; null means every filter is collapsed.
     */
    private var expandedFilter: SearchFilter? = null
    private val concatAdapter = ConcatAdapter()

    override fun getScreen(): Screen = Screen.SEARCH

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments hold the HashMap that newInstance builds, and a missing or differently
        // typed value leaves the selection empty. Copying each set makes it mutable for option
        // clicks.
        @Suppress("UNCHECKED_CAST")
        (arguments?.getSerializable(SELECTED_FILTERS) as? HashMap<SearchFilter, HashSet<SearchFilterOption>>)?.forEach { (filter, options) ->
            selectedOptions[filter] = options.toMutableSet()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentFiltersBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return

        binding.filterList.layoutManager = LinearLayoutManager(binding.filterList.context)
        binding.filterList.adapter = concatAdapter
        // The decoration's callback collapses the open filter by toggling it a second time.
        binding.filterList.addItemDecoration(ExpandedFilterItemDecoration(binding.filterList, concatAdapter) {
            expandedFilter?.let { toggle(it) }
        })

        binding.backButton.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.clearButton.setOnClickListener { clearSelection() }
        binding.filterButton.setOnClickListener { applyAndClose() }
        binding.retryButton.setOnClickListener { loadFilters() }

        // Runs before the filters load, so the badge already counts the choices passed in the
        // arguments.
        updateClearBadge()
        loadFilters()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        // The jobs ran in the view's lifecycle scope and end with it; forgetting them makes the
        // next expansion start a fresh collection.
        optionsJobs.clear()
        // The ConcatAdapter is a field that outlives the view, so it is detached from the list
        // here.
        binding?.filterList?.adapter = null
        binding = null
    }

    override fun onBackPressed(): Boolean = false

    private fun loadFilters() {
        val binding = binding ?: return
        // Each attempt shows the spinner and hides retry, including attempts started from the
        // retry button.
        binding.filterProgress.visibility = View.VISIBLE
        binding.retryButton.visibility = View.GONE
        siteApi.searchFilters()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    this.binding?.filterProgress?.visibility = View.GONE
                    this.binding?.retryButton?.visibility = View.VISIBLE
                },
                onSuccess = { response ->
                    this.binding?.filterProgress?.visibility = View.GONE
                    showFilters(response.filters)
                }
            )
            .addTo(disposables)
    }

    private fun showFilters(filters: List<SearchFilter>) {
        filterAdapters = filters.map { filter ->
            SearchFiltersAdapter(filter) { toggle(it) }.apply {
                // The count starts from the choices already held; for example, two options passed
                // in the arguments show 2 before any click.
                selectedSubFiltersCount = selectedOptions[filter]?.size ?: 0
            }
        }
        rebuildList()
    }

    /**
     * Expands the filter, collapsing the one open before; tapping the open one collapses it.
     */
    private fun toggle(filter: SearchFilter) {
        // Example: with A open, toggle(B) opens B and the rebuild collapses A; calling toggle(B)
        // again sets null and every filter collapses.
        expandedFilter = if (expandedFilter == filter) null else filter
        rebuildList()
    }

    private fun rebuildList() {
        // Every adapter is removed and the list is rebuilt in filter order, so the list always
        // holds exactly the filter headers plus at most one options adapter.
        concatAdapter.adapters.toList().forEach { concatAdapter.removeAdapter(it) }
        filterAdapters.forEach { filterAdapter ->
            val expanded = filterAdapter.filter == expandedFilter
            filterAdapter.isExpanded = expanded
            concatAdapter.addAdapter(filterAdapter)
            // The payload lets the header rebind only its expanded state instead of doing a full
            // bind.
            filterAdapter.notifyItemChanged(0, SearchFiltersAdapter.EXPAND_CHANGED)
            // The expanded filter's options come directly after its own header.
            if (expanded) concatAdapter.addAdapter(optionsAdapterFor(filterAdapter.filter))
        }
    }

    private fun optionsAdapterFor(filter: SearchFilter): SearchFilterOptionsAdapter {
        val adapter = optionsAdapters.getOrPut(filter) {
            SearchFilterOptionsAdapter(filter) { optionsAdapter, option -> onOptionClicked(optionsAdapter, option) }
        }
        // Resyncs the checked marks with the current choices, which covers a clear done while this
        // filter was collapsed.
        adapter.setSelectedOptions(selectedOptions[filter].orEmpty())
        // A new Pager is built only when no active collection exists, so reopening a filter keeps
        // the pages it already loaded. collectLatest drops an older PagingData as soon as a newer
        // one arrives.
        if (optionsJobs[filter]?.isActive != true) {
            val pager = Pager(PagingConfig(pageSize = OPTIONS_PAGE_SIZE, enablePlaceholders = false)) { OptionsPagingSource(siteApi, filter) }
            // Launched in the view's lifecycle scope, so the collection ends when the view is
            // destroyed.
            optionsJobs[filter] = viewLifecycleOwner.lifecycleScope.launch {
                pager.flow.collectLatest { adapter.submitData(it) }
            }
        }
        return adapter
    }

    private fun onOptionClicked(adapter: SearchFilterOptionsAdapter, option: SearchFilterOption) {
        val options = selectedOptions.getOrPut(adapter.parentFilter) { mutableSetOf() }
        // remove returns false when the option was not yet chosen, so each click toggles it: the
        // first click adds it and the second removes it.
        if (!options.remove(option)) options.add(option)
        adapter.setSelectedOptions(options)
        // Keeps the header's count in step with the set, for example 3 after three different
        // options are picked.
        filterAdapters.find { it.filter == adapter.parentFilter }?.selectedSubFiltersCount = options.size
        updateClearBadge()
    }

    private fun clearSelection() {
        selectedOptions.clear()
        // Only adapters that already exist need clearing; an adapter created later gets the empty
        // selection in optionsAdapterFor.
        optionsAdapters.values.forEach { it.setSelectedOptions(emptySet()) }
        filterAdapters.forEach { it.selectedSubFiltersCount = 0 }
        updateClearBadge()
    }

    private fun updateClearBadge() {
        val binding = binding ?: return
        // The total across all filters: 2 in one filter and 1 in another gives 3. The badge hides
        // at 0.
        val count = selectedOptions.values.sumOf { it.size }
        binding.clearButtonBadge.text = count.toString()
        binding.clearButtonBadge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    private fun applyAndClose() {
        val result = HashMap<SearchFilter, HashSet<SearchFilterOption>>()
        // Filters whose set ended up empty are left out, and each set is copied, so later edits to
        // selectedOptions don't reach the result.
        selectedOptions.forEach { (filter, options) -> if (options.isNotEmpty()) result[filter] = HashSet(options) }
        // The search screen reads the map under RESULT_KEY, stored with the same key and types
        // that newInstance uses.
        parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(SELECTED_FILTERS to result))
        parentFragmentManager.popBackStack()
    }

    /**
     * Pages of one filter's options, from page 1.
     */
    private class OptionsPagingSource(
        private val siteApi: VimeoOTTRemoteApiClient.SiteRemoteAPIClient,
        private val filter: SearchFilter
    ) : PagingSource<Int, SearchFilterOption>() {

        /**
         * With no refresh key, a refresh starts again from page 1.
         */
        override fun getRefreshKey(state: PagingState<Int, SearchFilterOption>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SearchFilterOption> {
            // A null key marks the first load.
            val page = params.key ?: 1
            return try {
                val response = siteApi.searchFilterOptions(filter, page).await()
                // Paging only goes forward: prevKey is always null, and nextKey is the following
                // page while the server reports more. For example, page 2 with more pages
                // available gives 3.
                LoadResult.Page(
                    data = response.options,
                    prevKey = null,
                    nextKey = if (response.pagination.hasNextPage) page + 1 else null
                )
            } catch (e: Exception) {
                // Any failure becomes an error state of the options list instead of escaping as an
                // exception.
                LoadResult.Error(e)
            }
        }
    }

    companion object {
        const val TAG = "SearchFiltersFragment"
        const val RESULT_KEY = "SearchFiltersFragment.result"
        const val SELECTED_FILTERS = "SearchFiltersFragment.selectedFilters"
        /**
         * The number of options requested per page load.
         */
        private const val OPTIONS_PAGE_SIZE = 25

        /**
         * Copies into a HashMap of HashSets, the same types that onCreate casts the argument back
         * to.
         */
        fun newInstance(selectedFilters: Map<SearchFilter, Set<SearchFilterOption>>): SearchFiltersFragment {
            val selected = HashMap<SearchFilter, HashSet<SearchFilterOption>>()
            selectedFilters.forEach { (filter, options) -> selected[filter] = HashSet(options) }
            return SearchFiltersFragment().apply { arguments = bundleOf(SELECTED_FILTERS to selected) }
        }
    }
}
