/*
 * Opens the help center from the Profile tab of HomeActivity and checks that its sections and this
 * app's articles show, while an article of another platform does not. It then fills in the contact
 * form, picks the playback issue from a dialog and sends it. Finally it reads the sent request
 * back from the support SDK's request provider. The @Before step fixes the contact mode and the
 * help-center content before the activity is built.
 */
package tv.vhx.support

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
import zendesk.support.HelpCenterProvider
import zendesk.support.Support

/** Help center from the Profile tab: its sections with the app's articles, and a contact request sent. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "h1200dp")
class HelpCenterTest {

    /**
     * ServerRule starts the API server and points the app's base URL at it before each test, then
     * stops it afterwards.
     */
    @get:Rule
    val app = ServerRule()

    @Before
    fun contactByForm() {
        // A brand with a support e-mail contacts by e-mail by default; the support form is the other way.
        VHXApplication.preferences.forceZendeskOptOut(false)
        // The help center with an article of another platform as well.
        HelpCenterProvider.contentFile = java.io.File("src/test/resources/help-center.json")
    }

    @Test
    fun helpCenterListsItsSectionsAndSendsAContactRequest() {
        // setup() takes the activity through create, start and resume, so the tab bar exists
        // before selectTab is called.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.selectTab(HomeTabBarItem.PROFILE)
        val helpCenter = home.getString(R.string.settings_option_help_center_text)
        // The Profile list fills in asynchronously, so this idles the main looper until the
        // help-center text shows, for up to about 10 s.
        AppUnderTest.waitFor({ home.window.decorView }, helpCenter)
        assertTrue(AppUnderTest.click(home.window.decorView, helpCenter))

        // In Robolectric the click only records the intent in the shadow, so nextStartedActivity
        // hands that intent over and ZendeskActivity is built with the extras the home passed.
        val activity = Robolectric.buildActivity(ZendeskActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val root = { activity.window.decorView }
        val seen = AppUnderTest.waitFor(root, "Getting started", "Signing in", "Playback", "Video will not play")
        assertTrue("help center shows $seen", seen.containsAll(listOf("Getting started", "Signing in", "Playback", "Video will not play")))
        // seen holds every visible text, so this fails if the other-platform article from the
        // content file is rendered anywhere on the screen.
        assertTrue("an article of another platform is shown", "Store credits" !in seen)

        // The name field only exists once this button has opened the form, hence the wait that
        // follows.
        activity.findViewById<android.view.View>(R.id.contact_support_button)!!.performClick()
        assertTrue(AppUnderTest.waitUntil { activity.findViewById<EditText>(R.id.nameField)?.isShown == true })
        activity.findViewById<EditText>(R.id.nameField)!!.setText("Ada Viewer")
        activity.findViewById<EditText>(R.id.emailField)!!.setText("ada@example.com")
        // The issue type is chosen from a dialog rather than typed, so the playback-issue label is
        // searched for in the latest dialog's window.
        activity.findViewById<android.view.View>(R.id.issueClickArea)!!.performClick()
        assertTrue(AppUnderTest.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(AppUnderTest.click(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(R.string.settings_contact_support_playback_issue_text)))
        activity.findViewById<EditText>(R.id.detailsField)!!.setText("The video stops after a minute of playback.")
        activity.findViewById<android.view.View>(R.id.sendButton)!!.performClick()

        // The activity finishes once the request is sent, and only then is the request read.
        // Taking the last request means requests already held by the provider do not affect the
        // check.
        assertTrue(AppUnderTest.waitUntil { activity.isFinishing })
        val request = Support.INSTANCE.provider()!!.requestProvider().requests.last()
        assertEquals("The video stops after a minute of playback.", request.description)
        assertEquals("ada@example.com", request.requesterEmail)
    }
}
