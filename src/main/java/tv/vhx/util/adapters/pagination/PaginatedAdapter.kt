/*
 * Base RecyclerView adapter that loads items page by page as the user scrolls. Attaching to a
 * RecyclerView adds the scroll listener and calls reset, which clears items and queues page 1.
 * Near the end of the list the listener queues the next page if fewer than getTotalItems are held.
 * Requests sit in a TreeSet ordered by page, and consumeRequest runs the lowest one on a new
 * thread via executePageRequest only while state is Idle, so one runs at a time. Subclasses answer
 * through PageRequest.success or failed; items are appended on the UI thread and reported through
 * notifyPageUpdate and listeners.
 */
package tv.vhx.util.adapters.pagination

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.TreeSet
import tv.vhx.util.SafeLinearLayoutManager

abstract class PaginatedAdapter<X, T: RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {

    sealed class State {
        object Idle: State()
        object Loading: State()
    }

    var items: MutableList<X> = mutableListOf()
        private set

    var state: PaginatedAdapter.State = PaginatedAdapter.State.Idle
        private set

    /**
     * Fetch triggers when the unseen rows fall within this many items: with 40 items, 10 children
     * shown and first visible 22, 40 - 10 = 30 <= 22 + 8, so the next page is queued.
     */
    open val visibleThreshold = 8

    /**
     * With 0, the first failure goes straight to onRequestTimeout.
     */
    open val maxRetries = 0

    /**
     * Last page that loaded successfully; 0 before any page arrives.
     */
    private var currentPage: Int = 0

    private var targetRecyclerView: RecyclerView? = null

    /**
     * The set orders and deduplicates by page number only, so queueing a page already waiting adds
     * nothing.
     */
    private var pageRequestQueue: TreeSet<PageRequest<X>> = sortedSetOf()

    private var onItemsUpdatedListenersSet: MutableSet<(List<X>) -> Unit> = mutableSetOf()

    private var visibleThresholdOnScrollListener = VisibleThresholdOnScrollListener()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.targetRecyclerView = recyclerView
        recyclerView.addOnScrollListener(visibleThresholdOnScrollListener)
        reset()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.targetRecyclerView = null
        recyclerView.removeOnScrollListener(visibleThresholdOnScrollListener)
    }

    abstract fun executePageRequest(pageRequest: PageRequest<X>)
    abstract fun onRequestTimeout(pageRequest: PageRequest<X>)
    abstract fun notifyPageUpdate(page: Int, startIndex: Int, size: Int)
    abstract fun getTotalItems(): Int
    abstract fun setTotalItems(totalItems: Int)

    private fun dispatchItemsUpdate(fromPage: Int, newItems: List<X>) {

        // With an attached RecyclerView the update runs on its UI thread; otherwise items change
        // on the main thread with no notification.
        targetRecyclerView?.
            post {
                when(fromPage) {
                    1 -> {
                        updateAdapterItems(fromPage, newItems)

                        notifyPageUpdate(fromPage, 0, newItems.size)
                    }
                    else -> {
                        // Size is read before appending so the new rows start there: 20 items plus
                        // 10 new gives start 20, size 10.
                        val currentListSize = items.size

                        updateAdapterItems(fromPage, newItems)

                        notifyPageUpdate(
                            fromPage,
                            currentListSize,
                            newItems.size
                        )
                    }
                }

            } ?: Handler(Looper.getMainLooper()).post { updateAdapterItems(fromPage, newItems) }
    }

    private fun updateAdapterItems(fromPage: Int, newItems: List<X>) {
        when (fromPage) {
            // Page 1 replaces the whole list; later pages append.
            1 -> items.clear()
        }

        items.addAll(newItems)

        // Listeners receive the live list, not a copy made here.
        onItemsUpdatedListenersSet.forEach { it(items) }
    }

    private fun clearAdapterItems(): Boolean? = targetRecyclerView?.post { items.clear() }

    fun reset() {
        currentPage = 0

        visibleThresholdOnScrollListener.reset()

        val currentAdapterItemsCount = items.size
        items.clear()
        notifyItemRangeRemoved(0, currentAdapterItemsCount)

        // Nothing was removed above, so notify a single removal at position 0
        if (currentAdapterItemsCount == 0) {
            notifyItemRemoved(currentAdapterItemsCount)
        }

        enqueueFetchPage(currentPage + 1)
    }

    private fun enqueueFetchPage(page: Int) {
        synchronized(pageRequestQueue) {
            // This callback runs on whichever thread calls success or failed.
            PageRequest<X>(page) {

                synchronized(pageRequestQueue) {
                    when (it) {

                        is PageRequest.Result.Success -> {

                            dispatchItemsUpdate(page, it.pageItems)

                            // currentPage advances only on success, so the next threshold hit asks
                            // for the page after this one.
                            currentPage = page

                            pageRequestQueue.remove(it.request)
                        }

                        is PageRequest.Result.Failed -> {

                            // A retried request stays at the head of the queue and is run again by
                            // consumeRequest below; with maxRetries 2 it is tried three times
                            // before timing out.
                            if (it.request.retryNumber < maxRetries) {

                                it.request.retryNumber += 1
                            }
                            else {

                                onRequestTimeout(it.request)

                                pageRequestQueue.remove(it.request)
                            }
                        }
                    }

                    // Returning to Idle first lets consumeRequest start the next queued request.
                    state = PaginatedAdapter.State.Idle

                    consumeRequest()
                }

            }.apply {

                pageRequestQueue.add(this)
            }

            // Starts the request right away if nothing is running.
            consumeRequest()
        }
    }

    private fun consumeRequest() {

        synchronized(pageRequestQueue) {

            if(state == State.Idle) {
                synchronized(pageRequestQueue) {
                    // The lowest page is run but stays queued until its result removes it.
                    pageRequestQueue.firstOrNull()?.apply {

                        state = State.Loading

                        Thread {
                            executePageRequest(this)
                        }.start()
                    }
                }
            }
        }
    }

    private val hasItemsToLoad: Boolean
        get() = items.size < getTotalItems()

    private fun reachedRecyclerViewVisibleThreshold() = synchronized(this) {

        if(hasItemsToLoad) {

            enqueueFetchPage(currentPage + 1)
        }
    }

    /**
     * Equality and ordering use only page; retryNumber and the callback are ignored.
     */
    data class PageRequest<X>(val page: Int, var retryNumber: Int = 0, private val resultCallback: ((Result<X>) -> Unit)): Comparable<PageRequest<X>> {

        sealed class Result<X>(val request: PageRequest<X>) {
            class Success<X>(val pageItems: List<X>, request: PageRequest<X>) : Result<X>(request)
            class Failed<X>(request: PageRequest<X>) : Result<X>(request)
        }

        fun success(items: List<X>) {
            resultCallback(Result.Success(items, this))
        }

        fun failed() {
            resultCallback(Result.Failed(this))
        }

        override fun equals(other: Any?): Boolean {
            return other is PageRequest<*> && page == other.page
        }

        override fun compareTo(other: PageRequest<X>): Int {

            if(page < other.page) {
                return -1
            }
            else if(page > other.page) {
                return 1
            }
            return 0
        }
    }

    inner class VisibleThresholdOnScrollListener : RecyclerView.OnScrollListener() {

        /**
         * Starts at -1 so the first scroll check can always trigger.
         */
        private var lastDispatchedItemsSize = -1

        fun reset() {

            lastDispatchedItemsSize = -1
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val totalItems = items.size

            val visibleItemCount = recyclerView.childCount
            val firstVisibleItem = getFirstVisibleItem(recyclerView)

            // Triggers once per list size, so further scrolling before new items arrive queues
            // nothing more.
            if(lastDispatchedItemsSize != totalItems && totalItems - visibleItemCount <= firstVisibleItem + visibleThreshold) {

                lastDispatchedItemsSize = totalItems

                reachedRecyclerViewVisibleThreshold()
            }
        }

        /**
         * Only SafeLinearLayoutManager and GridLayoutManager report a position; any other manager
         * yields Int.MAX_VALUE.
         */
        private fun getFirstVisibleItem(recyclerView: RecyclerView?): Int {
            val layoutManager = recyclerView?.layoutManager

            return when (layoutManager) {
                is SafeLinearLayoutManager ->
                    return layoutManager.findFirstVisibleItemPosition()
                is GridLayoutManager ->
                    return layoutManager.findFirstVisibleItemPosition()
                else -> Int.MAX_VALUE
            }
        }
    }
}
