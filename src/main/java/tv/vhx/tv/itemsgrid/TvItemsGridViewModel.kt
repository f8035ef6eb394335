/*
 * Exposes a paged stream of grid items together with the item count of whichever paging source is
 * currently active. Whenever Paging asks for a new source, the factory lambda builds one and
 * publishes it to lastSourceFlow. As a result, the count flow, the synchronous itemsCount and
 * refresh all follow the newest source rather than the first one.
 */
package tv.vhx.tv.itemsgrid

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.vimeo.player.ott.models.Item

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest

import tv.vhx.tv.data.CountableItemsPagingSource

class TvItemsGridViewModel(
    sourceFactory: () -> CountableItemsPagingSource,
    cached: Boolean = true
) : ViewModel() {

    /**
     * Starts with the empty source so that reads made before the first load still have a source to
     * call.
     */
    private val lastSourceFlow = MutableStateFlow(CountableItemsPagingSource.empty)

    @OptIn(ExperimentalCoroutinesApi::class)
    val itemsCountFlow = lastSourceFlow.flatMapLatest { it.count }
    val pagingSourceFactory: InvalidatingPagingSourceFactory<Int, Item> = InvalidatingPagingSourceFactory {
        val source = sourceFactory()
        lastSourceFlow.tryEmit(source)
        source
    }

    /**
     * When cached is true, pages are kept in viewModelScope and shared between collectors. When it
     * is false, each collection of the flow runs its own pager.
     */
    val itemsPagingDataFlow: Flow<PagingData<Item>> = Pager(
        config = PagingConfig(pageSize = 0, prefetchDistance = 50, enablePlaceholders = true),
        pagingSourceFactory = {
            sourceFactory().also { lastSourceFlow.tryEmit(it) }
        },
    ).flow.let { if (cached) it.cachedIn(viewModelScope) else it }

    val itemsCount: Int
        get() = lastSourceFlow.value.count.value

    fun refresh() {
        // Invalidating the current source makes Paging request a new one from the factory lambda,
        // and that lambda then updates lastSourceFlow.
        lastSourceFlow.value.invalidate()
    }

    class Factory(
        private val sourceFactory: () -> CountableItemsPagingSource,
        private val isCached: Boolean = true
    ): ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            TvItemsGridViewModel(sourceFactory, isCached) as T
    }
}
