/*
 * Supplies collection search results one page at a time: the base paging source calls source with
 * a page number, and the collections search call for query is awaited as a coroutine.
 */
package tv.vhx.tv.home.search.data

import kotlinx.coroutines.rx2.await
import tv.vhx.api.response.ItemsPage
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.tv.data.CountableItemsPagingSource

/**
 * Collection (series, movie, playlist) results for a search query, without filters.
 */
class CollectionsSearchPagingSource(
    private val query: String
) : CountableItemsPagingSource() {

    /**
     * The null argument leaves the search unfiltered, and i is passed through as the page number.
     */
    override val source: suspend (Int) -> ItemsPage<*> = { i: Int ->
        BrandInteractor
            .siteApiClient
            .searchApi
            .collections(query, null, i)
            .await()
    }
}
