package tv.vhx.home

import android.Manifest
import android.app.SearchManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.cast.framework.CastButtonFactory
import com.vimeo.player.ott.models.Item
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import tv.vhx.BaseFragment
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.VimeoOttPlayerActivity
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.billing.BillingViewModel
import tv.vhx.browse.BrowseFragment
import tv.vhx.collection.CollectionDetailsFragment
import tv.vhx.extension.applyTheme
import tv.vhx.extension.stackTag
import tv.vhx.home.HomeTabBarFragment.HomeTabBarItem
import tv.vhx.lists.ListsFragment
import tv.vhx.navigation.NavigationAnimation
import tv.vhx.navigation.NavigationController
import tv.vhx.navigation.NavigationOptions
import tv.vhx.navigation.NavigationTarget
import tv.vhx.profile.ProfileFragment
import tv.vhx.routing.GateFragmentFactory
import tv.vhx.search.SearchFragment
import tv.vhx.ui.access.GateFragment
import tv.vhx.ui.access.LaunchAnimation
import tv.vhx.ui.access.WelcomeGateFragment
import tv.vhx.ui.item.ContextParent
import tv.vhx.util.AuthenticationObserver
import tv.vhx.util.Branded
import tv.vhx.util.DeepLinkHelper
import tv.vhx.util.Device
import tv.vhx.util.ui.theme.ThemeManager
import tv.vhx.video.VideoDetailsFragment

/**
 * Host of every phone screen. The four tab screens (Browse, Search, Lists, Profile) live in
 * tab_content_container, one shown at a time; detail screens are pushed over the current tab on
 * the back stack, and access gates over everything in gate_container, with the tab bar hidden
 * while a gate is open. Also runs the deep links of its intents, the billing lifecycle, the
 * sign-in state dispatch to AuthenticationObserver screens and the Library badge.
 */
open class HomeActivity : VimeoOttPlayerActivity(), NavigationController {

    companion object {
        private const val TAB_BAR_TAG = "HomeActivity.tabBar"
        private const val SELECTED_TAB_KEY = "HomeActivity.selectedTab"
        private const val PUSH_PERMISSION_REQUEST_CODE = 1301
    }

    private val disposables = CompositeDisposable()
    private var tabBarFragment: HomeTabBarFragment? = null
    private var selectedTab: HomeTabBarItem? = null
    private var browseDisplayed = false
    private var pushPermissionRequested = false

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onHomeBackPressed()
        }
    }

    /**
     * Height the tab screens keep free at their bottom: the tab bar's, or 0 while it is hidden.
     * Before the bar is laid out, the action bar height stands in for it.
     */
    val tabBarHeight: Int
        get() {
            val tabBar = tabBarFragment?.takeIf { it.isAdded && !it.isHidden } ?: return 0
            return tabBar.view?.height?.takeIf { it > 0 } ?: Device.actionBarHeight
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        supportFragmentManager.addOnBackStackChangedListener { updateTabBarVisibility() }

        setUpTabBar()

        AccessApiClient.authenticatedLiveData.observe(this) { isAuthenticated ->
            dispatchAuthenticationState(isAuthenticated == true)
        }

        NotificationBadgeManager.getBadgeObservable(HomeTabBarItem.LISTS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { AnalyticsClient.logException(it) }) { show ->
                if (show) {
                    tabBarFragment?.showNotificationBadge(HomeTabBarItem.LISTS)
                } else {
                    tabBarFragment?.hideNotificationBadge(HomeTabBarItem.LISTS)
                }
            }
            .addTo(disposables)

        if (savedInstanceState == null) {
            selectTab(HomeTabBarItem.BROWSE)
            showWelcomeGateIfNeeded()
            handleDeepLink(intent)
        } else {
            // The tab fragments come back with the fragment manager; only the selection is restored.
            val tab = savedInstanceState.getString(SELECTED_TAB_KEY)?.let { HomeTabBarItem.findByName(it) }
                ?: HomeTabBarItem.BROWSE
            selectedTab = tab
            tabBarFragment?.selectedTabItem = tab
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleDeepLink(intent)
    }

    override fun onResume() {
        super.onResume()
        BillingViewModel.onResume(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectedTab?.let { outState.putString(SELECTED_TAB_KEY, it.name) }
    }

    override fun onDestroy() {
        disposables.clear()
        BillingViewModel.onDestroy()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        BillingViewModel.onActivityResult(requestCode, resultCode, data)
    }

    /* Tabs */

    private fun setUpTabBar() {
        val tabBar = supportFragmentManager.findFragmentByTag(TAB_BAR_TAG) as? HomeTabBarFragment
            ?: HomeTabBarFragment().also { fragment ->
                supportFragmentManager.beginTransaction()
                    .replace(R.id.home_tab_bar, fragment, TAB_BAR_TAG)
                    .commitNow()
            }
        tabBar.setOnTabSelectedListener { showTab(it) }
        tabBar.onHiddenStateChanged = { notifyTabBarHeightChanged() }
        tabBarFragment = tabBar
    }

    /**
     * Selects the tab in the tab bar and shows its screen.
     */
    fun selectTab(item: HomeTabBarItem) {
        val tabBar = tabBarFragment
        if (tabBar != null) {
            // The tab bar calls showTab back through its listener.
            tabBar.selectTabItem(item)
        } else {
            showTab(item)
        }
    }

    /**
     * Shows the tab's screen, creating it on first use. Screens pushed over the previous tab are
     * closed first; the other tab screens are hidden, keeping their state.
     */
    private fun showTab(item: HomeTabBarItem) {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.isStateSaved) return

        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        fragmentManager.beginTransaction().apply {
            HomeTabBarItem.values().forEach { tab ->
                val fragment = fragmentManager.findFragmentByTag(tab.name)
                when {
                    tab == item && fragment == null -> add(R.id.tab_content_container, createTabFragment(tab), tab.name)
                    tab == item -> show(fragment!!)
                    fragment != null && !fragment.isHidden -> hide(fragment)
                }
            }
            setReorderingAllowed(true)
        }.commitNow()

        selectedTab = item

        if (item == HomeTabBarItem.BROWSE && !browseDisplayed) {
            browseDisplayed = true
            (fragmentManager.findFragmentByTag(item.name) as? BrowseFragment)?.onFirstDisplay()
        }
    }

    private fun createTabFragment(item: HomeTabBarItem): Fragment = when (item) {
        HomeTabBarItem.BROWSE -> BrowseFragment()
        HomeTabBarItem.SEARCH -> SearchFragment()
        HomeTabBarItem.LISTS -> ListsFragment()
        HomeTabBarItem.PROFILE -> ProfileFragment()
    }

    private val currentTabFragment: Fragment?
        get() = selectedTab?.let { supportFragmentManager.findFragmentByTag(it.name) }

    private fun isTabFragment(fragment: Fragment) = HomeTabBarItem.values().any { it.name == fragment.tag }

    /**
     * The screens from the bottom up: the current tab's screen, then every screen pushed over it
     * (detail screens and gates) in the order they were opened.
     */
    private fun screenStack(): List<Fragment> {
        val pushed = supportFragmentManager.fragments.filter { fragment ->
            (fragment.id == R.id.tab_content_container || fragment.id == R.id.gate_container) &&
                    !isTabFragment(fragment) && fragment.isAdded
        }
        return listOfNotNull(currentTabFragment) + pushed
    }

    /**
     * A fragment is visible when it is shown and belongs to the screen on top.
     */
    fun isFragmentVisible(fragment: Fragment): Boolean {
        var screen = fragment
        while (true) {
            screen = screen.parentFragment ?: break
        }
        return fragment.isVisible && screen === screenStack().lastOrNull()
    }

    /**
     * The screen right below the given one, or null when it is the tab screen or not on screen.
     */
    fun findFragmentBehind(fragment: Fragment): Fragment? {
        val stack = screenStack()
        val index = stack.indexOf(fragment)
        return if (index > 0) stack[index - 1] else null
    }

    /* Navigation */

    override fun navigateTo(target: NavigationTarget) {
        when (target) {
            is NavigationTarget.Fragment -> navigateToFragment(target.fragment, target.tag ?: target.fragment.stackTag, target.animation ?: NavigationAnimation.Slide)
            is NavigationTarget.Dialog -> {
                if (!supportFragmentManager.isStateSaved) {
                    target.dialog.show(supportFragmentManager, target.dialog.stackTag)
                }
            }
            is NavigationTarget.AsyncIntent -> target.asyncIntent
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { AnalyticsClient.logException(it) }) { startActivity(it) }
                .addTo(disposables)
        }
    }

    /**
     * Pushes a screen over the current one, on the back stack under tag. Gates go over everything,
     * other screens over the tab content. The screen below is hidden until this one is popped.
     */
    fun navigateToFragment(fragment: Fragment, tag: String? = null, animation: NavigationAnimation? = NavigationAnimation.Slide) {
        pushFragment(fragment, tag, animation?.animationResources)
    }

    /**
     * animations: enter, exit, pop enter and pop exit animation resources.
     */
    private fun pushFragment(fragment: Fragment, tag: String?, animations: IntArray?) {
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().apply {
            animations?.let { setCustomAnimations(it[0], it[1], it[2], it[3]) }
            screenStack().lastOrNull()?.let { hide(it) }
            val container = if (fragment is GateFragment) R.id.gate_container else R.id.tab_content_container
            add(container, fragment, tag)
            addToBackStack(tag)
            setReorderingAllowed(true)
        }.commitAllowingStateLoss()
    }

    /**
     * Opens the gate for getting access: with showUnlockTab, the free account sign-up (what
     * unlocks a free brand), otherwise the subscription gate.
     */
    fun launchAccessGate(animation: LaunchAnimation = LaunchAnimation.SLIDE, showUnlockTab: Boolean = false) {
        val gateFactory = GateFragmentFactory(Screen.BROWSE)
        val target = if (showUnlockTab) gateFactory.createFreeTierGate() else gateFactory.createSubscribeGate()
        when (target) {
            is NavigationTarget.Fragment -> pushFragment(
                target.fragment,
                target.tag ?: target.fragment.stackTag,
                intArrayOf(animation.enter, animation.exit, animation.popEnter, animation.popExit)
            )
            else -> navigateTo(target)
        }
    }

    /**
     * Shows the welcome gate to a signed-out user, as the brand's policy asks.
     */
    private fun showWelcomeGateIfNeeded() {
        if (VHXApplication.preferences.isLoggedIn) return
        when (Branded.welcomeGatePolicy) {
            Branded.WelcomeGatePolicy.never -> return
            Branded.WelcomeGatePolicy.always -> Unit
            Branded.WelcomeGatePolicy.first_launch -> if (VHXApplication.preferences.isBrowsingEnabled) return
        }
        val welcomeGate = WelcomeGateFragment()
        navigateToFragment(welcomeGate, welcomeGate.stackTag, NavigationAnimation.Fade)
    }

    /**
     * Plays the trailer of an item in the video screen, full screen.
     */
    fun playTrailer(trailerId: Long, item: Item) {
        val fragment = VideoDetailsFragment.newInstance(
            id = trailerId,
            parent = ContextParent.from(item),
            onVideoPrepared = null,
            navigationOptions = *arrayOf(NavigationOptions.FULLSCREEN)
        )
        navigateToFragment(fragment, "trailer:$trailerId")
    }

    private fun onHomeBackPressed() {
        val top = screenStack().lastOrNull()
        if ((top as? BaseFragment)?.onBackPressed() == true) return

        when {
            supportFragmentManager.backStackEntryCount > 0 -> supportFragmentManager.popBackStack()
            selectedTab != HomeTabBarItem.BROWSE -> selectTab(HomeTabBarItem.BROWSE)
            else -> finish()
        }
    }

    /* Tab bar */

    /**
     * The tab bar is hidden while a gate is open.
     */
    private fun updateTabBarVisibility() {
        val tabBar = tabBarFragment ?: return
        if (supportFragmentManager.isStateSaved) return
        val gateOpen = supportFragmentManager.fragments.any { it.id == R.id.gate_container && it.isAdded }
        if (gateOpen != tabBar.isHidden) {
            supportFragmentManager.beginTransaction().apply {
                if (gateOpen) hide(tabBar) else show(tabBar)
            }.commitAllowingStateLoss()
        }
    }

    private fun notifyTabBarHeightChanged() {
        supportFragmentManager.fragments.forEach { fragment ->
            (fragment as? BaseFragment)?.onTabBarHeightChanged()
        }
    }

    /* Cast */

    fun setUpMediaRouteButton(menu: Menu, @IdRes itemId: Int) {
        // Without a cast context (no Google Play services) there is nothing to cast to.
        if (VHXApplication.castManager == null) {
            menu.findItem(itemId)?.isVisible = false
            return
        }
        CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, itemId)
    }

    /* Deep links */

    private fun handleDeepLink(intent: Intent?) {
        intent ?: return
        val searchFragment = if (intent.action == Intent.ACTION_SEARCH && intent.getStringExtra(SearchManager.QUERY) != null) {
            selectTab(HomeTabBarItem.SEARCH)
            supportFragmentManager.findFragmentByTag(HomeTabBarItem.SEARCH.name) as? SearchFragment
        } else {
            null
        }
        DeepLinkHelper.handleIntent(intent, searchFragment) { parameters -> openDeepLink(parameters) }
    }

    /**
     * Opens the collection, video or live event a deep link names. A video inside a collection is
     * opened through its collection. Returns false when the link names none.
     */
    private fun openDeepLink(parameters: DeepLinkHelper.DeepLinkParameters): Boolean {
        val collectionId = parameters.collectionId
        val videoId = parameters.videoId
        val liveEventId = parameters.liveEventId
        val fragment = when {
            collectionId != null -> CollectionDetailsFragment.newInstance(
                collectionId = collectionId,
                videoId = videoId,
                deepLinkParameters = parameters
            )
            videoId != null -> VideoDetailsFragment.newInstance(
                id = videoId,
                parent = parameters.contextParent,
                onVideoPrepared = null
            ).also { it.deepLinkParameters = parameters }
            liveEventId != null -> VideoDetailsFragment.newInstanceForLiveEvent(
                id = liveEventId,
                parent = parameters.contextParent
            )
            else -> return false
        }
        navigateToFragment(fragment, "deeplink:${collectionId ?: videoId ?: liveEventId}")
        return true
    }

    /* Account */

    /**
     * Called by the sign-in gate once the user is signed in: every screen learns it at once.
     */
    fun onSignInCompleted() {
        dispatchAuthenticationState(true)
    }

    fun signOut() {
        VHXApplication.signOut()
        VHXApplication.restart(this)
    }

    /**
     * Tells every screen that observes the sign-in state, nested ones included.
     */
    private fun dispatchAuthenticationState(isAuthenticated: Boolean) {
        fun dispatch(fragments: List<Fragment>) {
            fragments.forEach { fragment ->
                (fragment as? AuthenticationObserver)?.onAuthenticateStateChanged(isAuthenticated)
                if (fragment.isAdded) dispatch(fragment.childFragmentManager.fragments)
            }
        }
        dispatch(supportFragmentManager.fragments)
    }

    /* System UI */

    /**
     * The settings screen uses the app background colour in the status bar, the others the
     * theme's status bar colour.
     */
    fun updateStatusBarColor(settingsVisible: Boolean) {
        window.statusBarColor = if (settingsVisible) {
            ThemeManager.getAppBackgroundColor(this)
        } else {
            ThemeManager.getStatusBarColor(this)
        }
    }

    /**
     * Asks for the notification permission (Android 13+) when it is not granted, once per run
     * unless forced. screen names the screen asking. Forced (from
     * settings) after the system has stopped asking, opens the app's notification settings instead.
     */
    fun showPushPermissionDialogIfNeeded(force: Boolean, screen: Screen) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val permission = Manifest.permission.POST_NOTIFICATIONS
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) return

        val systemStoppedAsking = pushPermissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
        if (force && systemStoppedAsking) {
            startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            )
        } else if (force || !pushPermissionRequested) {
            pushPermissionRequested = true
            ActivityCompat.requestPermissions(this, arrayOf(permission), PUSH_PERMISSION_REQUEST_CODE)
        }
    }
}
