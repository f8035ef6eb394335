/*
 * Supplies CountableItemsPagingSource with one product's items, fetching each requested page
 * number from the site API client.
 */
package tv.vhx.tv.home.explore.data

import kotlinx.coroutines.reactive.awaitFirst
import tv.vhx.api.response.ItemsPage
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.tv.data.CountableItemsPagingSource

class ProductItemsPagingSource(
    val productId: Long
): CountableItemsPagingSource() {

    /**
     * Suspends until the first emission of the indexed items request for that page.
     */
    override val source: suspend (page: Int) -> ItemsPage<*> = { page: Int ->
        BrandInteractor.siteApiClient.product(productId).items(
            page = page,
            indexed = true
        ).awaitFirst()
    }
}
