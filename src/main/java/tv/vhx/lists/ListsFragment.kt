/*
 * Shows the library as a ViewPager2 of list pages with a matching TabLayout, and picks which page
 * opens first. On view creation it builds the adapter and tabs, starts a purchase check and counts
 * offline videos in the background. The offline count, network access, unlocked TVODs and
 * subscriber status decide the starting tab. The purchase check adds or removes the purchases tab
 * depending on whether the first page of purchases holds a TVOD item. Foreground, background and
 * tab-selection changes are passed to the adapter by page index, and each shown section also sends
 * an analytics screen event.
 */
package tv.vhx.lists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import tv.vhx.BaseFragment
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.Screen
import tv.vhx.api.analytics.bigpicture.BigPictureEvent
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.product.ProductType
import tv.vhx.api.models.product.type
import tv.vhx.controllers.UserController
import tv.vhx.extension.lazyBind
import tv.vhx.extension.setPadding
import tv.vhx.home.NotificationBadgeManager
import tv.vhx.util.AuthenticationObserver
import tv.vhx.util.ConnectivityHelper
import tv.vhx.util.Device

class ListsFragment : BaseFragment(), AuthenticationObserver {

    private val viewPager: ViewPager2? by lazyBind(R.id.lists_view_pager)

    /**
     * One-shot flag so the purchases tab is auto-selected at most once per fragment instance; it
     * lives on the fragment, so recreating the view does not reset it.
     */
    private var selectPurchasedTab = true
    private var offlineVideosCountDisposable: Disposable? = null

    /**
     * Read from the pager on every access rather than cached, so it is null once the view is gone
     * or the adapter has been cleared in onDestroyView.
     */
    private val listsPagerAdapter: ListsPagerAdapter?
        get() {
            val adapter = viewPager?.adapter
            return adapter as? ListsPagerAdapter
        }

    /**
     * Null when there is no view, no adapter, or the adapter has no tab at the current index.
     */
    val selectedTab: ListsPagerAdapter.Tab?
        get() {
            return viewPager?.let { listsPager ->
                val index = listsPager.currentItem
                listsPagerAdapter?.getTabAt(index)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Drops any child-fragment state saved under this key before super.onCreate reads the
        // bundle.
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflate(inflater, R.layout.fragment_lists, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pages are cleared before the adapter is detached, because listsPagerAdapter reads the
        // adapter back from the pager and returns null after the detach.
        listsPagerAdapter?.clearAllFragments()
        setListsPagerAdapter(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager?.let {
            it.offscreenPageLimit = OFFSCREEN_PAGE_LIMIT
            val listsPagerAdapter = ListsPagerAdapter(this)
            setListsPagerAdapter(listsPagerAdapter)
            it.adapter = listsPagerAdapter
            setupTabLayout()
            // With saving off, the pager does not restore its last page; the tab choice below
            // decides the starting page.
            it.isSaveEnabled = false
            checkForPurchases()
        }

        // Errors count as zero videos. For example, 2 offline videos with no network gives
        // OFFLINE. With a network, a non-subscriber with unlocked TVODs gets PURCHASES, and
        // everyone else gets MY_LIST.
        offlineVideosCountDisposable = VimeoOTTApiClient.offlineContentApi.countOfflineVideos()
            .onErrorReturn { 0 }
            .map { numberOfVideos ->
                if (numberOfVideos > 0 && !ConnectivityHelper.hasNetworkAccess) {
                    ListsPagerAdapter.Tab.OFFLINE
                } else if (VHXApplication.preferences.hasUnlockedTvods() && !UserController.isSubscriber) {
                    ListsPagerAdapter.Tab.PURCHASES
                } else {
                    ListsPagerAdapter.Tab.MY_LIST
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                },
                onSuccess = { tab ->
                    val index = listsPagerAdapter?.indexOf(tab) ?: 0
                    if (index != -1) viewPager?.setCurrentItem(index, false)
                    AnalyticsClient.sendScreenEvent(screenForTab(tab))
                }
            )
    }

    override fun onResume() {
        super.onResume()
        // Clear the library badge after a short delay
        VHXApplication.uiHandler.postDelayed({
            NotificationBadgeManager.updateShowBadgeForLibrary(false)
        }, 300L)
        updateBottomPadding()
    }

    /* Lifecycle */

    override fun onEnteredForeground() {
        super.onEnteredForeground()
        viewPager?.let {
            listsPagerAdapter?.let { adapter ->
                adapter.notifyEnteredOnForeground(it.currentItem)
                val tab = adapter.getTabAt(it.currentItem)
                tab?.let {
                    AnalyticsClient.sendScreenEvent(screenForTab(it))
                }
            }
        }
        // Clear the library badge after a short delay
        VHXApplication.uiHandler.postDelayed({
            NotificationBadgeManager.updateShowBadgeForLibrary(false)
        }, 300L)
        updateBottomPadding()
        // Each return to the foreground re-checks purchases, so the purchases tab can appear or
        // disappear while the app was away.
        checkForPurchases()
    }

    override fun onEnteredBackground() {
        super.onEnteredBackground()
        viewPager?.let { listsPager ->
            listsPagerAdapter?.let { adapter ->
                adapter.notifyEnteredOnBackground(listsPager.currentItem)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // If the fragment stops before the count arrives, the starting tab is never applied; a new
        // count starts only when the view is created again.
        offlineVideosCountDisposable?.dispose()
    }

    override fun onAuthenticateStateChanged(isAuthenticated: Boolean) {
        listsPagerAdapter?.apply {
            // Every page is rebound, because the login change can alter the content of each list.
            notifyItemRangeChanged(0, itemCount)
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    /* Helpers */

    private fun screenForTab(tab: ListsPagerAdapter.Tab): Screen {
        // The when covers all three tabs with no else branch, so a new Tab value needs a matching
        // Screen here.
        return when(tab) {
            ListsPagerAdapter.Tab.OFFLINE -> Screen.OFFLINE_VIDEOS
            ListsPagerAdapter.Tab.MY_LIST -> Screen.MY_LIST
            ListsPagerAdapter.Tab.PURCHASES -> Screen.PURCHASES
        }
    }

    private fun setupTabLayout() {
        // Without a tab layout in the view, neither the listener nor the mediator is attached.
        val tabLayout = findViewById<TabLayout>(R.id.action_bar_tab_layout) ?: return
        val viewPager = viewPager ?: return

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                listsPagerAdapter?.let { adapter ->
                    adapter.notifyEnteredOnForeground(tab.position)
                    val section = adapter.getTabAt(tab.position)
                    section?.let {
                        AnalyticsClient.sendScreenEvent(it.screen)
                        AnalyticsClient.sendEvent(BigPictureEvent.LibrarySectionSelected(it.section))
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                listsPagerAdapter?.let { adapter ->
                    adapter.notifyEnteredOnBackground(tab.position)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Titles come from the adapter on each attach, so tabs added or removed later get their
        // text from getPageTitle.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = listsPagerAdapter?.getPageTitle(position)
        }.attach()
    }

    private fun checkForPurchases() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The block runs again each time the view reaches STARTED and is cancelled when it
            // drops below, so every start re-queries the first purchases page.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                /*
                    Get the 1st page of purchases
                 */
                val productsPage = try {
                    // A null purchases manager yields a null page, which makes hasTvod false and
                    // removes the tab.
                    UserController.purchasesManager?.items(1)?.await()
                } catch (e:Exception) {
                    e.printStackTrace()
                    // A failed request leaves the current tabs untouched rather than removing the
                    // purchases tab.
                    return@repeatOnLifecycle
                }

                /*
                    Check the 1st page of purchases to see if it has any TVOD items
                 */
                val hasTvod = productsPage?.items?.any {
                    it.type == ProductType.TVOD
                } ?: false

                try {
                    /*
                        Dig the list adapter out then add & remove 'purchases' tab as/if needed
                     */
                    val adapter = listsPagerAdapter
                    adapter?.apply {
                        /*
                            If we have tvod, add/if we're in tvod mode focus on it; else remove
                         */
                        if (hasTvod) {
                            add(ListsPagerAdapter.Tab.PURCHASES)
                            /*
                                Select the purchases tab once for non-subscribers.
                             */
                            if (!UserController.isSubscriber && selectPurchasedTab) {
                                // The flag is cleared before the page changes, so later checks
                                // keep the user's own choice of tab.
                                selectPurchasedTab = false
                                viewPager?.setCurrentItem(indexOf(ListsPagerAdapter.Tab.PURCHASES))
                            }
                        } else {
                            remove(ListsPagerAdapter.Tab.PURCHASES)
                        }
                    }
                } catch (e:Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    private fun setListsPagerAdapter(listsPagerAdapter: ListsPagerAdapter?) {
        viewPager?.adapter = listsPagerAdapter
    }

    private fun updateBottomPadding() {
        // Falls back to the action bar height when there is no home activity to report a tab bar
        // height.
        val tabHeight = homeActivity?.tabBarHeight ?: Device.actionBarHeight
        viewPager?.setPadding(bottom = tabHeight)
    }

    companion object {
        /**
         * Three pages on each side of the current one stay created.
         */
        private const val OFFSCREEN_PAGE_LIMIT = 3
    }
}
