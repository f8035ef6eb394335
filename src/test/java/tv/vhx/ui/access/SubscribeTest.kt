/*
 * Signs customer 501 in, opens the details of video 1002 in HomeActivity, taps Subscribe and then
 * the monthly plan. It checks for the store-unavailable message, that the client shows no
 * subscriber, and that the server holds no purchase. It then closes the dialog and the gate and
 * waits for the video details to show again.
 */
package tv.vhx.ui.access

import android.view.View
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import tv.vhx.R
import tv.vhx.controllers.UserController
import tv.vhx.home.HomeActivity
import tv.vhx.navigation.NavigationTarget
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule
import tv.vhx.video.VideoDetailsFragment

/**
 * A signed-in viewer without a subscription taps "Subscribe" on a paid episode and picks a plan:
 * with no store on the device the store-unavailable message shows and nothing is bought.
 */
@RunWith(RobolectricTestRunner::class)
class SubscribeTest {

    @get:Rule
    val app = ServerRule()
    private val server get() = app.server

    @Test
    fun subscribeAttemptEndsUnpaidWithTheStoreUnavailableMessage() {
        AppUnderTest.signIn("ada@example.com", "lamp-room-1")
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val screen = { AppUnderTest.dialogOr(activity.window.decorView) }
        // A Fragment target shows the details screen directly, without browsing to it.
        activity.navigateTo(NavigationTarget.Fragment(VideoDetailsFragment.newInstance(1002L, null)))
        AppUnderTest.waitFor(screen, "Subscribe")
        // screen is called again here, so the tap reaches a dialog if one opened while waiting.
        assertTrue(AppUnderTest.click(screen(), "Subscribe"))

        AppUnderTest.waitUntil { activity.findViewById<View>(R.id.subscription_plans_monthly_button) != null }
        activity.findViewById<View>(R.id.subscription_plans_monthly_button)!!.performClick()
        val message = activity.getString(R.string.general_errors_store_unavailable_title_error_google)
        val seen = AppUnderTest.waitFor(screen, message)
        assertTrue("no store-unavailable message in $seen", message in seen)
        // The client's subscriber flag and the server's purchase list are both checked, so a
        // purchase recorded on either side fails the test.
        assertFalse(UserController.isSubscriber)
        assertTrue(server.store.customers[501L]!!.purchases.isEmpty())
        // Closing the gate shows the video screen again.
        ShadowDialog.getLatestDialog()?.dismiss()
        // The message dialog was dismissed just before, so the close button on the gate is pressed
        // with no dialog showing.
        activity.findViewById<View>(R.id.gate_fragment_close_button)!!.performClick()
        assertTrue("video screen not back", AppUnderTest.waitUntil { activity.supportFragmentManager.fragments.any { it is VideoDetailsFragment && it.isVisible } })
    }
}
