package tv.vhx.start

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.home.HomeActivity
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule
import tv.vhx.util.chromecast.CastExpandedControllerActivity

/**
 * With no cast device (no cast context here), the home shows no cast button, and the expanded
 * controller the cast framework opens closes without reopening the home.
 */
@RunWith(RobolectricTestRunner::class)
class CastTest {

    @get:Rule
    val app = ServerRule()

    @Test
    fun withoutACastDeviceThereIsNoCastButtonAndTheControllerCloses() {
        val controller = Robolectric.buildActivity(CastExpandedControllerActivity::class.java).setup().get()
        assertTrue(controller.isFinishing)
        assertNull(shadowOf(controller).nextStartedActivity)

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        AppUnderTest.waitFor({ home.window.decorView }, "Movies")
        assertNull(VHXApplication.castManager)
        val castItem = home.findViewById<androidx.appcompat.widget.Toolbar>(R.id.browse_toolbar)!!.menu.findItem(R.id.action_cast)!!
        assertFalse(castItem.isVisible)
    }
}
