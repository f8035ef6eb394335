/*
 * Holds the state for a TV browse screen: a cached, paged flow of category rows and a periodic
 * poll of live-content status. Category pages come from a Pager whose source factory can be
 * invalidated to reload everything. Live items are handed in through setLiveContent under a lock
 * on a shared list. The nested checker reads snapshots of that list on a timer, queries each live
 * item's status and publishes a map keyed by item id.
 */
package tv.vhx.tv.home.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.vimeo.player.ott.api.OttClient
import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.OttVideo
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.video.Video
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.tv.home.explore.data.TvBrowseCategoriesPagingSource
import tv.vhx.tv.row.CollectionItemsListRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import java.util.concurrent.TimeUnit

class TvBrowseViewModel: ViewModel() {

    private val liveContentItems = mutableListOf<Item>()
    /**
     * The provider copies the list under the same lock that setLiveContent uses, so the polling
     * loop iterates over a snapshot while the screen replaces the items.
     */
    private val liveContentStatusChecker = LiveContentStatusChecker(
        scope = viewModelScope,
        contentProvider = { synchronized(liveContentItems) { liveContentItems.toList() } }
    )
    /**
     * Emits an empty map first, then one map per published round, holding only the items whose
     * status request succeeded.
     */
    val liveContentStatusFlow = liveContentStatusChecker.updatedItems

    private val pagingSourceFactory: InvalidatingPagingSourceFactory<Int, CollectionItemsListRow> = InvalidatingPagingSourceFactory {
        TvBrowseCategoriesPagingSource(viewModelScope)
    }

    /**
     * cachedIn keeps already loaded pages in viewModelScope, so a new collector gets them without
     * another request.
     */
    val categoriesFlow: Flow<PagingData<CollectionItemsListRow>> = Pager(
        config = PagingConfig(pageSize = 0, prefetchDistance = 10, enablePlaceholders = false),
        pagingSourceFactory = pagingSourceFactory
    ).flow.cachedIn(
        scope = viewModelScope
    )

    override fun onCleared() {
        super.onCleared()
        liveContentStatusChecker.stopCheck()
    }

    /**
     * Refresh the whole explore page. This action will drop all already retrieved results and request
     * them again from the API.
     */
    fun refresh() {
        // The Pager then asks the factory for a new TvBrowseCategoriesPagingSource and loads from
        // the start.
        pagingSourceFactory.invalidate()
    }

    fun startLiveCheck() {
        liveContentStatusChecker.startCheck()
    }

    fun stopLiveCheck() {
        liveContentStatusChecker.stopCheck()
    }

    /**
     * An empty list makes every polling round skip its requests until items are set again.
     */
    fun setLiveContent(items: List<Item>) {
        synchronized(liveContentItems) {
            liveContentItems.clear()
            liveContentItems.addAll(items)
        }
    }

    class LiveContentStatusChecker(
        private val scope: CoroutineScope,
        private val contentProvider: () -> List<Item>,
        private val siteApiClient: VimeoOTTApiClient.SiteApiClient = BrandInteractor.siteApiClient,
        private val checkIntervalInSeconds: Long = 20
    ) {

        private var liveUpdatesJob: Job? = null

        /**
         * The counter makes each published pair distinct, because a StateFlow drops a value equal
         * to the current one. It starts at Int.MIN_VALUE, so the first publish carries MIN_VALUE +
         * 1 even if its map equals an earlier one.
         */
        private val _updatedItems = MutableStateFlow<Pair<Int, Map<Long, Item>>>(Int.MIN_VALUE to emptyMap())
        val updatedItems = _updatedItems.map { it.second }

        fun stopCheck() {
            liveUpdatesJob?.cancel()
        }

        fun startCheck() {
            // After stopCheck the old job is no longer active, so the next call starts a fresh
            // loop.
            if (liveUpdatesJob?.isActive == true) return

            liveUpdatesJob = scope.launch(Dispatchers.IO) {
                while (isActive) {
                    // The wait comes before each round, so with the default interval the first
                    // result arrives about 20 seconds after startCheck.
                    delay(TimeUnit.SECONDS.toMillis(checkIntervalInSeconds))
                    val itemsToCheck = contentProvider().filter {
                        it is LiveEvent || (it is OttVideo && it.isLiveVideo)
                    }
                    if (itemsToCheck.isEmpty()) continue

                    // A failed request leaves its item out of this map, so collectors see only the
                    // items that were refreshed in this round.
                    val updatedItems = HashMap<Long, Item>(itemsToCheck.size)

                    itemsToCheck.forEachIndexed { _, item ->
                        if (!isActive) return@forEachIndexed
                        when(item) {
                            is LiveEvent -> {
                                try {
                                    val liveEvent = siteApiClient
                                        .liveEvent(item.id)
                                        .status
                                        .await()
                                    // If the event has no latest video, latestVideo stays null and
                                    // only the copied event is stored.
                                    val existingVideo = item.latestVideo
                                    updatedItems[item.id] =
                                        item.copy(latestVideo = existingVideo?.copy(liveEvent.latestVideoId, liveEvent.liveStatus))
                                } catch (throwable: Exception) {
                                    // Keep the same liveEvent
                                }
                            }
                            is Video -> {
                                if (item.isLiveVideo) {
                                    try {
                                        val liveStatus = OttClient.getInstance()
                                            .getLiveStatus(item.id)
                                            .await()
                                        // This changes the same object that the live content list
                                        // holds, so the published map and the list share the
                                        // instance.
                                        item.liveStatus = liveStatus
                                        updatedItems[item.id] = item
                                    } catch (throwable: Exception) {
                                        // Keep the same liveStatus
                                    }
                                }
                            }
                        }
                    }

                    // If nothing changed, every request failed or the check was stopped meanwhile,
                    // nothing is published and collectors keep their last map.
                    if (updatedItems.isNotEmpty() && isActive) {
                        // The map replaces the previous one completely and is not merged with it.
                        _updatedItems.value = _updatedItems.value.first.inc() to updatedItems
                    }
                }
            }
        }
    }
}
