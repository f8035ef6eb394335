/*
 * Pages search results for videos or collections, keyed by a page number that starts at 1 and only
 * moves forward. The Factory keeps the current query and filters and builds a new source each time
 * the pager calls create, remembering the newest one. Changing the query or filters invalidates
 * that source, which makes the pager call create again with the new values. The newest source's
 * count holds the total reported by its last loaded page.
 */
package tv.vhx.search

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.rx2.await
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.Pagination
import tv.vhx.api.response.ResultsPage
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.lists.Listable

internal class SearchDataSource
private constructor(
        private val isVideo: Boolean = true,
        private val query: String = "",
        private val selectedFilters: Map<SearchFilter, Set<SearchFilterOption>>) :
        PagingSource<Int, Listable>() {
    private val searchApiClient: VimeoOTTApiClient.SearchApiClient = BrandInteractor.siteApiClient.getSearchApi()
    // Total taken from the last successful page's pagination; 0 before any load.
    var count: Int = 0

    class Factory(private val isVideo: Boolean) {
        private val lastSource = MutableLiveData<SearchDataSource>()
        private var query = ""
        private val selectedFilters =
                mutableMapOf<SearchFilter, Set<SearchFilterOption>>()

        private fun invalidateSources() {
            lastSource.value?.invalidate()
        }

        fun updateQuery(query: String) {
            this.query = query
            invalidateSources()
        }

        fun updateSearchFilters(selectedFilters: Map<SearchFilter, Set<SearchFilterOption>>) {
            this.selectedFilters.clear()
            // Filters with no options picked are dropped, so clearing every option counts as no
            // filter in loadItems.
            this.selectedFilters.putAll(selectedFilters.filter { it.value.isNotEmpty() })
            invalidateSources()
        }

        fun lastSourceCount(): Int = lastSource.value?.count ?: 0

        fun create(): PagingSource<Int, Listable> =
                SearchDataSource(isVideo, query, selectedFilters).also {
                    // Set at once (the pager asks on the main thread), so a query given right after
                    // the screen opens, as a search intent does, invalidates this source.
                    lastSource.value = it
                }
    }

    // Every refresh restarts from the first page, whatever the scroll position.
    override fun getRefreshKey(state: PagingState<Int, Listable>): Int? =
            1

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Listable> {
        return try {
            // The first load has no key and starts at page 1. For example, page 2 with another
            // page after it gives nextKey 3.
            val currentPage = params.key ?: 1
            val response = loadItems(currentPage).await()
            val nextKey =
                if (response.pagination.hasNextPage)
                    currentPage + 1
                else null
            LoadResult.Page(
                    data = response.items.map { Listable.Item(it) },
                    prevKey = null,
                    nextKey = nextKey
            )
        } catch (e: Exception) {
            // Any exception becomes an error result instead of being thrown to the pager.
            LoadResult.Error(e)
        }
    }

    /**
     * Loads additional items into the data source.
     *
     * @param page The page index for which the loading is for.
     */
    private fun loadItems(page: Int): Single<ResultsPage> {
        // With nothing to search, an empty page is returned after 200 ms without calling the API,
        // and count is then taken from this empty page.
        return if (query.isBlank() && selectedFilters.isEmpty()) {
            Single.just(ResultsPage(emptyList(), Pagination(0, 0, null, null, null)))
                    .delay(200, TimeUnit.MILLISECONDS)
        } else if (isVideo) {
            searchApiClient.videos(query, selectedFilters, page)
        } else {
            searchApiClient.collections(query, selectedFilters, page)
        }.doOnSuccess {
            count = it.pagination.count
        }
    }
}
