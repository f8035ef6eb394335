/*
 * Shows the browse screen as one RecyclerView whose ConcatAdapter stacks these sections in order:
 * a notification row, a load-state header, a featured row, a resume row, paged category rows and a
 * load-state footer. The four content adapters are built once per fragment and are wired to the
 * current view every time it is created. BrowseViewModel flows feed these adapters, and the paging
 * load states drive the header, the footer and the pull-to-refresh spinner. Taps from every row go
 * through one listener, which sends an analytics event and then routes the item, turning an
 * access-denied error into a gate-action screen. Lifecycle and foreground callbacks start and stop
 * the view model's live check and reload the resume row, and they show tips and the push dialog
 * after a fixed delay.
 */
package tv.vhx.browse

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.vimeo.player.ott.models.Item

import io.reactivex.rxkotlin.subscribeBy

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.AnalyticsItemType
import tv.vhx.api.analytics.Screen
import tv.vhx.api.analytics.bigpicture.BigPictureEvent
import tv.vhx.api.analytics.bigpicture.VxCollectionType
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.Customer
import tv.vhx.controllers.ExtraFileController
import tv.vhx.controllers.UserController
import tv.vhx.controllers.access.GateAction
import tv.vhx.extension.debugLog
import tv.vhx.extension.fadeIn
import tv.vhx.extension.lazyBind
import tv.vhx.extension.removeFromParent
import tv.vhx.home.HomeActivity
import tv.vhx.home.HomeTabBarFragment
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.interactors.parentalgate.ParentalGateInteractor
import tv.vhx.navigation.NavigationOptions
import tv.vhx.notifications.update.UpdateAppVersionManager
import tv.vhx.routing.GateActionRouter
import tv.vhx.routing.ItemRouter
import tv.vhx.support.ZendeskHelper
import tv.vhx.ui.TipView
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.Branded
import tv.vhx.util.Device
import tv.vhx.util.adapters.pagination.DefaultLoadStateAdapter
import tv.vhx.util.connectivity.NoNetworkOverlayBaseFragment
import tv.vhx.util.ui.theme.ChangeThemeActivity
import tv.vhx.util.ui.theme.ThemeManager

/**
 * Uses the base class's inflate, homeActivity, showNoNetworkOverlay and the foreground, background
 * and tab-bar callbacks that are overridden below.
 */
class BrowseFragment : NoNetworkOverlayBaseFragment() {

    companion object {
        /**
         * Milliseconds, used both for the push-permission dialog delay and for the tip shown on
         * entering the foreground.
         */
        const val PERMISSION_DIALOG_DELAY = 1000L
        const val TRANSITION_DURATION = 250L
    }

    private var lastOrientation: Int = 0
    /**
     * The last tip created. It is kept so that a second tip is not stacked over one that is shown,
     * and so it can be removed on entering the background.
     */
    private var tipView: TipView? = null

    /**
     * Scoped to this fragment, so it survives view recreation; the factory gets the branded site
     * id converted to Long.
     */
    val viewModel: BrowseViewModel by viewModels { BrowseViewModel.Factory(Branded.siteId.toLong()) }

    /**
     * Shared by all four content adapters. On a selection, analytics is sent before navigation
     * starts, and a network error shows the no-network overlay.
     */
    private val onBrowseItemSelectedListener: (BrowseAction) -> Unit = { action ->
        when (action) {
            is BrowseAction.ItemSelected -> {
                sendItemSelectedAnalytics(action.itemContext)
                navigateToFragment(action.itemContext, action.enterFullScreen)
            }
            is BrowseAction.NetworkError -> showErrorScreen()
        }
    }

    /**
     * Only the resume and category adapters get this pool, so views of these three row types can
     * be reused between those two sections, with up to 10 of each type kept.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool().apply {
        setMaxRecycledViews(BrowseRowItemsAdapter.RowViewType.VerticalRowViewType.ordinal, 10)
        setMaxRecycledViews(BrowseRowItemsAdapter.RowViewType.SquareRowViewType.ordinal, 10)
        setMaxRecycledViews(BrowseRowItemsAdapter.RowViewType.DefaultRowViewType.ordinal, 10)
    }

    /**
     * Built with the fragment's lifecycleScope at construction, not the view's, and kept across
     * view recreation; setupConcatAdapter rewraps them for each new view.
     */
    val notificationAdapter =
        BrowseRowAdapter(
            lifecycleScope,
            BrowseRow.ItemCallback,
            onBrowseItemSelectedListener = onBrowseItemSelectedListener
        )
    private val featuredAdapter =
        BrowseRowAdapter(
            lifecycleScope,
            BrowseRow.ItemCallback,
            onBrowseItemSelectedListener = onBrowseItemSelectedListener
        )
    private val resumeAdapter =
        BrowseRowAdapter(
            lifecycleScope,
            BrowseRow.ItemCallback,
            recycledViewPool,
            onBrowseItemSelectedListener = onBrowseItemSelectedListener
        )
    private val categoriesPagingAdapter =
        BrowseCategoriesPagingAdapter(
            lifecycleScope,
            BrowseRow.CategoryRow.ItemCallback,
            recycledViewPool,
            onBrowseItemSelectedListener = onBrowseItemSelectedListener
        )

    /**
     * Every target it builds is tagged with the browse screen.
     */
    private var itemRouter = ItemRouter(Screen.BROWSE)

    private val toolbar by lazyBind<Toolbar>(R.id.browse_toolbar)
    private val list by lazyBind<RecyclerView>(R.id.browse_list)
    val swipeRefreshLayout by lazyBind<SwipeRefreshLayout>(R.id.refresh_layout)

    /**
     * Returns null unless browsing is enabled or the user is logged in; a null result also blocks
     * the gate-action navigation in navigateToFragment.
     */
    override fun getScreen(): Screen? {
        return Screen.BROWSE.takeIf {
            VHXApplication.preferences.isBrowsingEnabled || VHXApplication.preferences.isLoggedIn
        }
    }

    /**
     * Sends nothing when the item has no parent or its type has no analytics mapping. isFeature is
     * true only for a featured Category parent.
     */
    private fun sendItemSelectedAnalytics(itemContext: ItemContext<*>) {
        val parent = itemContext.parent ?: return
        val isFeature = parent is ContextParent.Collection.Category && parent.featured
        val collectionId = parent.id
        val collectionType = VxCollectionType.from(parent)
        val itemId = itemContext.item.id
        val itemPosition = parent.itemIndex
        val itemsTotal = parent.itemsTotal
        val itemType = AnalyticsItemType.from(itemContext.item) ?: return
        val screen = Screen.BROWSE

        AnalyticsClient.sendEvent(
            BigPictureEvent.CollectionItemSelected(
                isFeature,
                collectionId,
                collectionType,
                itemId,
                itemPosition,
                itemsTotal,
                itemType,
                screen
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflate(inflater, R.layout.fragment_browse, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        // The observer seeds lastCustomerId with the current value, so the first emission on
        // registration does not reload. Only a real change of id does, including login or logout:
        // null to "abc" reloads, while "abc" to "abc" does not.
        AccessApiClient.customerLiveData.observe(viewLifecycleOwner, object : Observer<Customer?> {
            var lastCustomerId: String? = AccessApiClient.customerLiveData.value?.id

            override fun onChanged(customer: Customer?) {
                if (this.lastCustomerId != customer?.id) {
                    this.lastCustomerId = customer?.id
                    viewModel.reloadResumeRow()
                }
            }
        })

        // Lists are compared by content. On a change, every category row is rebound against the
        // new unlocked products, and the notify call is skipped when the adapter is empty.
        AccessApiClient.unlockedProductIdsLiveData.observe(
            viewLifecycleOwner,
            object : Observer<List<Long>?> {
                var lastProductIds: List<Long>? =
                    AccessApiClient.unlockedProductIdsLiveData.value

                override fun onChanged(productIds: List<Long>?) {
                    if (lastProductIds != productIds) {
                        lastProductIds = productIds

                        if (categoriesPagingAdapter.itemCount > 0) {
                            categoriesPagingAdapter.notifyItemRangeChanged(
                                0,
                                categoriesPagingAdapter.itemCount
                            )
                        }
                    }
                }
            }
        )

        // Acts only while a home activity is attached and the answer is correct; event names must
        // match these strings exactly, and any other name is ignored.
        ParentalGateInteractor.answerResultLiveData.observe(viewLifecycleOwner) { result ->
            homeActivity?.let {
                if (result.isCorrect) {
                    when (result.eventName) {
                        "ParentalGateInteractor.openAppStorePage" -> VHXApplication.openAppPageOnAppStore()
                        "ParentalGateInteractor.openContactSupport" -> {
                            context?.let {
                                ZendeskHelper.openZendeskActivity(
                                    it,
                                    true
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The header follows the refresh state and the footer the append state. The listener is
     * removed when the view is destroyed, because the paging adapter outlives the view and would
     * otherwise gain one more listener for each view it gets.
     */
    private fun setupConcatAdapter(): ConcatAdapter {
        val headerPagingAdapter = DefaultLoadStateAdapter()
        val footerPagingAdapter = DefaultLoadStateAdapter()
        val viewScope = viewLifecycleOwner.lifecycleScope

        val loadStateListener: (CombinedLoadStates) -> Unit = { loadStates ->
            headerPagingAdapter.setLoadState(loadStates.refresh)
            footerPagingAdapter.setLoadState(loadStates.append)
        }
        categoriesPagingAdapter.addLoadStateListener(loadStateListener)
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                categoriesPagingAdapter.removeLoadStateListener(loadStateListener)
            }
        })

        // The spinner stops once refresh is NotLoading or Error, whether or not the pull gesture
        // started it.
        viewScope.launch {
            categoriesPagingAdapter.loadStateFlow.collectLatest { loadStates ->
                if (loadStates.refresh !is LoadState.Loading) {
                    swipeRefreshLayout?.isRefreshing = false
                }
            }
        }

        // The notification row is collected only after the update check calls back, so
        // notifications stay empty until then.
        UpdateAppVersionManager.checkUpdateAvailableAndThen {
            viewScope.launch {
                viewModel.notificationRowFlow.collect {
                    notificationAdapter.submitData(it)
                }
            }
        }

        // These collectors run on the view's scope, so they stop with the view and start again
        // with the next one.
        viewScope.launch {
            viewModel.featuredRowFlow.collect {
                featuredAdapter.submitData(it)
            }
        }

        viewScope.launch {
            viewModel.resumeRowFlow.collect {
                resumeAdapter.submitData(it)
            }
        }

        viewScope.launch {
            viewModel.categoriesFlow.collect {
                categoriesPagingAdapter.submitData(it)
            }
        }

        // With shared view-type ids, views of the same type are reused across sections, so equal
        // type ids must mean equal layouts in every sub-adapter.
        val concatAdapterConfig = ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(false)
            .build()

        // This order is the on-screen order; the refresh indicator sits under the notification row
        // and above featured content.
        return ConcatAdapter(
            concatAdapterConfig,
            notificationAdapter,
            headerPagingAdapter,
            featuredAdapter,
            resumeAdapter,
            categoriesPagingAdapter,
            footerPagingAdapter
        )
    }

    /**
     * The fragment can be hidden and shown as a tab without being paused, so notifications are
     * refreshed here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            viewModel.refreshNotificationRowFlow()
        }
    }

    /**
     * Pairs with onPause: the live check starts here and stops there, so the two calls must stay
     * balanced.
     */
    override fun onResume() {
        super.onResume()

        viewModel.reloadResumeRow()

        lastOrientation = resources.configuration.orientation
        viewModel.startLiveCheck()

        viewModel.refreshNotificationRowFlow()
    }

    override fun onPause() {
        super.onPause()

        viewModel.stopLiveCheck()

        lastOrientation = resources.configuration.orientation
    }

    /**
     * Adds a one-shot listener that waits for a layout whose right edge moved, for example 1080 to
     * 2340 on rotation. It then rebinds the first two category rows, if there are that many, and
     * removes itself. Layouts with an unchanged right edge leave the listener in place.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        view?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (right != oldRight) {
                    if (categoriesPagingAdapter.itemCount >= 2) {
                        categoriesPagingAdapter.notifyItemRangeChanged(
                            0,
                            2
                        ) // Rebind the first two category rows for the new width.
                    }
                    v.removeOnLayoutChangeListener(this)
                }
            }
        })
    }

    /**
     * Re-issues the failed paging load after the base class's retry handling.
     */
    override fun onNetworkRetry() {
        super.onNetworkRetry()
        categoriesPagingAdapter.retry()
    }

    /**
     * The tip is shown after the delay; context is read when the delayed block runs, so a detached
     * fragment skips it.
     */
    override fun onEnteredForeground() {
        super.onEnteredForeground()

        updateRecyclerViewPadding()
        viewModel.reloadResumeRow()
        viewModel.startLiveCheck()

        view?.postDelayed({
            context?.let { showTipViewIfNeeded(it) }
        }, PERMISSION_DIALOG_DELAY)
    }

    override fun onTabBarHeightChanged() {
        super.onTabBarHeightChanged()

        updateRecyclerViewPadding()
    }

    override fun onEnteredBackground() {
        super.onEnteredBackground()

        viewModel.stopLiveCheck()
        tipView?.removeFromParent()
    }

    /**
     * Never consumes the back press.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Must run from onViewCreated, because setupConcatAdapter uses viewLifecycleOwner.
     */
    private fun initViews() {
        list?.apply {
            setHasFixedSize(true)

            updateRecyclerViewPadding()

            val adapters = setupConcatAdapter()
            adapter = adapters
            // When rows are inserted at position 0, for example a notification row arriving late,
            // the list jumps to the top so the new row is not added above the viewport.
            adapters.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    if (positionStart == 0) {
                        this@apply.scrollToPosition(0)
                    }
                }
            })
        }

        swipeRefreshLayout?.apply {
            // A pull must travel 300 before it triggers a full browse reload.
            setDistanceToTriggerSync(300)
            setOnRefreshListener {
                viewModel.reloadBrowse()
            }
        }

        setupToolbar()
    }

    /**
     * The try covers both menu inflation and cast-button setup; failures are only logged, and the
     * QA branch below still runs.
     */
    private fun setupToolbar() = toolbar?.apply {
        try {
            setOnMenuItemClickListener { item ->
                onToolbarOptionsItemSelected(item)
            }
            inflateMenu(R.menu.menu_collection)
            menu?.let { menu ->
                homeActivity?.setUpMediaRouteButton(menu, R.id.action_cast)
            }

        } catch (t: Exception) {
            debugLog("Error while setting up Media Route Button: ${t.message}")
        }

        // Only against the QA server: the build label is shown, and the navigation icon opens the
        // theme picker for a result.
        if (VHXApplication.isUsingQaServer()) {
            view?.findViewById<TextView>(R.id.build_number)?.let {
                it.text = "11211"
                it.visibility = View.VISIBLE
            }
            setNavigationIcon(
                ThemeManager.getAttributeDrawable(
                    context,
                    R.attr.actionBarSettingsDrawable
                )
            )
            setNavigationOnClickListener {
                activity?.let {
                    it.startActivityForResult(
                        Intent(it, ChangeThemeActivity::class.java),
                        ChangeThemeActivity.REQUEST_CODE
                    )
                }
            }
        }
    }

    /**
     * launchWhenResumed suspends while the fragment is paused, so the delay and the dialog happen
     * only while resumed.
     */
    fun onFirstDisplay() {
        lifecycleScope.launchWhenResumed {
            delay(PERMISSION_DIALOG_DELAY)
            (activity as? HomeActivity)?.showPushPermissionDialogIfNeeded(
                false,
                Screen.BROWSE
            )
        }
    }

    internal fun showErrorScreen() {
        showNoNetworkOverlay()
    }

    /**
     * FULLSCREEN is added only when requested. An access-denied error is turned into a gate action
     * fetched asynchronously; errors in that fetch are dropped, and navigation happens only if
     * getScreen returns a screen.
     */
    private fun navigateToFragment(itemContext: ItemContext<*>, enterFullScreen: Boolean) {
        val navigationOptions = arrayListOf<NavigationOptions>()

        if (enterFullScreen) {
            navigationOptions.add(NavigationOptions.FULLSCREEN)
        }

        try {
            val target = itemRouter.getTargetFor(
                itemContext,
                *navigationOptions.toTypedArray()
            )
            homeActivity?.navigateTo(target)
        } catch (e: ExtraFileController.ExtraFileAccessDeniedException) {
            GateAction.Factory(BrandInteractor.siteApiClient)
                .from(e.accessDenied)
                .subscribeBy(
                    onError = { },
                    onSuccess = { gateAction ->
                        getScreen()?.let {
                            homeActivity?.navigateTo(
                                GateActionRouter(it).getTargetFor(
                                    gateAction
                                )
                            )
                        }
                    }
                )
        }
    }

    /**
     * The bottom padding keeps the last rows clear of the tab bar, falling back to the action bar
     * height when there is no home activity.
     */
    private fun updateRecyclerViewPadding() {
        list?.let { list ->
            val bottomPadding = homeActivity?.tabBarHeight ?: Device.actionBarHeight
            list.setPadding(
                list.paddingLeft,
                list.paddingTop,
                list.paddingRight,
                bottomPadding
            )
        }
    }

    /**
     * Shows at most one tip per call. An already visible tip wins, then the purchases tip (only
     * when TVOD purchases exist), then the theme tip. container may be null.
     */
    private fun showTipViewIfNeeded(context: Context) {
        val container: FrameLayout? = homeActivity?.findViewById(R.id.tab_content_container)

        if (tipView?.isShown == true) {
            return
        }

        if (VHXApplication.preferences.showPurchasesTip // show purchases tip
            && UserController.purchasesManager?.hasTvodPurchases() == true
        ) {
            showPurchasesTipView(context, container)
            return
        }

        if (VHXApplication.preferences.showSwitchThemeTip) { // show theme tip
            showSwitchThemeTip(context, container)
        }
    }

    /**
     * Starts fully transparent and fades in once added; tapping it switches to the lists tab.
     */
    private fun showPurchasesTipView(context: Context, container: FrameLayout?) {
        val newTipView = TipView.newPurchaseInstance(context, {
            homeActivity?.selectTab(HomeTabBarFragment.HomeTabBarItem.LISTS)
        })
            .also { v -> v.alpha = 0f }
        tipView = newTipView

        newTipView.showIn(container)?.fadeIn()
    }

    /**
     * Offers AppTheme when the chosen theme is LightAppTheme and LightAppTheme otherwise. Tapping
     * flips useLightTheme and restarts the app so the theme applies.
     */
    private fun showSwitchThemeTip(context: Context, container: FrameLayout?) {
        val altTheme = if (VHXApplication.preferences.chosenTheme == R.style.LightAppTheme) {
            R.style.AppTheme
        } else {
            R.style.LightAppTheme
        }

        val newTipView = TipView.newThemeInstance(context, altTheme, {
            VHXApplication.preferences.useLightTheme =
                !VHXApplication.preferences.useLightTheme

            // Restart main activity to apply change
            homeActivity?.let {
                VHXApplication.restart(it)
            }
        })
            .also { v -> v.alpha = 0f }
        tipView = newTipView

        newTipView.showIn(container)?.fadeIn()
    }
}
