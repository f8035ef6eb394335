/*
 * Pages the site's categories into leanback list rows, one row per category, each carrying its own
 * CollectionItemsSource that loads that category's items. Page keys start at 1 and only move
 * forward: nextKey follows the response's hasNextPage flag and prevKey is always null. Featured
 * categories get a headerless row with FeaturedCardPresenter and 50-item pages. All other
 * categories go through toListRow, which gives them a header, 10-item pages and a see-more slot.
 */
package tv.vhx.tv.home.explore.data

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx2.await
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.thumbnailTypeOrDefault
import tv.vhx.browse.CollectionItemsSource
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.tv.adapter.ItemsRowAdapter
import tv.vhx.tv.home.explore.featured.FeaturedCardPresenter
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.tv.row.CollectionItemsListRow
import tv.vhx.ui.item.ItemContext

// Url version?
internal class TvBrowseCategoriesPagingSource(
    private val coroutineScope: CoroutineScope,
) : PagingSource<Int, CollectionItemsListRow>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CollectionItemsListRow> {
        // A null key means the initial load, which starts at page 1.
        val page = params.key ?: 1
        // Any exception from the categories request is returned as LoadResult.Error, so Paging
        // reports the failure and no rows are mapped for that page.
        val response = try {
            BrandInteractor.siteApiClient.categories(page).await()
        } catch (e: Exception) {
            return LoadResult.Error(e)
        }

        val mapped = response.categories.mapIndexed { index, collection ->
            when {
                // Featured categories never reach the position check, so a featured first category
                // does not get showWatchlist.
                collection.isFeatured -> {
                    // TODO: Magic number?
                    val presenter = ArrayObjectAdapter(FeaturedCardPresenter)
                    CollectionItemsListRow(
                        collection = collection,
                        header = null,
                        listPresenter = presenter,
                        source = CollectionItemsSource(
                            siteApiClient = BrandInteractor.siteApiClient,
                            collection = collection,
                            coroutineScope = coroutineScope,
                            pageSize = 50,
                            itemMapper = CardPresenter.CardItem::Item,
                            extraFileMapper = { CardPresenter.CardItem.Item(ItemContext(it.item, it.parent)) },
                            viewAllMapper = { CardPresenter.CardItem.ViewAll.Parent(it) },
                            placeholderMapper = { CardPresenter.CardItem.Placeholder },
                        )
                    )
                } else -> {
                    // The index restarts at 0 for every page, so only the first page passes it on
                    // and showWatchlist is set for its first category alone.
                    collection.toListRow(if (page == 1) index else -1)
                }
            }
        }

        // For example, page 2 with hasNextPage true gives a nextKey of 3, while false gives null
        // and ends appending.
        val nextKey = if (response.pagination.hasNextPage) page + 1 else null

        return LoadResult.Page(
            data = mapped,
            prevKey = null,
            nextKey = nextKey
        )
    }

    /**
     * Returning null makes a refresh load with a null key, which restarts from page 1 rather than
     * near the current scroll position.
     */
    override fun getRefreshKey(state: PagingState<Int, CollectionItemsListRow>): Int? = null

    /**
     * Builds a headed row whose card presenter uses the collection's thumbnail type. The position
     * is the category's index on page 1 and -1 otherwise, so only the category at index 0 on page
     * 1 shows the watchlist.
     */
    private fun Collection.toListRow(position: Int) = run {
        CollectionItemsListRow(
            collection = this,
            header = HeaderItem(id, title),
            listPresenter = ItemsRowAdapter(
                CardPresenter.getInstance(CardPresenter.Config(true, true, thumbnailTypeOrDefault))
            ),
            source = CollectionItemsSource(
                siteApiClient = BrandInteractor.siteApiClient,
                collection = this,
                coroutineScope = coroutineScope,
                pageSize = 10,
                seeMorePosition = 11,
                itemMapper = CardPresenter.CardItem::Item,
                extraFileMapper = { CardPresenter.CardItem.Item(ItemContext(it.item, it.parent)) },
                viewAllMapper = { CardPresenter.CardItem.ViewAll.Parent(this) },
                placeholderMapper = { CardPresenter.CardItem.Placeholder }
            ),
            showWatchlist = position == 0
        )
    }
}
