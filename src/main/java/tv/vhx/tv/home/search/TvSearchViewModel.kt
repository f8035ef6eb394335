package tv.vhx.tv.home.search

import androidx.leanback.widget.HeaderItem
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.response.ItemsPage
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.tv.adapter.ItemsRowAdapter
import tv.vhx.tv.home.search.TvSearchFragment.SearchRow
import tv.vhx.tv.itemsgrid.ItemsPagingSourceFactory.ContentType
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.ui.item.ItemContext

class TvSearchViewModel : ViewModel() {
    var collectionsCount = 0
    var videosCount = 0

    private val _searchRows = MutableStateFlow(SearchViewState())
    val searchState: StateFlow<SearchViewState> = _searchRows
    private var searchJob: Job? = null
    private var analyticsEventJob: Job? = null

    data class SearchViewState(
        val query: String = "",
        val listRows: List<SearchRow> = listOf(),
        val showEmptyMessage: Boolean = false,
        val showLoading: Boolean = false,
        val showError: Boolean = false,
    )

    /**
     * The title is the section text followed by the count in parentheses. The description holds
     * the no-results text only when the count is 0.
     */
    internal fun getVideoHeaderItem(totalCount: Int): HeaderItem {
        val headerItem = HeaderItem(
            "${VHXApplication.getString(R.string.general_item_detail_videos_section_title_text)} ($totalCount)"
        )

        // Set videos description depending on whether we have results or not
        headerItem.description = if(totalCount == 0) VHXApplication.getString(R.string.search_no_results_text) else ""

        return headerItem
    }

    internal fun getCollectionHeaderItem(totalCount: Int): HeaderItem {
        val headerItem = HeaderItem(
            "${VHXApplication.getString(R.string.general_item_detail_collections_section_title_text)} ($totalCount)"
        )

        // Set collections description depending on whether we have results or not
        headerItem.description = if(totalCount == 0) VHXApplication.getString(R.string.search_no_results_text) else ""

        return headerItem
    }

    fun search(query: String, delayInMillis: Long = 0L) {
        // Blank queries and repeats of the current query return early, so a repeated keystroke
        // never restarts a running search. retry() clears the stored query to get past this check.
        if (query.isBlank() || query == searchState.value.query) return

        // Cancel existent searchJob, to invalidate processing results
        searchJob?.cancel()

        // Cancel existent analytics job
        analyticsEventJob?.cancel()

        // Notify view state that query string has changed
        _searchRows.value = SearchViewState(query = query, showLoading = true)

        // Reset state data
        videosCount = 0
        // The counts are cleared before launching, so the loading state never carries counts from
        // the previous query.
        collectionsCount = 0

        searchJob = viewModelScope.launch(Dispatchers.IO) {
            // Delay search processing if there is any delay time
            if(delayInMillis > 0) {
                delay(delayInMillis)
            }

            // Timing starts after the optional delay, so the debounce wait is not counted in the
            // reported search time.
            val startTime = System.currentTimeMillis()

            try {
                val requestsJob = SupervisorJob()
                val requestsContext = Dispatchers.IO + requestsJob

                val listRows = mutableListOf<SearchRow>()

                val videosResultsPage = withContext(requestsContext) {
                    // Search videos
                    searchVideos(query)
                }

                // An empty page adds no row and leaves videosCount at 0. showEmptyMessage is set
                // only when neither section adds a row.
                if(videosResultsPage.items.isNotEmpty()) {
                    // Create header
                    val headerItem = getVideoHeaderItem(videosResultsPage.pagination.count)

                    // Store search videos count
                    videosCount = videosResultsPage.pagination.count

                    val listRowAdapter = ItemsRowAdapter(CardPresenter.getInstance()).apply {
                        val videoItems = videosResultsPage.items.map { item -> CardPresenter.CardItem.Item(ItemContext(item)) }

                        setItems(
                            if (videosResultsPage.pagination.count > 10) {
                                videoItems + CardPresenter.CardItem.ViewAll.Search(ContentType.Search.Videos(query))
                            } else {
                                videoItems
                            }
                        )
                    }

                    listRows.add(SearchRow(headerItem, listRowAdapter))
                }

                // If a newer search cancelled this job during the videos request, this throws
                // CancellationException. The catch treats it as a silent exit, so stale rows never
                // replace the newer state.
                ensureActive()

                val collectionsResultsPage = withContext(requestsContext) {
                    // Search collections
                    searchCollections(query)
                }

                if(collectionsResultsPage.items.isNotEmpty()) {
                    // Create header
                    val headerItem = getCollectionHeaderItem(collectionsResultsPage.pagination.count)

                    // Store search collections count
                    collectionsCount = collectionsResultsPage.pagination.count

                    val listRowAdapter = ItemsRowAdapter(CardPresenter.getInstance()).apply {
                        val collectionsItems = collectionsResultsPage
                            .items
                            .map { item -> CardPresenter.CardItem.Item(ItemContext(item)) }

                        setItems(
                            if (collectionsResultsPage.pagination.count > 10) {
                                collectionsItems + CardPresenter.CardItem.ViewAll.Search(ContentType.Search.Collections(query))
                            } else {
                                collectionsItems
                            }
                        )
                    }

                    listRows.add(SearchRow(headerItem, listRowAdapter))
                }

                // This check repeats the one above after the collections request, before analytics
                // and state are published.
                ensureActive()

                val timeTaken = System.currentTimeMillis() - startTime

                // Track search analytics event
                analyticsEventJob = viewModelScope.launch {
                    trackSearchAnalytics(query, timeTaken, videosResultsPage, collectionsResultsPage)
                }

                // Notify state we have the results we were looking for
                _searchRows.value = _searchRows.value.copy(listRows = listRows, showEmptyMessage = listRows.isEmpty(), showLoading = false)
            } catch(e: CancellationException) {
                // Search was cancelled, nothing to do
            } catch(e: Exception) {
                // Notify state showing search as failed
                _searchRows.value = _searchRows.value.copy(query = query, showLoading = false, showError = true)
            }
        }
    }

    /**
     * The first page of video (and live event) results for the query.
     */
    private suspend fun searchVideos(query: String): ItemsPage<*> =
        BrandInteractor.siteApiClient.searchApi.videos(query, null, 1).await()

    /**
     * The first page of collection results for the query.
     */
    private suspend fun searchCollections(query: String): ItemsPage<*> =
        BrandInteractor.siteApiClient.searchApi.collections(query, null, 1).await()

    /**
     * Reports the search once its results are in; [timeTaken] and the pages are those of the
     * finished search.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun trackSearchAnalytics(query: String, timeTaken: Long, videosPage: ItemsPage<*>, collectionsPage: ItemsPage<*>) {
        AnalyticsClient.searchPerformed(query)
    }

    fun retry() {
        // Store search query
        val query = searchState.value.query

        // Reset view query so the same query isn't skipped as a duplicate search
        _searchRows.value = _searchRows.value.copy(query = "")

        // If the stored query was blank, search() returns without doing anything.
        search(query = query)
    }
}
