package tv.vhx.video

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tv.vhx.R
import tv.vhx.home.HomeActivity
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule

/**
 * "Start watching" on a series opens the video screen on its first episode, whose player starts
 * playing; Back minimises it and a tap expands it; the controls pause it and seek forward.
 */
@RunWith(RobolectricTestRunner::class)
class VideoDetailsTest {

    @get:Rule
    val app = ServerRule()

    @Test
    fun videoScreenLoadsTheVideoAndThePlayerPlaysPausesAndSeeks() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val screen = { activity.window.decorView }
        AppUnderTest.waitFor(screen, "The Lighthouse Keepers")
        AppUnderTest.click(screen(), "The Lighthouse Keepers")
        AppUnderTest.waitFor(screen, "Start watching")
        assertTrue(AppUnderTest.click(screen(), "Start watching"))

        val seen = AppUnderTest.waitFor(screen, "Pilot", "A new keeper arrives at the lighthouse on Gull Rock. Storms follow.")
        assertTrue("video details missing from $seen", "A new keeper arrives at the lighthouse on Gull Rock. Storms follow." in seen)
        val playButton = activity.findViewById<ImageView>(R.id.play_button)!!
        assertTrue("not playing", AppUnderTest.waitUntil { playButton.contentDescription == "Pause" })
        // Back while playing minimises the player over the series' details; a tap on it expands it again.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue("not minimised", "Start watching" in AppUnderTest.waitFor(screen, "Start watching") && activity.findViewById<View>(R.id.video_thumbnail_collapsed)!!.isShown)
        activity.findViewById<View>(R.id.collapsed_info_container)!!.performClick()
        assertTrue("not expanded", AppUnderTest.waitUntil { "Start watching" !in AppUnderTest.texts(screen()) })

        playButton.performClick()
        assertTrue("not paused", AppUnderTest.waitUntil { playButton.contentDescription == "Play" })

        val seekBar = activity.findViewById<SeekBar>(R.id.seek_bar)!!
        val before = seekBar.progress
        activity.findViewById<android.view.View>(R.id.btn_forward)!!.performClick()
        assertTrue("no seek from $before", AppUnderTest.waitUntil { seekBar.progress >= before + 10 })
        assertEquals("Play", playButton.contentDescription)
    }
}
