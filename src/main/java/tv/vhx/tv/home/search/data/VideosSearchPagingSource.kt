package tv.vhx.tv.home.search.data

import kotlinx.coroutines.rx2.await
import tv.vhx.api.response.ItemsPage
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.tv.data.CountableItemsPagingSource

/**
 * Video (and live event) results for a search query, without filters.
 */
class VideosSearchPagingSource(
    private val query: String
) : CountableItemsPagingSource() {

    override val source: suspend (Int) -> ItemsPage<*> = { i: Int ->
        BrandInteractor
            .siteApiClient
            .searchApi
            .videos(query, null, i)
            .await()
    }
}
