/*
 * Shows the library as Leanback rows fed by the activity-scoped TvLibraryViewModel. Rows flow into
 * the adapter while the view is resumed, diffed by ListRowDiffCallback. A separate collection,
 * started in onCreate, selects the row flagged isFocusedFirst once. Card clicks are routed through
 * OnCardItemClickedListener, and row selections go to TvLibraryOnRowSelectedListener for
 * analytics.
 */
package tv.vhx.tv.home.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import tv.vhx.R
import tv.vhx.api.analytics.Screen
import tv.vhx.dialog.showTvAddToMyListDialog
import tv.vhx.extension.setPadding
import tv.vhx.navigation.NavigationController
import tv.vhx.routing.ItemRouter
import tv.vhx.tv.ListRowDiffCallback
import tv.vhx.tv.OnCardItemViewClickedListener
import tv.vhx.tv.presenter.BrowsePresenterSelector
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.tv.row.ItemsListRow

class TvLibraryRowsFragment : RowsSupportFragment() {

    private var onCardItemClickedListener: OnCardItemClickedListener? = null

    /**
     * Set after the first non-empty row list, even if no row was flagged, and never reset, so the
     * initial selection runs once per fragment instance, not on each restart.
     */
    private var initialRowSelected = false

    internal val model: TvLibraryViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to the fragment lifecycle, not the view, so it keeps running across view recreation
        // while the fragment is started.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectOnStarted()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            setPadding(
                top = resources.getDimensionPixelSize(R.dimen.margin_24dp)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rowsAdapter = ArrayObjectAdapter(BrowsePresenterSelector())
        adapter = rowsAdapter

        onCardItemClickedListener = OnCardItemClickedListener().apply {
            // Null when the hosting activity does not implement NavigationController.
            navigationController = activity as? NavigationController
            itemRouter = ItemRouter(Screen.LIBRARY)
            onCardItemEmptyCallback = {
                showTvAddToMyListDialog()
            }
        }
        onItemViewClickedListener = onCardItemClickedListener

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest drops an unfinished update when a newer state arrives; the diff
                // callback lets the adapter apply only changed rows.
                model.libraryScreenState.collectLatest { state ->
                    rowsAdapter.setItems(state.listRows, ListRowDiffCallback)
                }
            }
        }

        onItemViewSelectedListener = TvLibraryOnRowSelectedListener()
    }

    /**
     * Runs while the fragment is started: once rows arrive, the row marked as focused first is
     * selected.
     */
    private suspend fun collectOnStarted() {
        model.libraryScreenState.collect { state ->
            if (initialRowSelected || state.listRows.isEmpty()) return@collect
            // For rows [A, B flagged, C] this gives 1; with no flagged row it gives -1 and nothing
            // is selected.
            val position = state.listRows.indexOfFirst { (it as? ItemsListRow)?.isFocusedFirst == true }
            if (position >= 0) {
                // Second argument false selects without a smooth scroll.
                setSelectedPosition(position, false)
            }
            initialRowSelected = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback calls back into this fragment, so it is dropped once the view is gone.
        onCardItemClickedListener?.onCardItemEmptyCallback = null
    }

    class OnCardItemClickedListener : OnCardItemViewClickedListener() {

        var onCardItemEmptyCallback: (() -> Unit)? = null

        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder,
            cardItem: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {

            // Empty cards open the add to My List dialog instead of the normal routing in the base
            // listener; if the callback was cleared, the click does nothing.
            if (cardItem is CardPresenter.CardItem.EmptyItem) {
                onCardItemEmptyCallback?.invoke()
            } else {
                super.onItemClicked(itemViewHolder, cardItem, rowViewHolder, row)
            }
        }
    }
}
