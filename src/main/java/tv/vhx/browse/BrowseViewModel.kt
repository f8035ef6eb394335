/*
 * Holds the state of the browse screen: a featured row, a resume row, a notification row and a
 * paged list of category rows, each exposed as a Flow driven by a RefreshableFlowSource or by a
 * Pager. Each row's items source is created once and cached in categoryItemsSourceMap by
 * collection id, so later emissions of the same collection reuse the same loader. The paging
 * source is handed refreshFeaturedRowFlow, and reloadResumeRow feeds the resume row through the
 * resume manager. startLiveCheck polls live status of featured items and publishes changed items
 * through updatedFeaturedBrowseRows; onCleared cancels that polling and clears the Rx
 * subscriptions.
 */
package tv.vhx.browse

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map

import com.vimeo.player.ott.api.OttClient
import com.vimeo.player.ott.models.Item

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

import java.util.concurrent.TimeUnit

import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.CollectionWithItems
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.video.Video
import tv.vhx.controllers.UserController
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext

class BrowseViewModel(siteId: Long) : ViewModel() {

    companion object {
        const val FEATURED_PAGE_SIZE = 50
        const val MAX_ITEMS_PER_ROW = 9

        /**
         * Interpreted as seconds: startLiveCheck converts it with TimeUnit.SECONDS, giving a 20000
         * ms pause between polls.
         */
        const val LIVE_REFRESH_DELAY: Long = 20
        internal fun resumeRowItemsMapper(
            collectionWithItems: CollectionWithItems<Item>,
            contextParent: ContextParent.Collection.Resume,
            itemList: List<Item>
        ): List<BrowseRowItem> {
            // Caps the row at MAX_ITEMS_PER_ROW real items plus one see-more entry. For 15 items,
            // indices 0 to 8 become item entries, index 9 becomes the see-more entry and indices
            // 10 to 14 map to null and are dropped, leaving 10 entries.
            return itemList.mapIndexedNotNull { i: Int, item: Item ->
                when {
                    i == MAX_ITEMS_PER_ROW -> { BrowseRowItem.SeeMoreRowItem(collectionWithItems.collection) }
                    i > MAX_ITEMS_PER_ROW -> null
                    // ExtraFile items get their own row item type; every other item becomes a
                    // plain RowItem, both tied to the Resume context parent.
                    item is ExtraFile -> {
                        BrowseRowItem.ExtraRowItem(ItemContext(item, contextParent))
                    }
                    else -> {
                        BrowseRowItem.RowItem(ItemContext(item, contextParent))
                    }
                }
            }
        }
    }

    val siteApiClient: VimeoOTTApiClient.SiteApiClient = VimeoOTTApiClient.site(siteId)

    /**
     * The callback re-triggers the notification row flow, so notificationRowFlow recomputes its
     * row.
     */
    internal val notificationsController = NotificationsController { refreshNotificationRowFlow.refresh() }
    private val refreshNotificationRowFlow = RefreshableFlowSource<Unit>(null)
    private val refreshFeaturedRowFlow = RefreshableFlowSource<tv.vhx.api.models.collection.Collection>(null)
    private val refreshResumeRowFlow = RefreshableFlowSource<CollectionWithItems<Item>>(null)
    private var liveUpdatesJob: Job? = null
    internal val compositeDisposable = CompositeDisposable()

    /**
     * Keeping the factory lets reloadBrowse invalidate the current paging source, after which the
     * Pager asks the factory for a fresh CategoriesPagingSource.
     */
    private var browsePagingSourceFactory = InvalidatingPagingSourceFactory { CategoriesPagingSource(siteApiClient, refreshFeaturedRowFlow) }

    private val categoriesPager = Pager(PagingConfig(
        pageSize = 0,
        prefetchDistance = 5,
        enablePlaceholders = false
    ), pagingSourceFactory = browsePagingSourceFactory)

    // Map of ItemsSources that have already been set up, keyed on id. The key used to
    // represent the resume row is -1.
    internal val categoryItemsSourceMap = hashMapOf<Long, ItemsSource<BrowseRowItem>>()

    // If rows are being updated, they will be added to this map temporarily so that the UI can
    // be updated accordingly.
    internal val updatedFeaturedBrowseRows = RefreshableFlowSource(hashMapOf<Long, BrowseRowItem>())

    /**
     * Set only when a featured source is newly created, not when one is reused from the map; the
     * live check reads its current items.
     */
    internal var featuredRowItemsSource: CollectionItemsSource<BrowseRowItem>? = null

    /**
     * The flow for the FeaturedRow of the browse screen. This [Flow] emits a new
     * [BrowseRow.CategoryRow] each time a new [Collection] is emitted, reusing the
     * [FeaturedRowItemsSource] already held in [categoryItemsSourceMap] for that [Collection] if there is one.
     */
    val featuredRowFlow: Flow<BrowseRow> = refreshFeaturedRowFlow.flow.mapNotNull {  collection ->
        collection?.let {
            // The cache means a collection that emits again keeps the items already loaded by its
            // existing source.
            val itemsSource = categoryItemsSourceMap[collection.id] ?: FeaturedRowItemsSource(
                    this, collection, siteApiClient, FEATURED_PAGE_SIZE, viewModelScope, ::featuredRowItemsMapper, { Item.Type.Series in it.accessTypes }, ::featuredItemDetailFetcher, FeaturedPlaceholderFunction
            ).also { source ->
                categoryItemsSourceMap[collection.id] = source
                featuredRowItemsSource = source
            }
            BrowseRow.CategoryRow(collection, itemsSource)
        }
    }

    /**
     * This [Flow] emits a new [PagingData] of [BrowseRow.CategoryRow] each time a new [PagingData]
     * with a list of [Collection] is emitted. When this [PagingData] is mapped each [Collection] it contains
     * will be mapped to a [BrowseRow.CategoryRow] containing a [tv.vhx.browse.CategoryItemsSource] that
     * will load its own items.
     */
    val categoriesFlow: Flow<PagingData<BrowseRow.CategoryRow>> = categoriesPager.flow.map { collectionPagingData ->
        collectionPagingData.map { collection ->
            val itemsSource = categoryItemsSourceMap[collection.id] ?: CategoryItemsSource(
                    this, collection, siteApiClient, ::categoryItemSourceMapper, CategoryPlaceholderFunction
            ).also { itemsSource ->
                categoryItemsSourceMap[collection.id] = itemsSource
            }
            BrowseRow.CategoryRow(collection, itemsSource)
        }
    }.cachedIn(viewModelScope)

    /**
     * The flow for the ResumeRow of the browse screen. Each time [refreshResumeRowFlow] emits, a
     * [BrowseRow.CategoryRow] with a [ResumeRowItemsSource] is emitted, or null when there is
     * nothing to resume.
     */
    val resumeRowFlow: Flow<BrowseRow?> = refreshResumeRowFlow.flow.map {  categoryWithItems ->
        categoryWithItems?.let {
            val contextParent = ContextParent.Collection.Resume
            // Key -1 keeps the first ResumeRowItemsSource for the life of the view model, so later
            // emissions only change the collection in the row; fresh resume items reach the row
            // through that source's load.
            val itemsSource = categoryItemsSourceMap[-1] ?: ResumeRowItemsSource(
                    categoryWithItems.itemsPage.items, it, contextParent, this
            ).also { itemsSource -> categoryItemsSourceMap[-1] = itemsSource }
            BrowseRow.CategoryRow(categoryWithItems.collection, itemsSource)
        }
    }

    /**
     * The flow for the NotificationRow of the browse screen. Each time [refreshNotificationRowFlow]
     * is refreshed, [notificationRowMapper] maps it to a [BrowseRow].
     */
    val notificationRowFlow: Flow<BrowseRow?> = refreshNotificationRowFlow.flow.map {
        // The emitted Unit is ignored; each refresh just rebuilds the row from the view model's
        // current state.
        notificationRowMapper(this)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the polling job first stops further status requests before the Rx
        // subscriptions are cleared.
        stopLiveCheck()
        compositeDisposable.clear()
    }

    fun refreshNotificationRowFlow() {
        refreshNotificationRowFlow.refresh()
    }

    fun startLiveCheck() {
        // Prevents a second polling loop while one is still running; a finished or cancelled job
        // allows a restart.
        if (liveUpdatesJob?.isActive == true) {
            return
        }

        liveUpdatesJob = viewModelScope.launch {
            while (this.isActive) {
                // The wait comes before the first check, so the first status update arrives one
                // full delay after starting.
                delay(TimeUnit.SECONDS.toMillis(LIVE_REFRESH_DELAY))
                val itemsToUpdate = HashMap<Long, BrowseRowItem>()
                var shouldUpdate = false
                // Works on a snapshot of the featured items; with no featured source yet the pass
                // sees an empty list and the loop ends.
                val currentFeaturedItems = featuredRowItemsSource?.currentValue ?: emptyList()
                for (browseItem in currentFeaturedItems) {
                    if (!this.isActive) {
                       break
                    }

                    // Placeholders and other non-RowItem entries carry no item to poll.
                    if (browseItem !is BrowseRowItem.RowItem) { continue }
                    val item = browseItem.itemContext.item

                    if (item is LiveEvent) {
                        shouldUpdate = true
                        try {
                            val latestVideo = siteApiClient.liveEvent(item.id).status.await()
                            // If the event has no latestVideo, the copy yields null and the
                            // updated item is stored with no latest video.
                            val latestVideoData = item.latestVideo?.copy(
                                    id = latestVideo.latestVideoId,
                                    status = latestVideo.liveStatus
                            )
                            val updatedItem = item.copy(latestVideo = latestVideoData)
                            itemsToUpdate[item.id] = BrowseRowItem.RowItem(browseItem.itemContext.copy(item = updatedItem))
                        } catch (e: Exception) {
                            // Cancellation is rethrown so stopLiveCheck and onCleared can end the
                            // loop; other failures are swallowed per item.
                            if (e is CancellationException) throw e
                            // A failed status check leaves the item unchanged.
                        }
                    } else if (item is Video && item.isLiveVideo) {
                        shouldUpdate = true
                        try {
                            val liveStatus = OttClient.getInstance().getLiveStatus(item.id).await()
                            // The Video is changed in place and then wrapped in a new item context
                            // so that it is published as a new row item.
                            item.liveStatus = liveStatus
                            itemsToUpdate[item.id] = BrowseRowItem.RowItem(browseItem.itemContext.copy(item = item))
                        } catch (e: Exception) {
                            if (e is CancellationException) throw e
                            // A failed status check leaves the item unchanged.
                        }
                    }
                }
                // shouldUpdate is true once any live item is seen, even if all of its checks
                // failed, in which case an empty map is published. With no live items at all the
                // job returns and polling stops until startLiveCheck is called again.
                if (shouldUpdate) {
                    // Assigning a new map replaces every override from the previous pass.
                    updatedFeaturedBrowseRows.value = itemsToUpdate
                } else {
                    return@launch
                }
            }
        }
    }

    fun stopLiveCheck() {
        liveUpdatesJob?.cancel()
        // Empties the current override map in place rather than assigning a new one.
        updatedFeaturedBrowseRows.value.clear()
    }

    fun reloadBrowse() {
        updatedFeaturedBrowseRows.value.clear()

        // Forces the category pager, and so the featured collection, to load again.
        browsePagingSourceFactory.invalidate()

        reloadResumeRow()
    }

    fun reloadResumeRow() {
        UserController.withResumeManager {
            val observable = it.refresh()
            // A result with no items is turned into null, so resumeRowFlow emits null instead of
            // an empty row. Adding the subscription to compositeDisposable ties it to onCleared.
            val disposable = observable.subscribe { categoryWithItems, _ ->
                refreshResumeRowFlow.value = if (categoryWithItems?.itemsPage?.items.isNullOrEmpty()) null else categoryWithItems
            }
            disposable.addTo(compositeDisposable)
        }
    }

    /**
     * Builds a BrowseViewModel for the given id whatever modelClass is requested, returning it
     * through an unchecked cast.
     */
    class Factory(val productId: Long) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BrowseViewModel(productId) as T
        }
    }
}
