/*
 * Opens HomeActivity signed out before each test and drives the access gate by view id. The steps
 * are entering an e-mail, then a password, sign-up, restore and password reset. enterEmail takes
 * the gate to the password step for a given address and is shared by the sign-in and reset tests.
 * Results are read back from the preferences, the server's store and the texts on screen. screen
 * prefers a showing dialog over the window.
 */
package tv.vhx.ui.access

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.home.HomeActivity
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule
import tv.vhx.ui.subscription.utils.LineEditText

/**
 * The access gate the home opens for a signed-out viewer: sign in with a password (a wrong one
 * shows the sign-in error), sign up for a free account, restore (no store here) and reset a forgotten password.
 */
@RunWith(RobolectricTestRunner::class)
class AuthGateTest {

    @get:Rule
    val app = ServerRule()
    private val server get() = app.server
    private lateinit var activity: HomeActivity
    /**
     * A getter, so each access looks again and follows dialogs as they open and close.
     */
    private val screen get() = AppUnderTest.dialogOr(activity.window.decorView)

    @Before
    fun openGate() {
        // No sign-in has happened at this point, so the gate opened from this home starts signed
        // out.
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /**
     * !! fails the test when the id is not in the current layout.
     */
    private fun type(id: Int, text: String) = activity.findViewById<LineEditText>(id)!!.setText(text)

    /**
     * performClick returns false when no listener is attached, so the assertion catches a button
     * that does nothing.
     */
    private fun press(id: Int) = assertTrue(activity.findViewById<View>(id)!!.performClick())

    /**
     * The waits' results are not asserted. A step that never appears fails at the next lookup
     * through !! instead.
     */
    private fun enterEmail(email: String) {
        activity.launchAccessGate()
        AppUnderTest.waitUntil { activity.findViewById<View>(R.id.start_sign_in_button) != null }
        press(R.id.start_sign_in_button)
        AppUnderTest.waitUntil { activity.findViewById<View>(R.id.signin_email) != null }
        type(R.id.signin_email, email)
        press(R.id.signin_login)
        AppUnderTest.waitUntil { activity.findViewById<View>(R.id.sign_in_password_field) != null }
    }

    @Test
    fun signInWithPasswordAfterAWrongOne() {
        enterEmail("ada@example.com")
        type(R.id.sign_in_password_field, "lamp-room-2")
        press(R.id.sign_in_password_continue)
        val error = activity.getString(R.string.registration_sign_in_message_error)
        val seen = AppUnderTest.waitFor({ screen }, error)
        assertTrue("no sign-in error in $seen", error in seen)
        // Dismisses the error so the password step can be used again with the right password.
        AppUnderTest.click(screen, activity.getString(R.string.general_try_again_button))

        type(R.id.sign_in_password_field, "lamp-room-1")
        press(R.id.sign_in_password_continue)
        // The sign-in succeeded once the stored user id becomes 501, the seed customer for this
        // e-mail.
        assertTrue("not signed in", AppUnderTest.waitUntil { VHXApplication.preferences.userId == "501" })
    }

    @Test
    fun signUpCreatesTheAccountAndSignsIn() {
        // With showUnlockTab set the gate opens on the new-account form, whose fields the next
        // wait looks for.
        activity.launchAccessGate(showUnlockTab = true)
        AppUnderTest.waitUntil { activity.findViewById<View>(R.id.new_account_email_field) != null }
        type(R.id.new_account_name_field, "Cy Newcomer")
        type(R.id.new_account_email_field, "cy@example.com")
        type(R.id.new_account_password_field, "tern-nest-3")
        press(R.id.new_account_continue_button)
        assertTrue("not signed in", AppUnderTest.waitUntil { VHXApplication.preferences.userId != null })
        // The signed-in id equals the id of the customer the server created for the new e-mail, so
        // the account was made on the server and not only locally.
        assertEquals(VHXApplication.preferences.userId, server.store.customerByEmail("cy@example.com")?.id?.toString())
        assertEquals("Cy Newcomer", server.store.customerByEmail("cy@example.com")?.name)
    }

    @Test
    fun restoreWhenSignedOutAsksTheStore() {
        activity.launchAccessGate()
        AppUnderTest.waitUntil { activity.findViewById<View>(R.id.start_restore_button) != null }
        press(R.id.start_restore_button)
        // There is no billing store on the test device, so restore ends in the store-unavailable
        // message.
        val message = activity.getString(R.string.general_errors_store_unavailable_title_error_google)
        assertTrue("no store-unavailable message", message in AppUnderTest.waitFor({ screen }, message))
    }

    @Test
    fun resetPasswordSendsTheResetForTheEmail() {
        enterEmail("ben@example.com")
        press(R.id.sign_in_forgot_password_button)
        AppUnderTest.waitUntil { activity.findViewById<View>(R.id.reset_password_button) != null }
        press(R.id.reset_password_button)
        val title = activity.getString(R.string.registration_reset_password_success_title_text)
        val seen = AppUnderTest.waitFor({ screen }, title)
        assertTrue("no confirmation in $seen", title in seen)
        // The store holds exactly one reset, for the address entered at the e-mail step.
        assertEquals(listOf("ben@example.com"), server.store.passwordResets)
    }
}
