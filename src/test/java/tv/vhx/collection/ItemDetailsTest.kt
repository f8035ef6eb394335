package tv.vhx.collection

import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import tv.vhx.home.HomeActivity
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule

/**
 * A series opened from the home's browse rows (on a tall phone, so the list shows below the details): its details show the first season's episodes and
 * "Start watching"; the season chooser switches to the second season's episodes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class ItemDetailsTest {

    @get:Rule
    val app = ServerRule()

    @Test
    fun seriesShowsItsSeasonsEpisodesAndCallToAction() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val screen = { activity.window.decorView }
        AppUnderTest.waitFor(screen, "The Lighthouse Keepers")
        assertTrue(AppUnderTest.click(screen(), "The Lighthouse Keepers"))

        val seen = AppUnderTest.waitFor(screen, "Season 1", "Pilot", "The Fog Bell", "Low Tide", "Start watching", "Extras", "Season 1 shooting script")
        assertTrue("series details missing from $seen", seen.containsAll(listOf("Season 1", "Pilot", "Low Tide", "Start watching", "Extras", "Season 1 shooting script")))

        assertTrue(AppUnderTest.click(screen(), "Season 1"))
        AppUnderTest.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(AppUnderTest.click(AppUnderTest.dialogOr(screen()), "Season 2"))
        val season2 = AppUnderTest.waitFor(screen, "Return of the Tern", "Last Light")
        assertTrue("season 2 episodes missing from $season2", season2.containsAll(listOf("Return of the Tern", "Last Light")))
    }
}
