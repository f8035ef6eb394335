/*
 * Builds the TV home screen as a leanback browse fragment with a side header list. Rows come from
 * createRows in a fixed order; each PageRow is turned into its page by PageRowFragmentFactory,
 * matched on the header item id. The purchases slot is decided by a stored preference.
 * updatePurchasesTab rewrites that preference and then rebuilds the whole adapter. This runs
 * whenever the authentication or unlocked-product LiveData emits, and whenever the fragment is
 * shown again. Screen analytics are sent when the headers finish hiding and when the fragment is
 * unhidden.
 */
package tv.vhx.tv.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.HeadersSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.PageRow
import androidx.leanback.widget.Row
import androidx.leanback.widget.VerticalGridView
import kotlin.NoWhenBranchMatchedException
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.controllers.UserController
import tv.vhx.tv.home.explore.TvBrowseFragment
import tv.vhx.tv.home.library.TvLibraryFragment
import tv.vhx.tv.home.purchases.TvPurchasesFragment
import tv.vhx.tv.home.search.TvSearchFragment
import tv.vhx.tv.home.settings.TvSettingsFragment
import tv.vhx.util.Branded

class TvHomeFragment : BrowseSupportFragment(), BrowseSupportFragment.MainFragmentAdapterProvider {

    override fun getMainFragmentAdapter(): MainFragmentAdapter<*> {
        return fragmentAdapter
    }

    /**
     * Lazy, so the same adapter is returned on every call.
     */
    private val fragmentAdapter by lazy { MainFragmentAdapter(this) }

    /**
     * Null when the host is not a TvHomeActivity; onResume then skips the permission update.
     */
    private val homeActivity: TvHomeActivity?
        get() = activity as? TvHomeActivity

    companion object {
        /**
         * Returned by findRowPosition when no row carries the requested header id.
         */
        const val TAB_NOT_FOUND = -1

        /**
         * These ids are shared by the HeaderItems in createRows, the factory's lookup and
         * sendScreenEvent.
         */
        const val SEARCH_FRAGMENT_ID = 0L
        const val EXPLORE_FRAGMENT_ID = 1L
        const val LIBRARY_FRAGMENT_ID = 2L
        const val PURCHASE_FRAGMENT_ID = 3L
        const val SETTINGS_FRAGMENT_ID = 4L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before setupUiElements sets the adapter in onViewCreated, so
        // PageRows can be mapped to pages.
        mainFragmentRegistry.registerFragment(PageRow::class.java, PageRowFragmentFactory())
    }

    override fun onCreateHeadersSupportFragment(): HeadersSupportFragment {
        return LogoHeaderFragment().apply {
            (presenterSelector as? ClassPresenterSelector)?.apply {
                // Divider rows get their own header presenters. If the selector is not a
                // ClassPresenterSelector, no presenters are added.
                addClassPresenter(SettingsDividerRow::class.java, SettingsDividerPresenter())
                addClassPresenter(PurchaseDividerRow::class.java, PurchaseDividerPresenter())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The entrance transition is prepared before the rows and selection are set up, and
        // started afterwards.
        prepareEntranceTransition()
        setupUiElements()
        startEntranceTransition()

        AccessApiClient.authenticatedLiveData.observe(viewLifecycleOwner) {
            updatePurchasesTab()
        }

        AccessApiClient.unlockedProductIdsLiveData.observe(viewLifecycleOwner) {
            updatePurchasesTab()
        }
    }

    override fun onResume() {
        super.onResume()
        homeActivity?.updatePermission()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updatePurchasesTab()
            sendScreenEvent()
        }
    }

    private fun updatePurchasesTab() {
        // A null purchases manager counts as no purchases. The preference must be written before
        // updateAdapter, because createRows reads it.
        VHXApplication.preferences.showPurchasesTab = UserController.purchasesManager?.hasTvodPurchases() ?: false
        updateAdapter()
    }

    private fun getRowsAdapter(): ArrayObjectAdapter {
        return ArrayObjectAdapter(ListRowPresenter()).apply {
            addAll(0, createRows())
        }.also {
            // Each rebuilt adapter installs a new listener in place of the previous one. A screen
            // event is sent when the headers transition stops.
            setBrowseTransitionListener(object : BrowseTransitionListener() {
                override fun onHeadersTransitionStop(withHeaders: Boolean) {
                    super.onHeadersTransitionStop(withHeaders)
                    sendScreenEvent()
                }
            })
        }
    }

    private fun updateAdapter() {
        adapter = getRowsAdapter()
    }

    /**
     * Order is Search, Explore, Library, then Purchases or a purchase divider, a settings divider,
     * and Settings. Explore therefore lands at position 1.
     */
    private fun createRows(): List<Row> {
        return mutableListOf<Row>().apply {
            add(PageRow(HeaderItem(SEARCH_FRAGMENT_ID, getString(R.string.general_section_search_text))))
            add(PageRow(HeaderItem(EXPLORE_FRAGMENT_ID, getString(R.string.general_menu_explore_text))))
            add(PageRow(HeaderItem(LIBRARY_FRAGMENT_ID, getString(R.string.general_menu_library_text))))
            add(when (VHXApplication.preferences.showPurchasesTab) {
                true -> PageRow(HeaderItem(PURCHASE_FRAGMENT_ID, getString(R.string.library_tabs_purchases_title_text)))
                false -> PurchaseDividerRow()
                else -> throw NoWhenBranchMatchedException()
            })
            add(SettingsDividerRow())
            add(PageRow(HeaderItem(SETTINGS_FRAGMENT_ID, getString(R.string.settings_title_text))))
        }
    }

    /**
     * Linear scan that compares header ids and returns the first match. Every element is cast to
     * Row, which holds for the rows createRows builds.
     */
    fun findRowPosition(rowId: Long): Int {
        with(adapter) {
            for (i in 0 until size()) {
                if ((get(i) as Row).headerItem?.id == rowId) {
                    return i
                }
            }
        }
        return TAB_NOT_FOUND
    }

    @SuppressLint("PrivateResource")
    private fun setupUiElements() {
        // Disable scaling of the main fragments during fragment transitions.
        enableMainFragmentScaling(false)

        adapter = getRowsAdapter()

        // Selects Explore without smooth scrolling. The headers are then hidden, so the app opens
        // straight onto the Explore page.
        with(findRowPosition(EXPLORE_FRAGMENT_ID)) {
            setSelectedPosition(this, false)
            startHeadersTransition(true)
            headersState = HEADERS_HIDDEN
        }
        brandColor = Branded.sidebarColor
    }

    /**
     * Nothing is sent while the headers are showing, for a negative position, or for divider rows.
     * The purchases page also sends nothing, because its id falls to the else branch.
     */
    private fun sendScreenEvent() {
        val position = selectedPosition
        if (position < 0 || isShowingHeaders) return
        val row = adapter.get(position) as? PageRow ?: return
        val screen = when (row.headerItem.id) {
            EXPLORE_FRAGMENT_ID -> Screen.BROWSE
            LIBRARY_FRAGMENT_ID -> Screen.LIBRARY
            SEARCH_FRAGMENT_ID -> Screen.SEARCH
            SETTINGS_FRAGMENT_ID -> Screen.SETTINGS
            else -> return
        }
        AnalyticsClient.sendScreenEvent(screen)
    }

    /**
     * When the headers are hidden, they are shown first and the selection is applied 450 ms later.
     * The result only reports whether the id was found; the stored position is set either way.
     */
    fun setSelectedTab(tabId: Long): Boolean {
        val position = findRowPosition(tabId)
        if (!isShowingHeaders) {
            startHeadersTransition(true)
            // Select the row once the headers transition has had time to run
            view?.postDelayed({
                selectedPosition = position
            }, 450L)
        } else {
            selectedPosition = position
        }
        return position != TAB_NOT_FOUND
    }

    class LogoHeaderFragment : HeadersSupportFragment() {
        /**
         * Ignores the given offset and aligns the header list to both edges.
         */
        override fun setAlignment(windowAlignOffsetTop: Int) {
            verticalGridView?.windowAlignment = VerticalGridView.WINDOW_ALIGN_BOTH_EDGE
        }
    }

    /**
     * Each page is created lazily once and then returned again for every later request with the
     * same id. Any other id throws.
     */
    class PageRowFragmentFactory : FragmentFactory<Fragment>() {
        private val searchFragment: TvSearchFragment by lazy { TvSearchFragment() }
        private val browseFragment: TvBrowseFragment by lazy { TvBrowseFragment() }
        private val libraryFragment: TvLibraryFragment by lazy { TvLibraryFragment() }
        private val purchaseFragment: TvPurchasesFragment by lazy { TvPurchasesFragment() }
        private val settingsFragment: TvSettingsFragment by lazy { TvSettingsFragment() }

        override fun createFragment(row: Any): Fragment {
            return when ((row as Row).headerItem.id) {
                SEARCH_FRAGMENT_ID -> searchFragment
                EXPLORE_FRAGMENT_ID -> browseFragment
                LIBRARY_FRAGMENT_ID -> libraryFragment
                PURCHASE_FRAGMENT_ID -> purchaseFragment
                SETTINGS_FRAGMENT_ID -> settingsFragment
                else -> throw Exception("Invalid HeaderItem id")
            }
        }
    }
}
