/*
 * Drives the TV form's screens through TvHomeActivity: the sidebar and category rows, search, the
 * signed-in and signed-out library, purchases, settings with sign-out, item details, playback on
 * to the next episode, and the subscription gate. Tests that need data edit server.store before
 * signing in or opening the home, so the first load of each screen already sees it. Helpers walk
 * the fragment and view trees. Every text lookup goes through dialogOr, so a showing dialog is
 * searched instead of the activity window. The television qualifier with a 960x540 landscape
 * screen selects the TV resources.
 */
package tv.vhx.tv

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.leanback.widget.DetailsOverviewRow
import androidx.leanback.widget.RowHeaderView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import apiserver.Kind
import apiserver.Ref
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.FreshProcessRunner
import tv.vhx.testing.ServerRule
import tv.vhx.tv.details.TvItemDetailsFragment
import tv.vhx.tv.details.row.ItemDetailsOverviewRow
import tv.vhx.tv.home.TvHomeActivity
import tv.vhx.tv.home.TvHomeFragment
import tv.vhx.tv.home.settings.TvSettingsGridFragment
import tv.vhx.tv.player.TvPlaybackFragment
import tv.vhx.tv.player.TvPlaybackViewModel
import tv.vhx.tv.view.ListItemThumbnailView
import tv.vhx.ui.access.SubscriptionGateFragment
import java.time.Duration
import java.util.Date

/** The TV form's jobs, each from TvHomeActivity against the stand-in API server. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class TvJobsTest {

    /**
     * ServerRule starts a fresh server for each test. The server getter below exposes it so tests
     * can seed purchases, play states and list entries.
     */
    @get:Rule
    val app = ServerRule()
    private val server get() = app.server

    /**
     * Tab switching posts work to the main looper, so one simulated second is idled to let the
     * tab's fragment attach before the test looks for it.
     */
    private fun TvHomeActivity.tab(id: Long) {
        navigateToTab(id)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * With a null intent the default home opens. The playback test passes an ACTION_VIEW intent
     * instead, to open the app at a deep link.
     */
    private fun open(intent: Intent? = null): TvHomeActivity =
        Robolectric.buildActivity(TvHomeActivity::class.java, intent).setup().get()

    /** The shown fragments of [home], children included. */
    private fun fragments(home: TvHomeActivity): List<Fragment> {
        // Recurses through each fragment's child manager, so fragments nested inside the home's
        // tabs are found. Visibility is filtered once, over the flattened list.
        fun under(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + under(it.childFragmentManager) }
        return under(home.supportFragmentManager).filter { it.isVisible }
    }

    /**
     * Pre-order walk that returns the view itself and then every descendant, hidden ones included;
     * callers filter by type, id or isShown.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The root is chosen again on each polling round, so a dialog that opens partway through the
     * wait is searched from then on.
     */
    private fun waitFor(home: TvHomeActivity, vararg texts: String) = AppUnderTest.waitFor({ AppUnderTest.dialogOr(home.window.decorView) }, *texts)

    /** Until the details' calls to action have loaded, a "Start watching" placeholder that does nothing holds their place. */
    private fun waitForCallsToAction(home: TvHomeActivity) = assertTrue("calls to action still loading", AppUnderTest.waitUntil {
        // Row 0 of the details adapter is the overview row. The wait ends when no entry in its
        // actions adapter is still the Loading placeholder. single() fails if zero or two details
        // fragments are visible.
        val actions = (fragments(home).filterIsInstance<TvItemDetailsFragment>().single().adapter.get(0) as DetailsOverviewRow).actionsAdapter
        (0 until actions.size()).none { actions.get(it) == ItemDetailsOverviewRow.ItemAction.Loading }
    })

    /**
     * AppUnderTest.click returns false when no clickable ancestor or list row holds the text, and
     * the message then names that text.
     */
    private fun click(home: TvHomeActivity, text: String) =
        assertTrue("nothing clickable shows \"$text\"", AppUnderTest.click(AppUnderTest.dialogOr(home.window.decorView), text))

    /**
     * Asserts on the list it is called on, usually the result of waitFor. A wait that timed out
     * therefore reports the texts it did see.
     */
    private fun List<String>.has(vararg texts: String) = assertTrue("${texts.toList()} missing from $this", containsAll(texts.toList()))

    @Test
    fun sidebarShowsItsHeadersAndExploreShowsCategoryRows() {
        val home = open()
        // the featured row's first card and the Movies row
        waitFor(home, "The Lighthouse Keepers", "Tidal").has("The Lighthouse Keepers", "Tidal")
        // the sidebar's headers, then a category row's header
        views(home.window.decorView).filterIsInstance<RowHeaderView>().map { it.text.toString() }
            .has("Search", "Explore", "Library", "Settings", "Movies")
        // the Movies row's cards keep its 2:3 image
        assertTrue(views(home.window.decorView).filterIsInstance<ListItemThumbnailView>()
            .any { (it.thumbnailImageView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio == (2f / 3f).toString() })
    }

    @Test
    fun searchShowsVideosAndCollectionsRowsForAQuery() {
        val home = open()
        home.tab(TvHomeFragment.SEARCH_FRAGMENT_ID)
        val field = views(home.window.decorView).filterIsInstance<EditText>().first()
        field.setText("Harbour")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val seen = waitFor(home, "Harbour Nights")
        // Result row headers carry a count in parentheses, so only their prefixes are matched.
        assertTrue("no result rows in $seen", seen.any { it.startsWith("Videos (") } && seen.any { it.startsWith("Collections (") })
        // No editor action is sent for this query or the next one; the test relies on the bar
        // searching by itself once the typing pauses.
        field.text.replace(0, field.text.length, "Low") // typed over, then left: the bar searches for it after a pause
        waitFor(home, "Low Tide").has("Low Tide")
        field.text.replace(0, field.text.length, "Northern") // and so for each later query
        waitFor(home, "Northern Lights").has("Northern Lights")
    }

    @Test
    fun librarySignedInShowsContinueWatchingAndMyList() {
        // Customer 501 is the account the seed e-mail signs in as. Its play state puts video 1002
        // at 600 of 2580 seconds and not completed, so the video counts as started for Continue
        // watching.
        server.store.customers[501]!!.apply {
            playStates[1002] = JsonObject().apply {
                addProperty("timecode", 600); addProperty("duration", 2580); addProperty("completed", false)
                addProperty("platform", "android"); addProperty("timestamp", System.currentTimeMillis())
            }
            // Inserting at index 0 puts collection 200 at the front of My List.
            myList.add(0, Ref(Kind.COLLECTION, 200) to Date())
        }
        AppUnderTest.signIn("ada@example.com", "lamp-room-1")
        val home = open()
        home.tab(TvHomeFragment.LIBRARY_FRAGMENT_ID)
        waitFor(home, "Continue watching", "The Fog Bell", "My List", "Northern Lights")
            .has("Continue watching", "The Fog Bell", "My List", "Northern Lights")
    }

    @Test
    fun librarySignedOutShowsTheSignedOutScreenAndSignsInThroughTheInputDialog() {
        val home = open()
        home.tab(TvHomeFragment.LIBRARY_FRAGMENT_ID)
        waitFor(home, "Sign in to see your library.", "Sign in").has("Sign in to see your library.", "Sign in")
        click(home, "Sign in")
        waitFor(home, "Forgot password")
        // OK on a row opens its input dialog; what is typed there lands in the row
        for ((row, text) in listOf(R.id.email_action_view to "ada@example.com", R.id.password_action_view to "lamp-room-1")) {
            // performClick returns true only when a listener ran, so this checks that the row is
            // wired to open its dialog.
            assertTrue(home.findViewById<View>(row)!!.performClick())
            waitFor(home, "OK")
            // single() also asserts that the input dialog holds exactly one text field.
            views(AppUnderTest.dialogOr(home.window.decorView)).filterIsInstance<EditText>().single().setText(text)
            click(home, "OK")
        }
        // Both rows are filled and their dialogs are closed, so this taps the screen's own Sign in
        // and waits for the preferences to report the login.
        click(home, "Sign in")
        assertTrue(AppUnderTest.waitUntil { VHXApplication.preferences.isLoggedIn })
    }

    @Test
    fun purchasesListsAPurchase() {
        // The purchase of 1003 is recorded for customer 501 before sign-in, so the customer's
        // purchases fetch includes it.
        server.store.recordPurchase(501, 1003)
        AppUnderTest.signIn("ada@example.com", "lamp-room-1")
        val home = open()
        home.tab(TvHomeFragment.PURCHASE_FRAGMENT_ID)
        waitFor(home, "Purchases", "Harbour Nights").has("Purchases", "Harbour Nights")
    }

    @Test
    fun settingsShowsItsGridAndSignsOut() {
        AppUnderTest.signIn("ada@example.com", "lamp-room-1")
        val home = open()
        home.tab(TvHomeFragment.SETTINGS_FRAGMENT_ID)
        waitFor(home, "Playback", "Manage account", "Help").has("Playback", "Manage account", "Help")
        // Sign out only shows after the grid selects position 5; the wait that follows checks that
        // it appeared.
        fragments(home).filterIsInstance<TvSettingsGridFragment>().single().setSelectedPosition(5)
        waitFor(home, "Sign out").has("Sign out")
        // The first tap opens the confirmation dialog. The second Sign out is matched inside that
        // dialog, because click searches the showing dialog first.
        click(home, "Sign out")
        waitFor(home, "Sign out?").has("Sign out?")
        click(home, "Sign out")
        assertTrue(AppUnderTest.waitUntil { !VHXApplication.preferences.isLoggedIn })
    }

    @Test
    fun itemDetailsShowsCallsToActionAndASeriesSeasons() {
        val home = open()
        waitFor(home, "The Lighthouse Keepers")
        click(home, "The Lighthouse Keepers")
        // The loading placeholder also reads "Start watching", so this text alone does not prove
        // the actions have loaded; waitForCallsToAction covers that.
        waitFor(home, "Start watching").has("Start watching")
        waitForCallsToAction(home)
        val actions = views(home.window.decorView).single { it.id == R.id.details_overview_actions && it.isShown }
        // getLocationInWindow writes x and y into the array, and index 1 is the top edge. The
        // assertion requires the action bar's bottom edge to lie inside the window.
        val top = IntArray(2).also { actions.getLocationInWindow(it) }[1]
        assertTrue("the actions at $top..${top + actions.height} lie below the window", top + actions.height <= home.window.decorView.height)
        // Row 1 is where the series' seasons are listed; selecting it without animation lets them
        // render straight away. The extra must not appear among them.
        fragments(home).filterIsInstance<TvItemDetailsFragment>().single().setSelectedPosition(1, false)
        val seen = waitFor(home, "Season 1", "Pilot")
        seen.has("Season 1", "Pilot")
        assertFalse("an extra listed as a season in $seen", "Season 1 shooting script" in seen)
    }

    @Test
    fun playbackPlaysAndMovesToTheNextItem() {
        server.store.recordPurchase(501, 1001)
        AppUnderTest.signIn("ada@example.com", "lamp-room-1")
        // The deep link opens video 1001 straight into playback, and the purchase recorded above
        // lets customer 501 play it.
        val home = open(Intent(Intent.ACTION_VIEW, Uri.parse("https://watch.streaming.example/video/1001")))
        val playback = { home.supportFragmentManager.fragments.filterIsInstance<TvPlaybackFragment>().firstOrNull() }
        assertTrue(AppUnderTest.waitUntil { playback()?.isVisible == true })
        waitFor(home, "Pilot").has("Pilot")
        // to the end of Pilot (44:00): the up-next row shows the next episode and counts down
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2660))
        waitFor(home, "The Fog Bell").has("The Fog Bell")
        // Another 11 simulated seconds let the up-next countdown run out. After that the view
        // model should hold video 1002 both as its current id and in its loaded info.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // Asking ViewModelProvider with the fragment as owner returns the fragment-scoped instance
        // that playback itself updates.
        val model = ViewModelProvider(playback()!!)[TvPlaybackViewModel::class.java]
        assertTrue(AppUnderTest.waitUntil { model.currentVideoId == 1002L && model.currentVideoInfo?.video?.id == 1002L })
    }

    @Test
    fun subscriptionGateOpensForALockedItemAndEndsUnpaid() {
        AppUnderTest.signIn("ada@example.com", "lamp-room-1")
        val home = open()
        waitFor(home, "Northern Lights")
        click(home, "Northern Lights")
        waitFor(home, "Start watching").has("Start watching")
        waitForCallsToAction(home)
        // No purchase is recorded for this customer here, so Start watching on this item leads to
        // the subscription gate.
        click(home, "Start watching")
        assertTrue(AppUnderTest.waitUntil { home.supportFragmentManager.fragments.any { it is SubscriptionGateFragment && it.isVisible } })
        waitFor(home, "Choose your plan", "Monthly").has("Choose your plan", "Monthly")
        click(home, "Monthly")
        // The test device has no billing store, so choosing a plan ends in the store-unavailable
        // message, and 1001 stays out of the unlocked product ids.
        waitFor(home, "Store unavailable").has("Store unavailable")
        assertFalse(AccessApiClient.unlockedProductIdsLiveData.value.orEmpty().contains(1001L))
    }
}
