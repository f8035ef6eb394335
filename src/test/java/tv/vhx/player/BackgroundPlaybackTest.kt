package tv.vhx.player

import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import com.vimeo.player.ott.api.FetchListener
import com.vimeo.player.ott.api.OttClient
import com.vimeo.player.ott.models.video.OttVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.vhx.LauncherActivity
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.VimeoOttPlayerActivity
import tv.vhx.home.HomeActivity
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule
import tv.vhx.video.playback.VHXPlayerService

/**
 * Leaving the app while a video plays: with background audio the bound player service goes to the
 * foreground with its notification and playback goes on; without it (picture-in-picture capable
 * device) playback pauses; leaving the video screen while it plays shrinks it into a
 * picture-in-picture window without the controls, whose pause button pauses it.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundPlaybackTest {

    @get:Rule
    val app = ServerRule()

    @Test
    fun leavingWhilePlayingKeepsAudioInTheServiceOrPauses() {
        val application = VHXApplication.context as Application
        val service = Robolectric.buildService(VHXPlayerService::class.java).create().get()
        shadowOf(application).setComponentNameAndServiceForBindService(ComponentName(application, VHXPlayerService::class.java), service.onBind(Intent()))
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()

        // A video plays, loaded as the player service loads a cast session's next video.
        var video: Any? = null
        OttClient.getInstance().getOttVideo(1001L, object : FetchListener<OttVideo> {
            override fun onSuccess(item: OttVideo) { video = item }
            override fun onFailure(throwable: Throwable) { video = throwable }
        })
        assertTrue(AppUnderTest.waitUntil { video != null })
        VHXApplication.player.loadVideo((video as OttVideo).getPlaybackInfoBuilder().build())
        VHXApplication.player.startPlayback()
        assertTrue("not playing", AppUnderTest.waitUntil { VHXApplication.player.isPlaying })

        VHXApplication.preferences.backgroundAudio = true
        home.pause().stop()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(VHXApplication.getString(R.string.video_player_background_playback_notification_title_text), shadowOf(notification).contentText)
        assertTrue(VHXApplication.player.isPlaying)

        home.restart().resume()
        assertTrue(shadowOf(service).isForegroundStopped)
        VHXApplication.preferences.backgroundAudio = false
        home.pause().stop()
        assertFalse(VHXApplication.player.isPlaying)
    }

    @Test
    fun leavingThePlayingVideoScreenEntersPictureInPictureWithoutControls() {
        shadowOf(VHXApplication.context.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://dekkoo.com/video/1001"), VHXApplication.context, LauncherActivity::class.java)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, link).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(launcher).nextStartedActivity).setup()
        assertTrue("not playing", AppUnderTest.waitUntil { VHXApplication.player.isPlaying })

        home.userLeaving()
        assertTrue(home.get().isInPictureInPictureMode)
        // As the system reports the mode to the activity once the window has shrunk.
        home.get().onPictureInPictureModeChanged(true, home.get().resources.configuration)
        assertTrue("controls still shown", AppUnderTest.waitUntil { home.get().findViewById<View>(R.id.play_button)?.isShown == false })
        // The window's pause button: the play/pause slot's pending intent.
        PendingIntent.getBroadcast(home.get(), VimeoOttPlayerActivity.PIP_PLAY_PAUSE_CODE, Intent(VimeoOttPlayerActivity.ACTION_MEDIA_CONTROL).setPackage(home.get().packageName),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE).send()
        assertTrue("not paused", AppUnderTest.waitUntil { !VHXApplication.player.isPlaying })
    }
}
