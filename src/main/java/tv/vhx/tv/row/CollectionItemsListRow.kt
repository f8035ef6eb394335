package tv.vhx.tv.row

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import tv.vhx.api.models.collection.Collection
import tv.vhx.browse.CollectionItemsSource
import tv.vhx.tv.adapter.CardItemDiffCallback
import tv.vhx.tv.adapter.ItemsRowAdapter
import tv.vhx.tv.presenter.CardPresenter

/**
 * A browse row of one collection. Its cards come from [source]: the row starts collecting them
 * when it is bound and stops when it is unbound.
 * [listPresenter] is the adapter the row's cards are shown with.
 */
class CollectionItemsListRow(
    val collection: Collection,
    header: HeaderItem?,
    listPresenter: ObjectAdapter,
    val source: CollectionItemsSource<CardPresenter.CardItem>,
    val showWatchlist: Boolean = false
) : ListRow(collection.id, header, listPresenter) {

    private var bindJob: Job? = null

    fun onBind(scope: CoroutineScope?) {
        bindJob?.cancel()
        bindJob = scope?.launch {
            source.flow.collect { items ->
                when (val rowAdapter = adapter) {
                    is ItemsRowAdapter -> rowAdapter.setItems(items)
                    is ArrayObjectAdapter -> rowAdapter.setItems(items, CardItemDiffCallback)
                }
            }
        }
    }

    fun unbind() {
        bindJob?.cancel()
        bindJob = null
    }
}
