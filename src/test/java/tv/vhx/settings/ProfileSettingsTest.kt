/*
 * Drives the Profile tab through its real screens. profile() builds a fresh HomeActivity on that
 * tab, and each step clicks by visible text or view id, then polls with AppUnderTest until the
 * next screen or dialog appears. The first test runs sign-in, rename and sign-out in that order,
 * each relying on the state the previous one left. It checks the outcome both in preferences and
 * in the server's session store, reached through the rule. The second test flips Autoplay in one
 * home and reads it back in a second, so what is checked is persistence across activities.
 */
package tv.vhx.settings

import android.view.View
import android.widget.EditText
import androidx.preference.SwitchPreferenceCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.home.HomeActivity
import tv.vhx.home.HomeTabBarFragment.HomeTabBarItem
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.FreshProcessRunner
import tv.vhx.testing.ServerRule
import tv.vhx.ui.subscription.utils.LineEditText

/** The Profile tab: the signed-in customer, renaming, signing out (the token revoked), and the app settings. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "h1200dp")
class ProfileSettingsTest {

    @get:Rule
    val app = ServerRule()

    /**
     * Each call builds a new activity, so two calls give two separate homes sharing the app's
     * preferences.
     */
    private fun profile(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { it.selectTab(HomeTabBarItem.PROFILE) }

    @Test
    fun profileShowsTheSignedInNameAndSignsOut() {
        val activity = profile()
        // Signed in from Profile through the gate's screens, which then give the tabs back.
        AppUnderTest.waitFor({ activity.window.decorView }, activity.getString(R.string.subscription_sign_in_button))
        assertTrue(AppUnderTest.click(activity.window.decorView, activity.getString(R.string.subscription_sign_in_button)))
        // These waits are not asserted; if a view never appears, the !! on the next lookup throws
        // instead.
        AppUnderTest.waitUntil { activity.findViewById<View>(R.id.signin_email) != null }
        activity.findViewById<LineEditText>(R.id.signin_email)!!.setText("ada@example.com")
        // Sign-in spans two screens: the email is submitted first, and the password field appears
        // after.
        activity.findViewById<View>(R.id.signin_login)!!.performClick()
        AppUnderTest.waitUntil { activity.findViewById<View>(R.id.sign_in_password_field) != null }
        activity.findViewById<LineEditText>(R.id.sign_in_password_field)!!.setText("lamp-room-1")
        activity.findViewById<View>(R.id.sign_in_password_continue)!!.performClick()
        // isShown is true only when the view and all its ancestors are visible, so this waits for
        // the screen to be displayed, not merely inflated.
        AppUnderTest.waitUntil { activity.findViewById<View>(R.id.start_watching)?.isShown == true }
        activity.findViewById<View>(R.id.start_watching)!!.performClick()
        val signOut = activity.getString(R.string.settings_option_sign_out_text)
        // waitFor returns what it saw, which goes into the message if either text is missing.
        val seen = AppUnderTest.waitFor({ activity.window.decorView }, "Ada Viewer", signOut)
        assertTrue("profile shows $seen", seen.containsAll(listOf("Ada Viewer", signOut)))

        // Rename: the new name shows once the server took it.
        assertTrue(AppUnderTest.click(activity.window.decorView, "Ada Viewer"))
        // The dialog is found through ShadowDialog, Robolectric's record of the latest dialog
        // shown.
        assertTrue(AppUnderTest.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_text)!!.setText("Ada Lovelace")
        // The click searches the dialog's own window, since the dialog is not part of the
        // activity's view tree.
        assertTrue(AppUnderTest.click(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.general_ok_button)))
        assertTrue("Ada Lovelace" in AppUnderTest.waitFor({ activity.window.decorView }, "Ada Lovelace"))

        assertTrue(AppUnderTest.click(activity.window.decorView, signOut))
        assertTrue(AppUnderTest.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(AppUnderTest.click(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.general_ok_button)))
        // Sign-out ends the activity, and preferences and the server are checked only once it is
        // finishing.
        AppUnderTest.waitUntil { activity.isFinishing }
        assertFalse(VHXApplication.preferences.isLoggedIn)
        // Polled because revocation can land after the activity finishes; no session left for
        // customer 501 shows the token was dropped on the server, not only forgotten locally.
        assertTrue("token not revoked", AppUnderTest.waitUntil { app.server.store.sessions.values.none { it.customerId == 501L } })
        // The app starts again from its launcher.
        assertTrue(shadowOf(activity).nextStartedActivity.getBooleanExtra("fromSignOut", false))
    }

    /** Opens Profile › App and returns its Autoplay switch. */
    private fun autoplaySwitch(activity: HomeActivity): SwitchPreferenceCompat {
        // The section is found by its truncated title, the text the Profile list shows.
        val app = activity.getString(R.string.settings_section_app_title_truncated_text)
        AppUnderTest.waitFor({ activity.window.decorView }, app)
        assertTrue(AppUnderTest.click(activity.window.decorView, app))
        var screen: AppSettingsFragment? = null
        val opened = AppUnderTest.waitUntil {
            // Assigned inside the poll so the last fragment seen is kept for use after the wait.
            screen = activity.supportFragmentManager.fragments.filterIsInstance<AppSettingsFragment>().firstOrNull()
            // Resumed rather than merely added, so the screen is fully started before its
            // preference is read.
            screen?.isResumed == true
        }
        assertTrue(opened)
        // A missing key gives null and fails here on the !!.
        return screen!!.findPreference("autoplay")!!
    }

    @Test
    fun appSettingsChangeAndPersist() {
        // Reading the current value first lets the test hold whatever the starting setting is.
        val autoplay = VHXApplication.preferences.autoplay
        val first = profile()
        assertEquals(autoplay, autoplaySwitch(first).isChecked)
        // Toggles by clicking the row's label rather than setting the switch, so the change goes
        // through the preference's own click handling.
        assertTrue(AppUnderTest.click(first.window.decorView, first.getString(R.string.settings_option_autoplay_text)))
        assertEquals(!autoplay, VHXApplication.preferences.autoplay)

        // A new home shows the setting as left.
        assertEquals(!autoplay, autoplaySwitch(profile()).isChecked)
    }
}
