package tv.vhx.video

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import tv.vhx.R
import tv.vhx.api.client.local.VimeoOTTLocalStorage
import tv.vhx.api.models.video.playstate.PlayState
import tv.vhx.home.HomeActivity
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule

/**
 * (A tall phone, so the up-next rows show.) "Start watching" on a series opens the video screen on its first episode, whose player starts
 * playing; Back minimises it and a tap expands it; the controls pause it and seek forward; an up-next row's "…" puts its video on My List.
 * When a video ends, Up Next counts down and the next episode follows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class VideoDetailsTest {

    @get:Rule
    val app = ServerRule()

    @Test
    fun videoScreenLoadsTheVideoAndThePlayerPlaysPausesAndSeeks() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val screen = startWatchingTheSeries(activity)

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
        assertTrue("subtitles can't be turned on", activity.findViewById<View>(R.id.btn_subtitle)!!.isEnabled)

        val seekBar = activity.findViewById<SeekBar>(R.id.seek_bar)!!
        val before = seekBar.progress
        activity.findViewById<android.view.View>(R.id.btn_forward)!!.performClick()
        assertTrue("no seek from $before", AppUnderTest.waitUntil { seekBar.progress >= before + 10 })
        assertEquals("Play", playButton.contentDescription)

        AppUnderTest.signIn("ada@example.com", "lamp-room-1")
        shown(screen(), R.id.collection_item_options)!!.performClick() // the first up-next row's "…": My List
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.findItem(R.id.options_popup_my_list)) }
        assertTrue("not on My List", AppUnderTest.waitUntil { app.server.store.customers[501]!!.myList.any { it.first.id == 1002L } })
        // Leaving stores where the viewer left, which resuming and the home cards read.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue("left at ${seekBar.progress} s not stored", AppUnderTest.waitUntil {
            VimeoOTTLocalStorage.PlayStateStorage.getPlayStateForVideo(1001).onErrorReturnItem(PlayState(1001)).blockingGet().timeCodeInSeconds == seekBar.progress.toLong()
        })
    }

    @Test
    fun theNextEpisodeFollowsWhenAVideoEnds() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val screen = startWatchingTheSeries(activity)
        assertTrue("not playing", AppUnderTest.waitUntil { activity.findViewById<ImageView>(R.id.play_button)?.contentDescription == "Pause" })
        val seekBar = activity.findViewById<SeekBar>(R.id.seek_bar)!!
        seekBar.progress = seekBar.max // to the end of Pilot: Up Next counts down, then the next episode loads
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        val seen = AppUnderTest.waitFor(screen, "The bell rings by itself at midnight. Ada searches the cliffs.")
        assertTrue("no next episode in $seen", "The bell rings by itself at midnight. Ada searches the cliffs." in seen)
    }

    /** From the home screen, "Start watching" on The Lighthouse Keepers; gives the screen's root. */
    private fun startWatchingTheSeries(activity: HomeActivity): () -> View {
        val screen = { activity.window.decorView }
        AppUnderTest.waitFor(screen, "The Lighthouse Keepers")
        AppUnderTest.click(screen(), "The Lighthouse Keepers")
        AppUnderTest.waitFor(screen, "Start watching")
        assertTrue(AppUnderTest.click(screen(), "Start watching"))
        return screen
    }

    private fun shown(view: View, id: Int): View? = if (view.id == id && view.isShown) view else
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { shown(group.getChildAt(it), id) } }
}
