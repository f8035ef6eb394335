/*
 * Builds the TV library screen's rows and publishes them through a single state flow. A refresh
 * runs when the view model is created and again whenever the authentication live data emits, and
 * callers can also trigger it through refresh. Each refresh cancels the previous load, fetches the
 * Continue Watching and My List pages concurrently on the IO dispatcher, and turns them into
 * Leanback rows. The result is written back as one state value. Loading and error flags depend on
 * whether rows from an earlier refresh already exist, so good content survives a later failure.
 */
package tv.vhx.tv.home.library

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.vimeo.player.ott.models.Item
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.response.ItemsPage
import tv.vhx.controllers.UserController
import tv.vhx.tv.adapter.ItemsRowAdapter
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.tv.row.ItemsListRow
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext

class TvLibraryViewModel : ViewModel() {

    /**
     * Immutable snapshot of the screen. A successful load clears error, and a failed one sets it
     * only while listRows is empty.
     */
    data class TvLibraryScreenState(
        val isLoading: Boolean = false,
        val listRows: List<ListRow> = emptyList(),
        val error: Throwable? = null
    )

    private val _libraryScreenState = MutableStateFlow(TvLibraryScreenState())
    val libraryScreenState: StateFlow<TvLibraryScreenState> = _libraryScreenState

    /**
     * Holds the most recent load so the next refresh can cancel it before starting another.
     */
    private var loadListsJob: Job? = null

    init {
        // Reload the library whenever the authentication state changes
        viewModelScope.launch {
            AccessApiClient.authenticatedLiveData.asFlow().collectLatest {
                refresh()
            }
        }
    }

    private fun updateTvLibraryScreenState(updateBlock: (TvLibraryScreenState) -> TvLibraryScreenState) {
        _libraryScreenState.value = updateBlock(_libraryScreenState.value)
    }

    fun refresh() {
        // When logged out, nothing changes, so any rows already published stay on screen.
        if (!VHXApplication.preferences.isLoggedIn) return

        // Don't show the loading if we already have content from a previous refresh
        _libraryScreenState.value.apply {
            // The spinner shows only when no existing row has any items. A first load shows it,
            // but a previous My List row holding just the empty placeholder has size 1, so it does
            // not.
            _libraryScreenState.value = copy(
                isLoading = listRows.none { it.adapter.size() != 0 }
            )
        }

        // Cancel any ongoing refreshing job just in case
        loadListsJob?.cancel()

        loadListsJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val listRows = arrayListOf<ListRow>()
                // Used as the parent of both fetches so a failure in one does not cancel the
                // other. The exception only surfaces when that deferred is awaited.
                val refreshJob = SupervisorJob()
                val presenter = CardPresenter.getInstance()

                val continueWatchingRefreshDeferred = async(Dispatchers.IO + refreshJob) {
                    // A null result from the manager or its refresh falls back to an empty page,
                    // so the row is skipped instead of failing.
                    UserController.withResumeManager { it.refresh(ITEMS_PER_PAGE) }?.await()?.itemsPage ?: ItemsPage.empty
                }
                val myListRefreshDeferred = async(Dispatchers.IO + refreshJob) {
                    UserController.withMyListManager { it.refresh(ITEMS_PER_PAGE) }?.await()?.itemsPage ?: ItemsPage.empty
                }

                // Row Continue Watching
                val continueWatchingPage = continueWatchingRefreshDeferred.await()
                // Continue Watching is added only when it has items, and it always takes initial
                // focus when present.
                if (continueWatchingPage.items.isNotEmpty()) {
                    UserController.withResumeManager { it.collection }?.let {
                        val continueWatchingHeader = HeaderItem(it.id, it.title)
                        listRows.add(ItemsListRow(
                            continueWatchingHeader.id,
                            continueWatchingHeader,
                            itemsRowAdapter(presenter, it.getItemsList(continueWatchingPage)),
                            isFocusedFirst = true
                        ))
                    }
                }

                // Row My List
                UserController.withMyListManager { it.collection }?.let {
                    val myListHeader = HeaderItem(it.id, it.title)
                    // The My List page is awaited only when a My List collection exists.
                    val myListItemsPage = myListRefreshDeferred.await()
                    // An empty list still produces a row, holding one placeholder card and an
                    // explanatory header description.
                    val myListItemsList = if (myListItemsPage.items.isEmpty()) {
                        myListHeader.description = VHXApplication.getString(R.string.library_my_list_empty_state_message_tv_text)
                        listOf(CardPresenter.CardItem.EmptyItem)
                    } else {
                        myListHeader.description = null
                        it.getItemsList(myListItemsPage)
                    }
                    // This row takes focus first only when Continue Watching was not added.
                    listRows.add(ItemsListRow(
                        myListHeader.id,
                        myListHeader,
                        itemsRowAdapter(presenter, myListItemsList),
                        isFocusedFirst = listRows.isEmpty()
                    ))
                }

                // A success replaces all rows and clears any earlier error.
                _libraryScreenState.value = _libraryScreenState.value.copy(
                    isLoading = false,
                    listRows = listRows,
                    error = null
                )
            } catch (e: CancellationException) {
                // Rethrown so a cancelled load ends quietly instead of being reported through the
                // error state.
                throw e
            } catch (e: Exception) {
                // On failure, existing rows are left untouched; only an empty screen switches to
                // the error state.
                _libraryScreenState.value.apply {
                    // Only show the error state if we still haven't got good
                    // content from previous attempts to refresh.
                    _libraryScreenState.value = if (this.listRows.isEmpty()) {
                        copy(isLoading = false, error = e)
                    } else {
                        this
                    }
                }
            }
        }
    }

    /**
     * Wraps each item with this collection as its parent context. A View All card is appended when
     * the total count exceeds the page size; for example, a count of 25 gives 10 cards plus View
     * All, while a count of 10 gives none.
     */
    private fun Item.getItemsList(page: ItemsPage<out Item>): List<CardPresenter.CardItem> {
        val items = page.items.map {
            CardPresenter.CardItem.Item(ItemContext(it, ContextParent.from(this)))
        }.toMutableList<CardPresenter.CardItem>()
        if (page.pagination.count > ITEMS_PER_PAGE) {
            items.add(CardPresenter.CardItem.ViewAll.Parent(this))
        }
        return items.toList()
    }

    private fun itemsRowAdapter(
        presenter: CardPresenter,
        items: List<CardPresenter.CardItem>
    ): ItemsRowAdapter {
        return ItemsRowAdapter(presenter).also { it.setItems(items) }
    }

    companion object {
        /**
         * Used both as the requested page size and as the threshold for adding View All.
         */
        private const val ITEMS_PER_PAGE = 10
    }
}
