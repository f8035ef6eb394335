/*
 * Each test feeds LauncherActivity an intent, checks that it finishes, and takes the intent it
 * started. launch() does exactly that, while open() goes one step further: it starts HomeActivity
 * from that intent and reports the top fragment's class name and arguments. The first test watches
 * the server's analytics store. The others compare fragment names and argument keys, player
 * controls, or the intent handed to AppAuth.
 */
package tv.vhx.start

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.SeekBar
import net.openid.appauth.AuthorizationManagementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.vhx.LauncherActivity
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.home.HomeActivity
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule
import tv.vhx.ui.access.SsoManager

/**
 * What the system hands to LauncherActivity: the first launch (its install event reaches the
 * server through the first-party analytics cache), deep links opened on the home screen (a video's
 * resume time and open-only), and the
 * SSO redirect handed to AppAuth.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    @get:Rule
    val app = ServerRule()
    /**
     * As a getter it reads the rule's server on each use rather than once when the class is built.
     */
    private val server get() = app.server

    /** Launches LauncherActivity with [data] and returns the intent it starts. */
    private fun launch(data: String? = null): Intent {
        // Notifications allowed: the home's permission prompt would otherwise queue among the started activities.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // With no data the intent carries a null URI, as a plain launch would.
        val intent = Intent(Intent.ACTION_VIEW, data?.let { Uri.parse(it) }, VHXApplication.context, LauncherActivity::class.java)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        // The launcher must hand off and finish; one that stayed open fails here.
        assertTrue(launcher.isFinishing)
        // This is the first activity started, or null if none, which callers then dereference.
        return shadowOf(launcher).nextStartedActivity
    }

    /** Opens the home screen LauncherActivity starts for [data]; returns the screen it shows on top and its arguments. */
    private fun open(data: String): Pair<String, Bundle?> {
        val next = launch(data)
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get() as HomeActivity
        // Not asserted; if the details never open, last() returns one of the first fragments and
        // the caller's name check fails.
        AppUnderTest.waitUntil { home.supportFragmentManager.fragments.size > 2 }
        // Only the simple name is returned, so callers compare against a string rather than a
        // class.
        return home.supportFragmentManager.fragments.last().let { it.javaClass.simpleName to it.arguments }
    }

    @Test
    fun firstLaunchPostsTheInstallEvent() {
        launch()
        assertTrue("events: ${server.store.analyticsEvents}", AppUnderTest.waitUntil {
            // Scans under the store's lock because the server can add events concurrently; any
            // event whose text contains install counts.
            synchronized(server.store) { server.store.analyticsEvents.any { "install" in it.toString() } }
        })
    }

    @Test
    fun deepLinksOpenVideoCollectionSeasonAndLiveEvent() {
        // resumeTime is not checked here; only the screen and the id are.
        val (video, videoArgs) = open("https://dekkoo.com/video/1002?resumeTime=30")
        assertEquals("VideoDetailsFragment", video)
        assertEquals(1002L, videoArgs!!.getLong("VideoDetailsFragment.videoId"))

        // Collection details are keyed by the item id key shared with other details fragments, not
        // a video key.
        val (collection, collectionArgs) = open("vhxdekkoo://collection/100?season=2&openOnly=1")
        assertEquals("CollectionDetailsFragment", collection)
        assertEquals(100L, collectionArgs!!.getLong("ItemDetailsFragment.Item.Id"))

        // A live event also opens VideoDetailsFragment, but under the liveEventId key instead of
        // videoId.
        val (live, liveArgs) = open("https://www.dekkoo.com/live_event/400")
        assertEquals("VideoDetailsFragment", live)
        assertEquals(400L, liveArgs!!.getLong("VideoDetailsFragment.liveEventId"))
    }

    @Test
    fun videoLinkResumesAtItsTimeOrOnlyOpens() {
        // Each call builds a separate home from a fresh launch of the given link.
        fun player(link: String): Pair<ImageView, SeekBar> {
            val home = Robolectric.buildActivity(HomeActivity::class.java, launch(link)).setup().get()
            return home.findViewById<ImageView>(R.id.play_button)!! to home.findViewById<SeekBar>(R.id.seek_bar)!!
        }
        val (playButton, seekBar) = player("https://dekkoo.com/video/1001?resumeTime=30")
        // Pause as the description means playback is running; the link's 30 is compared directly
        // with progress, so the bar counts seconds.
        assertTrue("not resumed at 30 s: ${seekBar.progress}", AppUnderTest.waitUntil { playButton.contentDescription == "Pause" && seekBar.progress >= 30 })

        val (openedButton, openedBar) = player("https://dekkoo.com/video/1001?openOnly=1")
        // A max above zero shows the video loaded; only then does Play mean playback was held
        // back, since the button would also read Play before loading.
        assertTrue("not loaded", AppUnderTest.waitUntil { openedBar.max > 0 })
        assertEquals("Play", openedButton.contentDescription)
    }

    @Test
    fun ssoRedirectIsHandedToAppAuth() {
        // The query parameters are arbitrary; only the handover target and the unchanged URI are
        // checked.
        val next = launch(SsoManager.redirectUrl + "?code=abc&state=xyz")
        assertEquals(AuthorizationManagementActivity::class.java.name, next.component?.className)
        assertEquals(SsoManager.redirectUrl + "?code=abc&state=xyz", next.data.toString())
    }
}
