/*
 * Pages through the site's categories for the browse screen as an RxJava paging source keyed by a
 * 1-based page number. Each load asks the site API client for one page. On page 1, a featured
 * category is taken out of the list and pushed to the refresh flow instead of being paged. Every
 * page's auto-scroll flag is saved to a preference before it becomes a page result. A maximum-page
 * error ends paging with an empty page, and any other error becomes a load error.
 */
package tv.vhx.browse

import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import io.reactivex.Single
import tv.vhx.VHXApplication
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.collection.Collection
import tv.vhx.extension.isMaximumPageReachedException

internal class CategoriesPagingSource(
    val siteApiClient: VimeoOTTApiClient.SiteApiClient,
    private val refreshFeaturedRowFlow: RefreshableFlowSource<Collection>,
) : RxPagingSource<Int, Collection>() {

    private val defaultInitKey = 1

    private var autoScrollEnabledPreference: Boolean? by AutoScrollEnabledPreference(VHXApplication.context)

    /**
     * Refresh always restarts at page 1 whatever the anchor position is, so the featured category
     * is looked up again on every refresh.
     */
    override fun getRefreshKey(state: PagingState<Int, Collection>): Int = defaultInitKey

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, Collection>> {
        val position = params.key ?: defaultInitKey

        return siteApiClient.categories(position)
                .map { page ->
                    // The featured category is only looked up on the first page
                    if (position == defaultInitKey) {
                        // Only the first featured category found is removed, from a copied list.
                        page.categories.find { it.isFeatured }?.also { featuredCollection ->
                            refreshFeaturedRowFlow.setValue(featuredCollection)
                            return@map page.copy(
                                categories = page.categories.toMutableList().apply { remove(featuredCollection) }
                            )
                        }
                    }

                    page
                }
                .map<LoadResult<Int, Collection>> { page ->
                    autoScrollEnabledPreference = page.automaticScroll

                    LoadResult.Page<Int, Collection>(
                        data = page.categories,
                        prevKey = page.pagination.page?.minus(1)?.takeIf { it > 0 },
                        nextKey = page.pagination.takeIf { it.hasNextPage }?.page?.plus(1)
                    )
                }
                .onErrorResumeNext { exception ->
                    val result = when {
                        // The empty page ends appending, and its prevKey is the requested key,
                        // which may be null.
                        exception.isMaximumPageReachedException() -> LoadResult.Page(
                            data = emptyList<Collection>(),
                            prevKey = params.key,
                            nextKey = null
                        )
                        else -> LoadResult.Error<Int, Collection>(exception)
                    }
                    return@onErrorResumeNext Single.just(result)
                }
    }
}
