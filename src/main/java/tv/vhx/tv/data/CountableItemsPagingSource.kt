package tv.vhx.tv.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.vimeo.player.ott.models.Item
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import tv.vhx.api.response.ItemsPage

/**
 * A paging source over numbered pages (1, 2, ...) of [Item]s that also publishes the total number
 * of items reported by the server's pagination.
 */
abstract class CountableItemsPagingSource : PagingSource<Int, Item>() {

    /**
     * Loads the page with the given number.
     */
    abstract val source: suspend (Int) -> ItemsPage<*>

    private val _count = MutableStateFlow(0)

    /**
     * The total number of items across all pages, as of the last page loaded.
     */
    val count: StateFlow<Int> = _count

    override fun getRefreshKey(state: PagingState<Int, Item>): Int? {
        // The page closest to the last position read is loaded again on refresh.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { page ->
                page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Item> {
        val page = params.key ?: FIRST_PAGE
        return try {
            val itemsPage = source(page)
            _count.value = itemsPage.pagination.count
            LoadResult.Page(
                data = itemsPage.items,
                prevKey = if (page > FIRST_PAGE) page - 1 else null,
                nextKey = if (itemsPage.pagination.hasNextPage && itemsPage.items.isNotEmpty()) page + 1 else null
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    companion object {
        const val FIRST_PAGE = 1

        /**
         * A source with no items. A new instance on each read, because a paging source cannot be
         * reused once it has been invalidated.
         */
        val empty: CountableItemsPagingSource
            get() = object : CountableItemsPagingSource() {
                override val source: suspend (Int) -> ItemsPage<*> = { ItemsPage.empty }
            }
    }
}
