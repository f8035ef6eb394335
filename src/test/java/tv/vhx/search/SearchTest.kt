/*
 * Exercises the search tab from a typed query through a genre filter to a query with no match.
 * Each step acts on HomeActivity's views, then polls the texts under the decor view through
 * AppUnderTest until the expected titles appear or vanish, since results arrive asynchronously.
 */
package tv.vhx.search

import androidx.appcompat.widget.SearchView
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import tv.vhx.R
import tv.vhx.home.HomeActivity
import tv.vhx.home.HomeTabBarFragment.HomeTabBarItem
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.FreshProcessRunner
import tv.vhx.testing.ServerRule

/** The search tab against the stand-in server: a query lists the matching titles, a filter narrows them. */
@RunWith(FreshProcessRunner::class)
class SearchTest {

    @get:Rule
    val app = ServerRule()

    @Test
    fun searchListsMatchingTitlesAndAFilterNarrowsThem() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // waitFor takes a supplier, so the root is read again on each poll.
        val root = { activity.window.decorView }
        activity.selectTab(HomeTabBarItem.SEARCH)
        // Passing true submits the query, as pressing search would.
        activity.findViewById<SearchView>(R.id.search_view)!!.setQuery("Light", true)
        val found = AppUnderTest.waitFor(root, "Last Light", "Northern Lights")
        assertTrue("results missing from $found", found.containsAll(listOf("Last Light", "Northern Lights")))

        // The wait's result is not asserted; if the button never shows, the click below fails
        // instead.
        AppUnderTest.waitUntil { activity.findViewById<android.view.View>(R.id.filtersButton)!!.isShown }
        assertTrue(AppUnderTest.click(root(), activity.getString(R.string.search_filter_button_title_text)))
        AppUnderTest.waitFor(root, "Genres")
        assertTrue(AppUnderTest.click(root(), "Genres"))
        AppUnderTest.waitFor(root, "Adventure")
        assertTrue(AppUnderTest.click(root(), "Adventure"))
        // The narrowed list is checked only after this button is pressed.
        activity.findViewById<android.view.View>(R.id.filterButton)!!.performClick()

        // Both conditions sit in one poll, so the wait ends only when the match is present and the
        // other title is gone in the same snapshot; on timeout the message lists everything on
        // screen.
        assertTrue("filter did not narrow: ${AppUnderTest.texts(root())}", AppUnderTest.waitUntil {
            AppUnderTest.texts(root()).let { "Northern Lights" in it && "Last Light" !in it }
        })

        activity.findViewById<SearchView>(R.id.search_view)!!.setQuery("Driftwood", true)
        // A query matching nothing must show the empty-results text.
        assertTrue(activity.getString(R.string.search_no_results_text) in AppUnderTest.waitFor(root, activity.getString(R.string.search_no_results_text)))
    }
}
