package tv.vhx.tv.adapter

import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.SinglePresenterSelector
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

import kotlinx.coroutines.flow.Flow

import tv.vhx.util.NetworkState

/**
 * Class that extends Leanback [ObjectAdapter] to support Paging3.
 *
 * Leanback's `ObjectAdapter` doesn't support Paging3 directly. In order to support it we need to use a
 * wrapper around [AsyncPagingDataDiffer].  This wrapper class does that and exposes the methods needed to
 * use Paging3 with Leanback.
 *
 * @param diffCallback Used to decide whether two [T] represent the same Item in the underlying [AsyncPagingDataDiffer].
 *
 * @param T The type of items in the list.
 */
class PagingObjectAdapter<T : Any> @JvmOverloads constructor(
    diffCallback: DiffUtil.ItemCallback<T> = EmptyDiffItemCallback()
) : ObjectAdapter() {

    /**
     * The differ's list changes are forwarded as ObjectAdapter notifications through the inner
     * callback.
     */
    private val differ: AsyncPagingDataDiffer<T> =
        AsyncPagingDataDiffer<T>(diffCallback, ObjectAdapterListUpdateCallback())

    /**
     * Contains the [CombinedLoadStates] for this PagingObjectAdapter. Useful for showing loading indicators,
     * error states, etc..
     */
    val loadStateFlow: Flow<CombinedLoadStates> = differ.loadStateFlow

    /**
     * Emits a signal every time the paged data is updated.
     */
    val onPagesUpdatedFlow: Flow<Unit> = differ.onPagesUpdatedFlow

    /**
     * Returns a [LiveData] with the [NetworkState] of this [PagingObjectAdapter]. Useful for managing
     * UI items, such as loading indicators.
     */
    val networkState: LiveData<NetworkState> = loadStateFlow
        .asLiveData()
        .map {
            // Only the source's initial (refresh) load is reflected. Append and prepend loads
            // never change this state.
            val refresh = it.source.refresh
            when (refresh) {
                is LoadState.Loading -> NetworkState.LOADING
                is LoadState.Error -> NetworkState.error(refresh.error.message, refresh.error)
                is LoadState.NotLoading -> NetworkState.LOADED
            }
        }

    /**
     * Create a PagingObjectAdapter with [PresenterSelector].
     * @param presenterSelector The [PresenterSelector] used to represent an item.
     * @param diffCallback Used to decide whether two [T] represent the same Item in the underlying [AsyncPagingDataDiffer].
     */
    constructor(
        presenterSelector: PresenterSelector,
        diffCallback: DiffUtil.ItemCallback<T> = EmptyDiffItemCallback()
    ) : this(diffCallback) {
        // Runs after the primary constructor, so the differ already exists when the selector is
        // set.
        setPresenterSelector(presenterSelector)
    }

    /**
     * Create a PagingObjectAdapter with [Presenter].
     * @param presenter The [Presenter] used to represent an item.
     * @param diffCallback Used to decide whether two [T] represent the same Item in the underlying [AsyncPagingDataDiffer].
     */
    constructor(
        presenter: Presenter,
        diffCallback: DiffUtil.ItemCallback<T> = EmptyDiffItemCallback()
    ) : this(SinglePresenterSelector(presenter), diffCallback)

    override fun size(): Int = differ.itemCount

    /**
     * getItem also tells the differ which position was accessed, which can trigger loading nearby
     * pages. A null item, which is a not-yet-loaded placeholder, throws here.
     */
    override fun get(position: Int): T = differ.getItem(position)!!

    /**
     * Submit new [PagingData][PagingData] to present in this adapter.
     *
     * Only the latest [PagingData][PagingData] loaded by calling this method will be considered,
     * so a previous call to this method will be invalidated by the call.
     *
     * @param pagingData The data to present.
     */
    suspend fun submitData(pagingData: PagingData<T>) {
        // Suspends while this data is being presented. A later submitData call cancels it, so call
        // it from a scope that lives as long as the UI.
        differ.submitData(pagingData)
    }

    /**
     * A snapshot taken at call time. It includes placeholder slots as null entries.
     */
    fun getItems(): List<T> = differ.snapshot().items

    /**
     * Refresh the data presented by this adapter.
     */
    fun refresh() {
        differ.refresh()
    }

    /**
     * Nothing ever matches, so every update is reported as removals and insertions, with no moves
     * or in-place changes.
     */
    private class EmptyDiffItemCallback<T : Any> : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = false
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = false
    }

    inner class ObjectAdapterListUpdateCallback : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            this@PagingObjectAdapter.notifyItemMoved(fromPosition, toPosition)
        }

        /**
         * The payload is passed through so presenters can do partial rebinds.
         */
        override fun onChanged(position: Int, count: Int, payload: Any?) {
            this@PagingObjectAdapter.notifyItemRangeChanged(position, count, payload)
        }
    }

}
