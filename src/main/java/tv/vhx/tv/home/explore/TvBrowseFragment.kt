/*
 * Fills a leanback rows list with paged category rows from TvBrowseViewModel and keeps live-item
 * cards up to date. While the view is STARTED, four coroutines run side by side. One submits
 * paging data, one switches the error screen on the refresh state, one re-registers the items on
 * screen after each page update, and one applies live status updates to the cards. onResume and
 * onPause start and stop the model's live polling, so cards change only while the tab is resumed.
 */
package tv.vhx.tv.home.explore

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.DiffUtil
import com.vimeo.player.ott.models.Item
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import tv.vhx.api.analytics.Screen
import tv.vhx.extension.removeErrorMessage
import tv.vhx.extension.showErrorMessage
import tv.vhx.navigation.NavigationController
import tv.vhx.routing.ItemRouter
import tv.vhx.tv.OnCardItemViewClickedListener
import tv.vhx.tv.adapter.PagingObjectAdapter
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.tv.presenter.ItemsRowPresenter
import tv.vhx.tv.row.CollectionItemsListRow
import tv.vhx.ui.item.ItemContext

/**
 * The Explore tab: the site's categories as paged rows, the featured ones as a row of large
 * cards. Live items on screen are polled for their status while the tab is resumed.
 */
class TvBrowseFragment : RowsSupportFragment() {

    private val model: TvBrowseViewModel by viewModels()

    /**
     * A single instance serves every featured row. Its focus highlight is ZOOM_FACTOR_NONE.
     */
    private val featuredRowPresenter = ItemsRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE)

    private val rowsAdapter = PagingObjectAdapter(CategoryRowDiffCallback).apply {
        // Featured collection rows get the featured presenter. Every other item, including
        // anything that is not a CollectionItemsListRow, gets the shared default.
        presenterSelector = object : PresenterSelector() {
            override fun getPresenter(item: Any?): Presenter =
                if ((item as? CollectionItemsListRow)?.collection?.isFeatured == true) {
                    featuredRowPresenter
                } else {
                    ItemsRowPresenter.getInstance()
                }

            // Both presenters are listed up front so the adapter knows every view type it can
            // create.
            override fun getPresenters(): Array<Presenter> =
                arrayOf(featuredRowPresenter, ItemsRowPresenter.getInstance())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set once per fragment instance, not per view. The adapter and its loaded pages outlive
        // view recreation.
        adapter = rowsAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onItemViewClickedListener = OnCardItemViewClickedListener().apply {
            navigationController = activity as? NavigationController
            itemRouter = ItemRouter(Screen.BROWSE)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // collectLatest drops the previous PagingData when a newer one arrives.
                    model.categoriesFlow.collectLatest { rowsAdapter.submitData(it) }
                }
                launch {
                    // Only the refresh state drives the error screen. Loading keeps the current
                    // screen, and append errors are ignored.
                    rowsAdapter.loadStateFlow.collect { loadStates ->
                        when (loadStates.refresh) {
                            is LoadState.Error -> showError()
                            is LoadState.NotLoading -> hideError()
                            else -> Unit
                        }
                    }
                }
                launch {
                    // Newly loaded pages can bring new live items, so the tracked set is rebuilt
                    // after each update.
                    rowsAdapter.onPagesUpdatedFlow.collect { updateLiveContent() }
                }
                launch {
                    model.liveContentStatusFlow.collect { updatedItems -> applyLiveUpdates(updatedItems) }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The items are handed over before polling starts, so the first check already covers the
        // current cards.
        updateLiveContent()
        model.startLiveCheck()
    }

    override fun onPause() {
        model.stopLiveCheck()
        super.onPause()
    }

    /**
     * The error screen takes the place of the rows in the tab's container; retry reloads them.
     */
    private fun showError() {
        // The error screen goes into the parent container by that container's id. Without a parent
        // or an id, nothing is shown.
        val container = view?.parent as? ViewGroup ?: return
        if (container.id == View.NO_ID) return
        showErrorMessage(container.id, parentFragmentManager, view) {
            model.refresh()
        }
    }

    private fun hideError() {
        removeErrorMessage(parentFragmentManager, view)
    }

    /**
     * Collects the card adapters of all loaded rows. Rows whose adapter is not an
     * ArrayObjectAdapter are skipped.
     */
    private fun cardAdapters(): List<ArrayObjectAdapter> =
        rowsAdapter.getItems().mapNotNull { it.adapter as? ArrayObjectAdapter }

    /**
     * Hands the items on screen to the live status check.
     */
    private fun updateLiveContent() {
        // Only CardItem.Item cards carry an item. Other card kinds are ignored.
        val items = cardAdapters().flatMap { adapter ->
            adapter.unmodifiableList<Any>().mapNotNull { (it as? CardPresenter.CardItem.Item)?.itemContext?.item }
        }
        model.setLiveContent(items)
    }

    /**
     * Rebinds every card whose item got a new live status.
     */
    private fun applyLiveUpdates(updatedItems: Map<Long, Item>) {
        // An empty map means no status changed, so the card adapters are not scanned.
        if (updatedItems.isEmpty()) return
        cardAdapters().forEach { adapter ->
            for (index in 0 until adapter.size()) {
                val card = adapter.get(index) as? CardPresenter.CardItem.Item ?: continue
                val updated = updatedItems[card.itemContext.item.id] ?: continue
                // Keeps the card's parent context and swaps in only the item. For example, a card
                // at index 2 holding item id 7 is rebound when the map has key 7.
                adapter.replace(index, CardPresenter.CardItem.Item(ItemContext(updated, card.itemContext.parent)))
            }
        }
    }

    /**
     * Rows match by collection id. Their contents count as equal only for the same instance, so a
     * new row object for the same collection is always rebound.
     */
    private object CategoryRowDiffCallback : DiffUtil.ItemCallback<CollectionItemsListRow>() {
        override fun areItemsTheSame(oldItem: CollectionItemsListRow, newItem: CollectionItemsListRow) =
            oldItem.collection.id == newItem.collection.id

        override fun areContentsTheSame(oldItem: CollectionItemsListRow, newItem: CollectionItemsListRow) =
            oldItem === newItem
    }
}
