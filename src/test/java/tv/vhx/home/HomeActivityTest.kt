package tv.vhx.home

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.vhx.tablet.HomeTabletActivity
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule

/**
 * The phone home against the stand-in API server: it opens on Browse with the server's category
 * rows; the tablet form is the same home.
 */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @get:Rule
    val app = ServerRule()

    @Test
    @Config(qualifiers = "h1000dp")
    fun homeOpensOnBrowseWithCategoryRowsFromTheServer() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val seen = AppUnderTest.waitFor({ activity.window.decorView }, "Movies", "The Lighthouse Keepers", "2 Items")
        assertTrue("browse rows missing from $seen", seen.containsAll(listOf("Explore", "Movies", "The Lighthouse Keepers", "2 Items")))
        // A film card shows its duration once.
        assertEquals(seen.count { it == "Northern Lights" }, seen.count { it == "1h47m" })
    }

    @Test
    fun tabletFormIsTheHome() {
        val activity = Robolectric.buildActivity(HomeTabletActivity::class.java).setup().get()
        assertTrue(activity is HomeActivity)
        val seen = AppUnderTest.waitFor({ activity.window.decorView }, "Movies")
        assertTrue("category rows missing from $seen", "Movies" in seen)
    }
}
