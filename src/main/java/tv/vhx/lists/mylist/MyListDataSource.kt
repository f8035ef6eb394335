/*
 * Loads the user's list page by page for the paging library, asking the list manager for each page
 * and wrapping its items as list rows. A signed-out user, or a page with no items, gets a single
 * empty-state row with no further keys. Any thrown exception becomes an error result instead of
 * propagating.
 */
package tv.vhx.lists.mylist

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.rx2.await
import tv.vhx.VHXApplication
import tv.vhx.api.response.ItemsPage
import tv.vhx.controllers.UserController
import tv.vhx.lists.Listable

class MyListDataSource : PagingSource<Int, Listable>() {

    private val defaultKey = 1

    override fun getRefreshKey(state: PagingState<Int, Listable>): Int? {
        // Refresh always restarts from page 1, not from the position last viewed.
        return defaultKey
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Listable> {
        return try {
            val key = params.key ?: defaultKey
            // A null manager gives a null result here, so the load falls back to the empty page
            // below.
            val result = UserController.myListManager?.items(key)?.await()
            val page = result ?: ItemsPage.empty

            // The login check runs after the fetch, so a signed-out user still triggers the
            // request but only ever sees the empty state.
            val isLoggedIn = VHXApplication.preferences.isLoggedIn()
            if (!isLoggedIn) {
                LoadResult.Page(
                    data = listOf(Listable.EmptyState),
                    prevKey = null,
                    nextKey = null
                )
            } else if (page.items.isEmpty()) {
                LoadResult.Page(
                    data = listOf(Listable.EmptyState),
                    prevKey = null,
                    nextKey = null
                )
            } else {
                // For example, key 2 with more pages gives next key 3; there is never a previous
                // key because loading always starts at page 1.
                val nextKey = if (page.pagination.hasNextPage) key + 1 else null
                LoadResult.Page(
                    data = page.items.map { item ->
                        Listable.Item(item)
                    },
                    prevKey = null,
                    nextKey = nextKey
                )
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
