/*
 * Exposes the user's list as a paged stream and hides items removed locally since the last load.
 * Each invalidation makes the factory build a fresh data source. The cached paging stream is
 * combined with a set of pending remove actions, so a removed item drops out of every emitted page
 * at once. Clearing the actions makes every loaded item show again.
 */
package tv.vhx.lists.mylist

import androidx.lifecycle.viewModelScope
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import tv.vhx.lists.Listable
import tv.vhx.lists.UserListViewModel

class MyListViewModel : UserListViewModel() {

    sealed class MyListAction(val itemId: Long) {
        class Remove(itemId: Long): MyListAction(itemId)
    }

    /**
     * Each write replaces the whole set, which makes the combine below filter the current pages
     * again.
     */
    private val actionSetFlow = MutableStateFlow<Set<MyListAction>>(setOf())

    private val itemsSourceFactory = InvalidatingPagingSourceFactory{ MyListDataSource() }

    /**
     * Caching comes before combine, so a change to the actions filters the cached pages again
     * without reloading; page size and prefetch distance are both 10.
     */
    val itemsFlow: Flow<PagingData<Listable>> =
        Pager(config = PagingConfig(10, 10),
            pagingSourceFactory = itemsSourceFactory)
            .flow
            .cachedIn(viewModelScope)
            .combine(actionSetFlow) { pagingData, actions ->
                // Hide items removed since the last load
                pagingData.filter { listable ->
                    listable !is Listable.Item || actions.none { action ->
                        action is MyListAction.Remove && action.itemId == listable.item.id
                    }
                }
            }

    fun invalidate() {
        itemsSourceFactory.invalidate()
    }

    fun onMyListItemRemoved(id: Long) {
        // A new set is built instead of changing the old one, so the state flow sees a different
        // value and emits.
        actionSetFlow.value = HashSet(actionSetFlow.value + MyListAction.Remove(id))
    }

    fun clearMyListActions() {
        actionSetFlow.value = setOf()
    }
}
