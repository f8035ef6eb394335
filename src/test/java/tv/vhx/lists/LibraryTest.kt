/*
 * Runs the Library tab's flows for a signed-in user against the ServerRule's server. My List is
 * changed through MyListManager and checked both on screen and in the local collection storage.
 * Purchases are seeded in the server's store before the home is built. A download goes through
 * DLManager and the OfflineVideoDownloadService that Robolectric records as started, then plays
 * with the server stopped and is removed. The steps wait on Rx results and screen text.
 */
package tv.vhx.lists

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.view.View
import com.google.android.exoplayer2.offline.Download
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowPopupMenu
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.home.HomeActivity
import tv.vhx.home.HomeTabBarFragment.HomeTabBarItem
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule
import com.vimeo.player.ott.models.Item
import io.reactivex.Completable
import io.reactivex.Single
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.local.VimeoOTTLocalStorage
import tv.vhx.api.models.video.Video
import tv.vhx.lists.mylist.MyListManager
import tv.vhx.api.client.remote.VimeoOTTRemoteApiClient
import tv.vhx.controllers.UserController
import tv.vhx.testing.FreshProcessRunner
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.Branded
import tv.vhx.util.download.DLManager
import tv.vhx.util.download.OfflineVideoDownloadService
import kotlin.concurrent.thread

/** The Library tab of a signed-in customer: My List, Purchases and Downloads (played offline), against the stand-in server. */
@RunWith(FreshProcessRunner::class)
class LibraryTest {

    /**
     * Each test gets a server; its store is used for seeding, and the downloads test stops it.
     */
    @get:Rule
    val app = ServerRule()
    private val server get() = app.server

    /**
     * Runs before every test, so each test starts signed in before its activity is built.
     */
    @Before
    fun signIn() = AppUnderTest.signIn("ada@example.com", "lamp-room-1")

    /**
     * setup() takes the activity through create, start and resume, so its tabs and fragments exist
     * when it is returned.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    @Test
    fun myListShowsWhatWasAdded() {
        val activity = home()
        // What a card's My List button runs (the phone shows that button on featured rows, which the seed has none of).
        val series = VimeoOTTRemoteApiClient.SiteRemoteAPIClient(Branded.siteId.toString()).collection(100)
            .flatMapCompletable { UserController.myListManager!!.addToWatchlist(ItemContext(it), Screen.BROWSE) }.test()
        // Waits until the Completable terminates; the errorCount check makes a failed add fail the
        // test.
        assertTrue(AppUnderTest.waitUntil { series.isTerminated } && series.errorCount() == 0)

        activity.selectTab(HomeTabBarItem.LISTS)
        // Section labels are read from resources, so the test does not depend on the UI language.
        val seen = AppUnderTest.waitFor({ activity.window.decorView }, activity.getString(R.string.general_section_my_list_text), "The Lighthouse Keepers")
        assertTrue("my list shows $seen", "The Lighthouse Keepers" in seen)

        // Removed from the row's menu, the last item leaves the list empty.
        activity.findViewById<View>(R.id.collection_item_options)!!.performClick()
        // The menu is not tapped through the UI. Its listener is called directly with the My List
        // item, as a tap would call it.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.options_popup_my_list))
        val empty = activity.getString(R.string.library_my_list_empty_state_message_text)
        // The empty-state message appearing shows that removing the last item emptied the list.
        assertTrue(empty in AppUnderTest.waitFor({ activity.window.decorView }, empty))
    }

    @Test
    fun myListKeptOnTheDeviceFollowsRemovalsAndAdditions() {
        // The activity is built only for its side effects. myListManager is read after it, and !!
        // fails the test if it is unset.
        home()
        val site = VimeoOTTRemoteApiClient.SiteRemoteAPIClient(Branded.siteId.toString())
        val manager = UserController.myListManager!!
        // Reads My List from the device's collection storage under MY_LIST_COLLECTION_FAKE_ID, not
        // from the server.
        val stored = VimeoOTTLocalStorage.CollectionStorage(MyListManager.MY_LIST_COLLECTION_FAKE_ID)
        // Each change must finish without error before the next one begins, so the stored order
        // follows the order of the calls.
        fun done(change: Completable) = change.test().also { assertTrue(AppUnderTest.waitUntil { it.isTerminated } && it.errorCount() == 0) }
        fun add(item: Single<out Item>) = done(item.flatMapCompletable { manager.addToWatchlist(ItemContext(it), Screen.BROWSE) })
        fun remove(item: Item) = done(manager.removeFromWatchlist(ItemContext(item), Screen.BROWSE))
        // Two videos and then a live event are added.
        add(site.video(1001)); add(site.video(1002)); add(site.liveEventApi(400).get())
        // The page that refresh returns holds all three items, so every add reached the list.
        assertEquals(3, manager.refresh().blockingGet().itemsPage.items.size)
        // Destructuring fails if storage returns fewer than three entries; the names follow
        // storage's order.
        val (first, second, third) = stored.items().blockingGet()

        // The first is removed and added again: it goes after the others, and none is lost.
        remove(first)
        // Single.just adds the same object back without fetching it again.
        add(Single.just(first))
        // Stored entries may be null, hence the it?.id.
        assertEquals(listOf(second, third, first).map { it.id }, stored.items().blockingGet().map { it?.id })
        // With both videos gone, the live event stays.
        listOf(first, second, third).filterIsInstance<Video>().forEach(::remove)
        assertEquals(listOf(400L), stored.items().blockingGet().map { it?.id })
    }

    @Test
    fun purchasesShowThePurchasedProduct() {
        // Seeds the purchase in the server's store before the home is built, so the first load of
        // Purchases already includes it.
        server.store.recordPurchase(501, 1003)
        val activity = home()
        activity.selectTab(HomeTabBarItem.LISTS)
        val seen = AppUnderTest.waitFor({ activity.window.decorView }, activity.getString(R.string.library_tabs_purchases_title_text), "Harbour Nights")
        assertTrue("purchases show $seen", seen.containsAll(listOf(activity.getString(R.string.library_tabs_purchases_title_text), "Harbour Nights")))
    }

    @Test
    fun downloadsListAFinishedDownloadAndRemoveIt() {
        // A Wi-Fi network the system has validated, as downloads require (Wi-Fi only by default).
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // Marks the active network as connected Wi-Fi; the next call adds the validated capability
        // to that same network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // With quality set to Low, the chosen stream's URI ends in /360p.mp4, as asserted below.
        VHXApplication.preferences.setDownloadQuality("Low")
        val activity = home()
        val root = { activity.window.decorView }
        // What the download button runs (off the main thread), then the service the system starts for it.
        val download = thread { DLManager.download(3011) }
        assertTrue(AppUnderTest.waitUntil { !download.isAlive })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedService takes each recorded start intent in turn. The sequence skips intents
        // for other services, and first() fails if none is for the download service.
        val started = generateSequence { app.nextStartedService }.first { it.component?.className == OfflineVideoDownloadService::class.java.name }
        // The recorded intent is delivered to a service built here, with start id 1, so the
        // download runs.
        val service = Robolectric.buildService(OfflineVideoDownloadService::class.java, started).create().startCommand(0, 1)
        // Completion is judged by DLManager's own record of download 3011.
        val completed = AppUnderTest.waitUntil { DLManager.getVideoDownload(3011)?.state == Download.STATE_COMPLETED }
        assertTrue("download: ${DLManager.getVideoDownload(3011)?.state}", completed)
        assertTrue(DLManager.getVideoDownload(3011)!!.request.uri.toString().endsWith("/360p.mp4"))

        activity.selectTab(HomeTabBarItem.LISTS)
        val downloads = activity.getString(R.string.library_tabs_offline_title_text)
        AppUnderTest.waitFor(root, downloads)
        // The Downloads tab is then found among the tabs by its title and selected.
        val tabs = activity.findViewById<TabLayout>(R.id.action_bar_tab_layout)!!
        (0 until tabs.tabCount).mapNotNull { tabs.getTabAt(it) }.first { it.text == downloads }.select()
        val seen = AppUnderTest.waitFor(root, "Paper Boats")
        assertTrue("downloads show $seen", "Paper Boats" in seen)
        // With the server gone, the download plays from its saved stream and licence.
        server.stop()
        // Playback starting after the server has stopped shows that the saved stream and licence
        // are what is used.
        assertTrue(AppUnderTest.click(root(), "Paper Boats") && AppUnderTest.waitUntil { VHXApplication.player.isPlaying })
        // Pops the player off the back stack so the downloads list, with its state view, is in
        // view again.
        activity.supportFragmentManager.popBackStackImmediate()

        activity.findViewById<View>(R.id.offline_video_state)!!.performClick()
        assertTrue(AppUnderTest.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // The dialog's remove button is found by its resource label and clicked.
        assertTrue(AppUnderTest.click(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.general_remove_button)))
        assertTrue(AppUnderTest.waitUntil { "Paper Boats" !in AppUnderTest.texts(root()) })
        // Removal queues new start intents for the service. Each one is delivered to the same
        // service instance with start id 2, so the removal is carried out.
        generateSequence { app.nextStartedService }.filter { it.component?.className == OfflineVideoDownloadService::class.java.name }
            .forEach { service.withIntent(it).startCommand(0, 2) }
        // The download record is gone once the service has handled the removal.
        assertTrue(AppUnderTest.waitUntil { DLManager.getVideoDownload(3011) == null })
    }
}
