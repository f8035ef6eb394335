/*
 * Loads the user's purchases page by page for a paging list, keeping only TVOD products. A first
 * page with no such products becomes a single empty-state row. Keys are page numbers starting at
 * 1, and paging only moves forward.
 */
package tv.vhx.lists.tvod

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.rx2.await
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.ProductType
import tv.vhx.api.models.product.type
import tv.vhx.api.response.ItemsPage
import tv.vhx.api.response.ProductsPage
import tv.vhx.controllers.UserController
import tv.vhx.lists.Listable

class PurchasesDataSource : PagingSource<Int, Listable>() {

    private val defaultKey = 1

    /**
     * Refresh always restarts from page 1 and ignores the scroll position held in state.
     */
    override fun getRefreshKey(state: PagingState<Int, Listable>): Int? = defaultKey

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Listable> {
        val page = params.key ?: defaultKey

        try {
            // With no purchases manager, the load uses ItemsPage.empty instead of failing.
            val purchases: ItemsPage<*> = UserController.purchasesManager?.items(page)?.await() ?: ItemsPage.empty

            // The next key is taken before filtering, so a later page that filters down to nothing
            // still continues paging; for example, page 3 with hasNextPage true gives key 4.
            val nextKey = if (purchases.pagination.hasNextPage) page + 1 else null

            val items = purchases.items
                .filter { it is OTTProduct && it.type == ProductType.TVOD }
                .map { Listable.Item(it) }

            // If filtering removes every item of the first page, the empty state is shown and
            // paging stops, even when more pages exist.
            return if (items.isNotEmpty() || page != defaultKey) {
                LoadResult.Page(
                    data = items,
                    prevKey = null,
                    nextKey = nextKey
                )
            } else {
                LoadResult.Page(
                    data = listOf(Listable.EmptyState),
                    prevKey = null,
                    nextKey = null
                )
            }
        } catch (exception: Exception) {
            // Any exception from the request or the await becomes an error result instead of being
            // thrown.
            return LoadResult.Error(exception)
        }
    }
}
