/*
 * Checks the rules behind the TV screens without opening them: the gate factory picks gates by
 * login state, the item router picks a target by item type, and the paging source factory maps
 * collection ids to sources. It also checks how the library and search view models build their
 * rows and states. The server is started and stopped by hand rather than through ServerRule,
 * because one test stops it itself. Suspending loads go through await, which runs them on the IO
 * dispatcher while the test thread keeps idling the main looper.
 */
package tv.vhx.tv

import androidx.leanback.app.TvItemsGridFragment
import androidx.paging.PagingSource
import apiserver.ApiServer
import apiserver.Kind
import apiserver.Ref
import com.google.gson.JsonObject
import com.vimeo.player.ott.models.Item
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.navigation.NavigationTarget
import tv.vhx.routing.GateFragmentFactory
import tv.vhx.routing.ItemRouter
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.FreshProcessRunner
import tv.vhx.tv.adapter.ItemsRowAdapter
import tv.vhx.tv.data.ContinueWatchingItemsPagingSource
import tv.vhx.tv.data.MyListItemsPagingSource
import tv.vhx.tv.data.UserProductsPagingSource
import tv.vhx.tv.details.TvItemDetailsFragment
import tv.vhx.tv.home.library.TvLibraryViewModel
import tv.vhx.tv.home.search.TvSearchViewModel
import tv.vhx.tv.itemsgrid.ItemsPagingSourceFactory
import tv.vhx.tv.itemsgrid.ItemsPagingSourceFactory.ContentType
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.tv.row.ItemsListRow
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.RoadblockGateFragment
import tv.vhx.ui.access.SubscriptionGateFragment
import tv.vhx.ui.item.ItemContext
import java.util.Date

/** The rules behind the TV jobs: which gate, which screen, which source, which library rows. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvRulesTest {

    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = AppUnderTest.startServer()
        VHXApplication.preferences.forceDisableWelcomeGate(true)
    }

    @After
    fun stopServer() {
        // runCatching keeps this teardown from failing the test when stop() throws, as it can for
        // a server that was already stopped.
        runCatching { server.stop() }  // one test stops it early
    }

    /** Runs [block] off the main thread while the main looper runs, as the app's screens would. */
    private fun <T> await(block: suspend () -> T): T {
        // Stays null until the coroutine ends. runCatching captures a failure so that getOrThrow
        // rethrows it on the test thread.
        var result: Result<T>? = null
        GlobalScope.launch(Dispatchers.IO) { result = runCatching { block() } }
        // Polls for up to about 10 s; a load that never completes fails with "no answer".
        assertTrue("no answer", AppUnderTest.waitUntil { result != null })
        return result!!.getOrThrow()
    }

    private fun page(type: ContentType): PagingSource.LoadResult.Page<Int, Item> = await {
        // A refresh with key null, load size 20 and no placeholders asks for the first page of up
        // to 20 items. The cast fails if the source answers with an error result.
        ItemsPagingSourceFactory(type).create().load(PagingSource.LoadParams.Refresh(null, 20, false))
    } as PagingSource.LoadResult.Page<Int, Item>

    private fun fragmentOf(target: NavigationTarget) = (target as NavigationTarget.Fragment).fragment

    /**
     * Reads the first-step argument the gate fragment was created with.
     */
    private fun NavigationTarget.firstStep() = fragmentOf(this).requireArguments().getSerializable("AuthGateFragment.firstStep")

    @Test
    fun gateFactoryChoosesTheGateByLoginState() {
        // Signed out, the factory gives the roadblock for subscribe, sign-up for free tier and
        // resume-association for resume purchase. After sign-in the same instance gives the
        // subscription gate and account setup, so the choice is made on each call.
        val gates = GateFragmentFactory(Screen.BROWSE)
        assertTrue(fragmentOf(gates.createSubscribeGate()) is RoadblockGateFragment)
        assertEquals(AuthGateFragment.FirstStep.SIGN_UP, gates.createFreeTierGate().firstStep())
        assertEquals(AuthGateFragment.FirstStep.RESUME_ASSOCIATION, gates.createResumePurchaseGate().firstStep())

        AppUnderTest.signIn("ada@example.com", "lamp-room-1")
        assertTrue(fragmentOf(gates.createSubscribeGate()) is SubscriptionGateFragment)
        assertEquals(AuthGateFragment.FirstStep.ACCOUNT_SETUP, gates.createFreeTierGate().firstStep())
    }

    @Test
    fun itemRouterOpensSeriesAsDetailsCategoriesAsGridsAndExtrasAsAMessage() {
        val router = ItemRouter(Screen.BROWSE)
        // Collection 500 is the featured row. Items 0 and 2 both open as details, which covers a
        // series and another kind of featured item.
        val featured = page(ContentType.Collection(500)).data
        assertEquals(listOf("The Lighthouse Keepers", "Northern Lights", "Harbour Festival", "Free Shorts"), featured.map { it.title })
        assertTrue(fragmentOf(router.getTargetFor(ItemContext(featured[0], null))) is TvItemDetailsFragment)
        assertTrue(fragmentOf(router.getTargetFor(ItemContext(featured[2], null))) is TvItemDetailsFragment)

        // The Movies collection 501 is fetched as an item itself, through the site API client, so
        // the router receives a category and should answer with a grid.
        val movies = await { BrandInteractor.siteApiClient.collection(501).get().firstOrError().await() }
        assertTrue(fragmentOf(router.getTargetFor(ItemContext(movies, null))) is TvItemsGridFragment)

        // Collection 100 holds two seasons and an extra. The extra's target is a Dialog rather
        // than a screen.
        val series = page(ContentType.Collection(100)).data
        assertEquals(listOf("Season 1", "Season 2", "Season 1 shooting script"), series.map { it.title })
        assertTrue(router.getTargetFor(ItemContext(series[2], null)) is NavigationTarget.Dialog)
    }

    @Test
    fun pagingSourcesServeTheUsersListsByTheirIds() {
        // Negative ids stand for the viewer's own lists: -1 for continue watching, -2 for My List
        // and -3 for products. create() only builds the source and loads nothing.
        assertTrue(ItemsPagingSourceFactory(ContentType.Collection(-1)).create() is ContinueWatchingItemsPagingSource)
        assertTrue(ItemsPagingSourceFactory(ContentType.Collection(-2)).create() is MyListItemsPagingSource)
        assertTrue(ItemsPagingSourceFactory(ContentType.Collection(-3)).create() is UserProductsPagingSource)
        // Signed out, the purchases page comes back empty rather than as an error.
        assertTrue(page(ContentType.Purchases).data.isEmpty())

        server.store.recordPurchase(501, 1003)
        // Puts video 3001 at the front of My List before sign-in, so the -2 source's first page
        // returns it.
        server.store.customers[501]!!.myList.add(0, Ref(Kind.VIDEO, 3001) to Date())
        AppUnderTest.signIn("ada@example.com", "lamp-room-1")
        assertEquals(listOf("Harbour Nights"), page(ContentType.Collection(-3)).data.map { it.title })
        assertEquals(listOf("Building the Lamp Room"), page(ContentType.Collection(-2)).data.map { it.title })
        val movies = page(ContentType.Collection(501))
        assertEquals(listOf("Northern Lights", "Harbour Nights", "Tidal"), movies.data.map { it.title })
        // A null nextKey means the three movies fit in the first page of 20 and no further page is
        // offered.
        assertNull(movies.nextKey)
    }

    @Test
    fun libraryRowsAreMyListWithItsEmptyCardThenContinueWatchingFirstWithViewAll() {
        AppUnderTest.signIn("ada@example.com", "lamp-room-1")
        val model = TvLibraryViewModel()
        // Rows are read only once the state has stopped loading, and rows that are not
        // ItemsListRow are dropped.
        val rows = { model.libraryScreenState.value.takeIf { !it.isLoading }?.listRows.orEmpty().filterIsInstance<ItemsListRow>() }
        assertTrue(AppUnderTest.waitUntil { rows().isNotEmpty() })
        // Signed in with no play states, there is exactly one items row, My List, and it holds
        // only the empty card.
        val myList = rows().single()
        assertEquals("Your list is empty", myList.headerItem.description)
        assertEquals(listOf(CardPresenter.CardItem.EmptyItem), (myList.adapter as ItemsRowAdapter).getItems())

        // eleven started videos: the row shows ten and a "View all" card, and comes first
        val started = listOf(1001L, 1002, 1003, 1004, 1005, 2001, 2002, 2011, 2021, 3001, 3002)
        server.store.customers[501]!!.playStates.apply {
            // Timestamps 1_000_000 + index rise along the list, so each started video has a
            // distinct time to be ordered by.
            started.forEachIndexed { i, id ->
                put(id, JsonObject().apply {
                    addProperty("timecode", 60); addProperty("duration", 3000); addProperty("completed", false)
                    addProperty("platform", "android"); addProperty("timestamp", 1_000_000L + i)
                })
            }
        }
        // The model does not watch the store, so refresh() reloads it with the eleven new play
        // states.
        model.refresh()
        assertTrue(AppUnderTest.waitUntil { rows().size == 2 })
        val continueWatching = rows().first()
        val cards = (continueWatching.adapter as ItemsRowAdapter).getItems()
        // Eleven cards means ten videos plus the View all card, which comes last.
        assertEquals(11, cards.size)
        assertTrue(cards.last() is CardPresenter.CardItem.ViewAll)
    }

    @Test
    fun searchShowsTheEmptyMessageForNoMatchAndTheErrorWhenTheServerFails() {
        val model = TvSearchViewModel()
        // The query matches nothing in the seed, so the state should show the empty message with
        // no rows.
        model.search("zeppelin")
        assertTrue(AppUnderTest.waitUntil { model.searchState.value.showEmptyMessage })
        assertTrue(model.searchState.value.listRows.isEmpty())

        // With the server stopped the next search fails, and the state should report an error
        // rather than the empty message.
        server.stop()
        model.search("Tidal")
        assertTrue(AppUnderTest.waitUntil { model.searchState.value.showError })
    }
}
