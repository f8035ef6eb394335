package tv.vhx.lists.tvod

import androidx.lifecycle.viewModelScope
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import tv.vhx.controllers.UserController
import tv.vhx.extension.debugLog
import tv.vhx.lists.Listable
import tv.vhx.lists.UserListViewModel

/**
 * Builds a paged flow of purchases from PurchasesDataSource, ten items per page, cached in
 * viewModelScope. invalidate makes the current source invalid so the Pager loads from a new one,
 * and deleteExpiredPurchases runs the purge in a coroutine.
 */
class PurchaseViewModel : UserListViewModel() {
    /**
     * The factory keeps track of the sources it creates, so its invalidate() can reach the live
     * source and the Pager then asks it for a new PurchasesDataSource.
     */
    private val itemsSourceFactory = InvalidatingPagingSourceFactory<Int, Listable> { PurchasesDataSource() }

    val itemsFlow: Flow<PagingData<Listable>> = Pager(
        config = PagingConfig(pageSize = 10, prefetchDistance = 10),
        pagingSourceFactory = itemsSourceFactory
    ).flow.cachedIn(viewModelScope)

    fun invalidate() {
        itemsSourceFactory.invalidate()
    }

    fun deleteExpiredPurchases() {
        // The catch covers only exceptions thrown directly by withPurchasesManager or by launch,
        // not those raised later inside the launched purge.
        try {
            UserController.withPurchasesManager {
                viewModelScope.launch {
                    it.purgeExpiredPurchases()
                }
            }
        } catch (e: Exception) {
            debugLog("ERROR while deleting expired purchases", e)
        }
    }
}
