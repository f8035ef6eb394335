/*
 * Keeps one paging flow of items per season id for as long as the view model lives. Each flow is
 * built lazily from a collection paging source, and callers can ask for it to be cached in the
 * view model's scope.
 */
package tv.vhx.tv.itemsgrid

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.vimeo.player.ott.models.Item

import kotlinx.coroutines.flow.Flow

class TvSeasonsItemsViewModel : ViewModel() {

    private val itemsPagingDataFlowMap = mutableMapOf<Long, Flow<PagingData<Item>>>()

    fun getFlowFor(
        seasonId: Long,
        useCache: Boolean
    ): Flow<PagingData<Item>> {
        // The map is keyed by season id, so repeated calls for the same season reuse the stored
        // Pager flow rather than creating another.
        return itemsPagingDataFlowMap.getOrPut(seasonId) {
            newFlowFor(seasonId)
        }.let {
            if (useCache) it.cachedIn(viewModelScope) else it
        }
    }

    private fun newFlowFor(
        seasonId: Long,
    ): Flow<PagingData<Item>> {
        return Pager(PagingConfig(0, 50, true)) {
            ItemsPagingSourceFactory(
                ItemsPagingSourceFactory.ContentType.Collection(seasonId)
            ).create()
        }.flow
    }

}
