/*
 * Shows a titled, paged grid of cards whose paging source is chosen by the content-type argument.
 * The arguments bundle that newInstance writes is the only input, and every argument property
 * reads it again on each access. onCreate sets up the presenters and the adapter before the view
 * exists. While the view is at least STARTED, onViewCreated runs three collectors: paging data
 * into the adapter, the item count into the title, and the adapter's refresh state into showing or
 * removing the error message.
 */
package androidx.leanback.app

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.R as LeanbackR
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.paging.map
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import tv.vhx.R
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.api.models.collection.thumbnailTypeOrDefault
import tv.vhx.extension.removeErrorMessage
import tv.vhx.extension.showErrorMessage
import tv.vhx.navigation.NavigationController
import tv.vhx.routing.ItemRouter
import tv.vhx.tv.OnCardItemViewClickedListener
import tv.vhx.tv.adapter.PagingObjectAdapter
import tv.vhx.tv.itemsgrid.ItemsPagingSourceFactory
import tv.vhx.tv.itemsgrid.TvItemsGridViewModel
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.tv.presenter.TvCustomTopPaddingGridPresenter
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext

/**
 * A titled, paged grid of item cards: the "View all" screen of a collection, a live event's past
 * events, up next, a product's contents, or search results. The title carries the item count.
 * It lives in leanback's package to reach the grid view of [VerticalGridSupportFragment].
 */
class TvItemsGridFragment : VerticalGridSupportFragment() {

    /**
     * requireArguments throws when there are no arguments, and the !! throws when the key is
     * absent, so the fragment must be built with this key set, as newInstance does.
     */
    private val contentType: ItemsPagingSourceFactory.ContentType
        get() = requireArguments().getParcelable<ItemsPagingSourceFactory.ContentType>(CONTENT_TYPE_ARGUMENT)!!

    /**
     * Null when newInstance got no itemContext; every card then wraps its item with a null parent.
     */
    private val contextParent: ContextParent?
        get() = arguments?.getParcelable<ContextParent>(CONTEXT_PARENT_ARGUMENT)

    /**
     * The screen is stored by enum name; a missing name gives Screen.NONE, and a name that is not
     * a constant makes valueOf throw.
     */
    private val screen: Screen
        get() = arguments?.getString(SCREEN_ARGUMENT)?.let { Screen.valueOf(it) } ?: Screen.NONE

    /**
     * A missing title becomes the empty string, so a count of 3 would show " (3)".
     */
    private val gridTitle: String
        get() = arguments?.getString(TITLE_ARGUMENT).orEmpty()

    /**
     * A missing value, or one that is not a ThumbnailType, falls back to ThumbnailType.DEFAULT.
     */
    private val thumbnailType: ThumbnailType
        get() = (arguments?.getSerializable(THUMBNAIL_TYPE_ARGUMENT) as? ThumbnailType) ?: ThumbnailType.DEFAULT

    /**
     * The factory is used only when no view model exists yet for this fragment; the lambda it gets
     * builds a new paging source on every call.
     */
    private val model: TvItemsGridViewModel by viewModels {
        // Reading the argument into a local resolves it once, when the factory is made, rather
        // than each time a source is created.
        val contentType = contentType
        TvItemsGridViewModel.Factory({ ItemsPagingSourceFactory(contentType).create() })
    }

    /**
     * Made with the fragment rather than the view, so the same adapter and its paged data outlive
     * a recreated view.
     */
    private val itemsAdapter = PagingObjectAdapter<CardPresenter.CardItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once so the card presenter and the grid presenter are built with the same thumbnail
        // type.
        val thumbnailType = thumbnailType
        itemsAdapter.presenterSelector = androidx.leanback.widget.SinglePresenterSelector(
            CardPresenter.getInstance(CardPresenter.Config(thumbnailType = thumbnailType))
        )
        gridPresenter = TvCustomTopPaddingGridPresenter(
            paddingTop = resources.getDimensionPixelSize(R.dimen.tv_search_results_padding_top),
            thumbnailType = thumbnailType
        )
        // The title set here is the bare title; the count collector replaces it once a count
        // arrives.
        adapter = itemsAdapter
        title = gridTitle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // navigationController stays null when the hosting activity is not a NavigationController.
        onItemViewClickedListener = OnCardItemViewClickedListener().apply {
            navigationController = activity as? NavigationController
            itemRouter = ItemRouter(screen)
        }

        // Read once, outside the coroutine, so every mapped card shares this parent.
        val parent = contextParent
        viewLifecycleOwner.lifecycleScope.launch {
            // Cancels all three collectors when the view drops below STARTED and starts them again
            // on return, so nothing updates a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Each page's items are wrapped one by one as CardItem.Item(ItemContext(item,
                    // parent)) before the adapter gets them.
                    model.itemsPagingDataFlow
                        .map { pagingData ->
                            pagingData.map<com.vimeo.player.ott.models.Item, CardPresenter.CardItem> { item ->
                                CardPresenter.CardItem.Item(ItemContext(item, parent))
                            }
                        }
                        .collect { itemsAdapter.submitData(it) }
                }
                launch {
                    // A count of 0 or less shows the bare title; with title "Movies" and count 12
                    // the title reads "Movies (12)".
                    model.itemsCountFlow.collect { count ->
                        title = if (count > 0) "$gridTitle ($count)" else gridTitle
                    }
                }
                launch {
                    // Only the refresh state is checked, so errors while appending later pages
                    // show no message, and a Loading refresh leaves the current message as it is.
                    itemsAdapter.loadStateFlow.collect { loadStates ->
                        val gridView = mGridViewHolder?.gridView
                        if (loadStates.refresh is LoadState.Error) {
                            // The message is placed in the grid dock, and its callback calls
                            // model.refresh() to reload from the first page.
                            showErrorMessage(LeanbackR.id.browse_grid_dock, childFragmentManager, gridView) {
                                model.refresh()
                            }
                        } else if (loadStates.refresh is LoadState.NotLoading) {
                            removeErrorMessage(childFragmentManager, gridView)
                        }
                    }
                }
            }
        }
    }

    /**
     * Keys are prefixed with the class name so they do not clash with other entries in the same
     * bundle.
     */
    companion object {
        private const val CONTENT_TYPE_ARGUMENT = "TvItemsGridFragment.contentType"
        private const val CONTEXT_PARENT_ARGUMENT = "TvItemsGridFragment.contextParent"
        private const val SCREEN_ARGUMENT = "TvItemsGridFragment.screen"
        private const val TITLE_ARGUMENT = "TvItemsGridFragment.title"
        private const val THUMBNAIL_TYPE_ARGUMENT = "TvItemsGridFragment.thumbnailType"

        /**
         * The grid's cards get [itemContext]'s item as their parent, and a collection's thumbnail
         * type.
         */
        fun newInstance(
            itemContext: ItemContext<*>?,
            title: String,
            screen: Screen,
            contentType: ItemsPagingSourceFactory.ContentType
        ): Fragment = TvItemsGridFragment().apply {
            // The parent comes from the given item and its own parent, the screen is stored by
            // name for valueOf, and the thumbnail type is the collection's when the item is a
            // Collection, else the default that thumbnailTypeOrDefault gives for null.
            arguments = bundleOf(
                CONTENT_TYPE_ARGUMENT to contentType,
                CONTEXT_PARENT_ARGUMENT to itemContext?.let { ContextParent.from(it.item, it.parent) },
                SCREEN_ARGUMENT to screen.name,
                TITLE_ARGUMENT to title,
                THUMBNAIL_TYPE_ARGUMENT to (itemContext?.item as? Collection).thumbnailTypeOrDefault
            )
        }
    }
}
