/*
 * Drives the comments tab of video 1001 through HomeActivity against the ServerRule's server, step
 * by step. It lists the comments, posts twice, deletes a comment through its options dialog, opens
 * a reply thread and closes it, then posts with the server stopped. Each step waits on visible
 * text through the AppUnderTest helpers, so it starts from the screen the previous step left. The
 * deletion is also checked in the server's store.
 */
package tv.vhx.comment

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.vhx.R
import tv.vhx.home.HomeActivity
import tv.vhx.navigation.NavigationTarget
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule
import tv.vhx.video.VideoDetailsFragment

/**
 * (A tall phone, so the whole list shows under the player.) The comments tab of a video a signed-in viewer may watch: it lists the video's comments, posts
 * a new one and deletes it again through the comment's options.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class CommentsTest {

    /**
     * The rule gives each test a server and exposes it; its store is read directly by the deletion
     * check.
     */
    @get:Rule
    val app = ServerRule()
    /**
     * A getter, so each use reads app.server at that moment instead of capturing it when the test
     * object is built.
     */
    private val server get() = app.server

    @Test
    fun commentsAreListedPostedAndDeleted() {
        AppUnderTest.signIn("ada@example.com", "lamp-room-1")
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val screen = { activity.window.decorView }
        // Navigates straight to the video's details fragment rather than tapping through browse.
        activity.navigateTo(NavigationTarget.Fragment(VideoDetailsFragment.newInstance(1001L, null)))
        // The tabs fill in asynchronously; waiting for two of them makes sure index 1, the
        // comments tab, exists before it is clicked.
        AppUnderTest.waitUntil { activity.findViewById<ViewGroup>(R.id.tab_layout)?.childCount == 2 }
        // performClick returns true only when a click listener handled the click, so the assertion
        // also checks that the tab reacts.
        assertTrue(activity.findViewById<ViewGroup>(R.id.tab_layout)!!.getChildAt(1).performClick())
        val listed = AppUnderTest.waitFor(screen, "That storm in the last scene!", "Watching again before season 2.")
        // Only the first comment is asserted to be present; the second is passed to waitFor but
        // not required.
        assertTrue("comments missing from $listed", "That storm in the last scene!" in listed)

        activity.findViewById<EditText>(R.id.comment_box_input)!!.setText("Gull at noon") // a first post, then the box that shows is empty
        activity.findViewById<View>(R.id.send_button)!!.performClick()
        // The first post must show up as a row in the list before the second is typed, so the
        // second send starts from a settled box.
        AppUnderTest.waitUntil { rowOf(activity.findViewById(R.id.comment_list)!!, "Gull at noon") != null }
        activity.findViewById<EditText>(R.id.comment_box_input)!!.setText("Foghorn at dawn")
        activity.findViewById<View>(R.id.send_button)!!.performClick()
        val posted = AppUnderTest.waitFor(screen, "Foghorn at dawn")
        assertTrue("posted comment missing from $posted", "Foghorn at dawn" in posted)
        // After a successful post the box is cleared; waitUntil returns whether the condition was
        // met in time.
        assertTrue("box refilled", AppUnderTest.waitUntil { activity.findViewById<EditText>(R.id.comment_box_input)!!.text.isEmpty() })

        // Deletion is reached through the row's anchor view. rowOf finds the row by its text, and
        // !! fails the test if no row matches.
        rowOf(activity.findViewById<ViewGroup>(R.id.comment_list)!!, "Foghorn at dawn")!!.findViewById<View>(R.id.comment_anchor)!!.performClick()
        val options = AppUnderTest.waitFor({ AppUnderTest.dialogOr(screen()) }, "Delete")
        assertTrue("no Delete in $options", AppUnderTest.click(AppUnderTest.dialogOr(screen()), "Delete"))
        // The row must disappear from the screen, and then the comment must also be gone from the
        // server's store, which shows that the delete reached the server.
        assertTrue("comment not deleted", AppUnderTest.waitUntil { "Foghorn at dawn" !in AppUnderTest.texts(screen()) })
        assertFalse(server.store.comments.values.any { it.content == "Foghorn at dawn" })

        assertTrue(AppUnderTest.click(screen(), "1 reply")) // a comment's replies, in reply mode: close returns to the comments
        AppUnderTest.waitFor(screen, "Shot on open water, apparently.")
        assertEquals("Add a reply…", activity.findViewById<EditText>(R.id.comment_box_input)!!.hint)
        assertTrue(activity.findViewById<View>(R.id.comments_close_button)!!.performClick())
        assertTrue("no way back", "Watching again before season 2." in AppUnderTest.waitFor(screen, "Watching again before season 2."))

        server.stop() // a post that fails gives the comment back to the box
        activity.findViewById<EditText>(R.id.comment_box_input)!!.setText("Lamp lit")
        activity.findViewById<View>(R.id.send_button)!!.performClick()
        // After the failed send, the box must hold exactly the typed text again, not merely be
        // non-empty.
        assertTrue("comment lost", AppUnderTest.waitUntil { activity.findViewById<EditText>(R.id.comment_box_input)!!.text.toString() == "Lamp lit" })
    }

    /**
     * Scans only the list's direct children and returns the first one whose texts contain the
     * string, or null if none do.
     */
    private fun rowOf(list: ViewGroup, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in AppUnderTest.texts(it) }
}
