/*
 * Binds an ItemDetailsViewModel to the collection layout and turns user input into model calls or
 * navigation. onViewCreated reads the arguments into the model, shows the content view in
 * placeholder mode until the model first publishes the item, then renders the title, thumbnail and
 * details state from the model's LiveData. While the view is at least STARTED, the model's paged
 * items go into itemsPagingAdapter. Taps in the list, the header and the calls to action go
 * through ItemRouter or CallToActionRouter to the hosting NavigationController, or to
 * ItemActionsController. The season chooser is a child dialog that shares this fragment's view
 * model; its choice comes back as a fragment result and becomes model.selectSeason.
 */
package tv.vhx.collection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.OttVideo
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import tv.vhx.BaseFragment
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.local.VimeoOTTLocalStorage
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.item.listThumbnailOrBlank
import tv.vhx.collection.season.SeasonSelectionDialog
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.controllers.ItemActionsController
import tv.vhx.controllers.access.AccessResult
import tv.vhx.databinding.FragmentCollectionBinding
import tv.vhx.dialog.showCouldNotLoadContentError
import tv.vhx.extension.stackTag
import tv.vhx.navigation.NavigationController
import tv.vhx.routing.CallToActionRouter
import tv.vhx.routing.ItemRouter
import tv.vhx.routing.openGate
import tv.vhx.routing.openItem
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.ItemDetailsView
import tv.vhx.ui.item.onItemDetailsAction
import tv.vhx.ui.item.onItemHeaderAction
import tv.vhx.ui.item.action.CallToAction
import tv.vhx.ui.item.action.CallToActionContainer
import tv.vhx.ui.item.header.ItemHeaderViewStateFactory
import tv.vhx.ui.item.listing.ItemDetailsAdapter
import tv.vhx.ui.item.listing.ItemsListAction
import tv.vhx.ui.item.listing.ItemsPagingAdapter
import tv.vhx.util.DeepLinkHelper
import tv.vhx.util.imaging.loadImage
import tv.vhx.video.ItemContentView

/**
 * The details screen of an item with a list (collection, series, season, playlist, product):
 * header art, then [ItemContentView] with the item's details (header, calls to action,
 * description, cast, tags) above the paged list of its items. Subclasses say which item to load.
 */
abstract class ItemDetailsFragment<T : Item> : BaseFragment() {

    /**
     * Argument keys; of these, onViewCreated reads only FORCE_HIDE_DETAILS.
     */
    companion object {
        const val ITEM_ID = "ItemDetailsFragment.Item.Id"
        const val VIDEO_ID = "ItemDetailsFragment.Video.Id"
        const val FORCE_HIDE_DETAILS = "ItemDetailsFragment.ForceHideDetails"
    }

    abstract override fun getScreen(): Screen

    /**
     * Fragment-scoped view model. SeasonSelectionDialog reaches this same instance through
     * requireParentFragment, because it is shown on childFragmentManager.
     */
    protected val model: ItemDetailsViewModel<T> by viewModels()

    /**
     * Holds the subscriptions handed to openItem and openGate. It is cleared only in onDestroy, so
     * these subscriptions outlive the view.
     */
    protected val disposables = CompositeDisposable()

    var deepLinkParameters: DeepLinkHelper.DeepLinkParameters? = null

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentCollectionBinding? = null

    private val itemDetailsAdapter = ItemDetailsAdapter()

    /**
     * An item action that finishes refreshes this adapter, so the rows reflect the change.
     */
    val itemsPagingAdapter = ItemsPagingAdapter(actionHandler = { onItemsListAction(it) })

    private val itemActionsController = ItemActionsController { getScreen() }

    /**
     * Kept in the fragment rather than the model, so a new fragment instance starts Collapsed.
     * Each toggle from the details view stores the new state and re-renders.
     */
    private var expandState: ItemDetailsView.State.ExpandState = ItemDetailsView.State.ExpandState.Collapsed

    /**
     * Null when the host activity is not a NavigationController; navigation calls then do nothing.
     */
    private val navigationController: NavigationController?
        get() = activity as? NavigationController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCollectionBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is null only after onDestroyView, so setup is skipped for a view that no
        // longer exists.
        val binding = binding ?: return
        // Inverted flag: true hides the details. A missing argument, or missing arguments, gives
        // null != true, so the details are shown.
        model.includeDetailsSection = arguments?.getBoolean(FORCE_HIDE_DETAILS, false) != true
        // loadSeasons reads this when the first page of a series arrives, so it must be set before
        // that load finishes.
        model.requestedSeasonNumber = deepLinkParameters?.season
        itemDetailsAdapter.isVisible = model.includeDetailsSection

        binding.collectionToolbar.setNavigationOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        binding.itemContentView.layoutManager = LinearLayoutManager(requireContext())
        // Placeholder mode is used until the model has an item context.
        binding.itemContentView.setState(ItemContentView.State(itemDetailsAdapter, itemsPagingAdapter, placeholderMode = true))

        // Fires for each published context. For a series that is only after its seasons have
        // loaded, so placeholders stay up until then.
        model.itemContext.observe(viewLifecycleOwner) { itemContext ->
            binding.collapsedTitle.text = itemContext.item.title
            binding.collectionToolbar.title = itemContext.item.title
            binding.collectionThumb.loadImage(itemContext.item.listThumbnailOrBlank)
            binding.itemContentView.setState(ItemContentView.State(itemDetailsAdapter, itemsPagingAdapter, placeholderMode = false))
            renderDetails()
        }
        // A null list renders the calls to action in their loading state.
        model.callToActions.observe(viewLifecycleOwner) { renderDetails() }
        // Any non-null error shows the error dialog, with a callback that pops this screen off the
        // back stack.
        model.loadError.observe(viewLifecycleOwner) { error ->
            if (error != null) showCouldNotLoadContentError { parentFragmentManager.popBackStack() }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels the pending submitData when the model emits a new
                // PagingData after a sort, season or item change. Collection stops below STARTED
                // and restarts on return.
                model.items.collectLatest { itemsPagingAdapter.submitData(it) }
            }
        }

        // Registered on childFragmentManager because SeasonSelectionDialog is shown there. It is
        // scoped to the view lifecycle, so results arriving while no view exists are not delivered
        // here.
        childFragmentManager.setFragmentResultListener(SeasonSelectionDialog.REQUEST_KEY, viewLifecycleOwner) { _, bundle ->
            model.selectSeason(bundle.getLong(SeasonSelectionDialog.SEASON_ID))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
        // The controller is created once per fragment instance, so it is released with the
        // fragment, not with the view.
        itemActionsController.destroy()
    }

    override fun onBackPressed(): Boolean = false

    /**
     * Reloads the calls to action whenever the video they would play is watched further (its play
     * state changes), so "Start watching" becomes "Resume" and back.
     */
    suspend fun handleVideoWatchStatusUpdatesLiveData() {
        // collectLatest drops the watch on the previous video whenever the playback id changes. A
        // null id watches nothing. drop(1) skips the first play-state emission, so only later
        // changes reload the calls to action.
        model.playbackVideoId.asFlow().collectLatest { videoId ->
            videoId ?: return@collectLatest
            VimeoOTTLocalStorage.PlayStateStorage.playStateObservableForVideo(videoId)
                .asFlow()
                .drop(1)
                .collect { model.reloadCallToActions() }
        }
    }

    private fun renderDetails() {
        // Returns until the item is known. Calls to action that arrive earlier render when the
        // item context is published.
        val itemContext = model.itemContext.value ?: return
        val item = itemContext.item
        val callToActions = model.callToActions.value
        // Only videos and collections carry metadata; other items get empty cast, crew and tags.
        val metadata = (item as? OttVideo)?.metadata ?: (item as? Collection)?.metadata
        // The whole details state is rebuilt on every call. isLoading is true exactly while the
        // calls to action are null.
        itemDetailsAdapter.state = ItemDetailsView.State(
            headerViewState = ItemHeaderViewStateFactory.from(itemContext) { onItemHeaderAction(itemContext, it) { action -> handleItemAction(action, itemContext) } },
            callToActionContainerState = CallToActionContainer.State(
                callToActions = callToActions.orEmpty(),
                isLoading = callToActions == null,
                onCallToActionSelected = { onCallToActionSelected(it) }
            ),
            description = item.description.orEmpty(),
            expandState = expandState,
            cast = metadata?.cast.orEmpty(),
            crew = metadata?.crew.orEmpty(),
            tags = metadata?.tags.orEmpty(),
            onActionHandler = { action -> onItemDetailsAction(action) { expandState = it; renderDetails() } }
        )
    }

    private fun onCallToActionSelected(callToAction: CallToAction) {
        // The watch, pre-order and start-over calls route their own item context. WatchLive routes
        // the screen's current item, and returns if there is none. SetReminder is handled in place
        // and never navigates.
        val target = when (callToAction) {
            is CallToAction.StartWatching -> ItemRouter(getScreen()).getTargetFor(callToAction.itemContext)
            is CallToAction.ResumeWatching -> ItemRouter(getScreen()).getTargetFor(callToAction.itemContext)
            is CallToAction.StartOver -> ItemRouter(getScreen()).getTargetFor(callToAction.itemContext)
            is CallToAction.PreOrdered -> ItemRouter(getScreen()).getTargetFor(callToAction.itemContext)
            is CallToAction.SetReminder -> {
                itemActionsController.handleAction(requireContext(), ItemActionsController.Action.SET_REMINDER, callToAction.itemContext)
                return
            }
            is CallToAction.WatchLive -> model.itemContext.value?.let { ItemRouter(getScreen()).getTargetFor(it) } ?: return
            else -> CallToActionRouter(getScreen()).getTargetFor(callToAction)
        }
        navigationController?.navigateTo(target)
    }

    private fun onItemsListAction(action: ItemsListAction) {
        when (action) {
            is ItemsListAction.ListItemAction -> when (val listItemAction = action.action) {
                is VHXListItemHolder.ListItemAction.Selected -> openItem(listItemAction.itemContext)
                is VHXListItemHolder.ListItemAction.ActionSelected ->
                    handleItemAction(listItemAction.action, listItemAction.itemContext)
            }
            is ItemsListAction.HeaderAction.SortSelected -> model.sort(action.ordering)
            is ItemsListAction.HeaderAction.SelectionRequested -> {
                // Shown on childFragmentManager so that its requireParentFragment is this fragment
                // and its result reaches the listener set in onViewCreated.
                val dialog = SeasonSelectionDialog()
                dialog.show(childFragmentManager, dialog.stackTag)
            }
        }
    }

    private fun openItem(itemContext: ItemContext<Item>) {
        navigationController?.openItem(ItemRouter(getScreen()), itemContext, disposables)
    }

    private fun handleItemAction(action: ItemActionsController.Action, itemContext: ItemContext<*>) {
        // The paged list refreshes once the action finishes. Denied access opens the gate screen.
        itemActionsController.handleAction(
            requireContext(),
            action,
            itemContext,
            onFinish = { itemsPagingAdapter.refresh() },
            onAccessDenied = { openGateFor(it) }
        )
    }

    private fun openGateFor(accessDenied: AccessResult.AccessDenied) {
        // The subscription joins the fragment-level disposables.
        navigationController?.openGate(accessDenied, getScreen(), disposables)
    }
}
