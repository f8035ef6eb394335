package tv.vhx.video.player

import android.content.pm.ActivityInfo
import android.view.View
import androidx.core.view.children
import com.google.android.exoplayer2.ui.CustomPlayerView
import com.vimeo.player.core.FullscreenBehavior
import com.vimeo.player.core.VimeoVideoPlayer
import tv.vhx.util.Device
import tv.vhx.util.ui.theme.ThemeManager
import tv.vhx.video.playback.VHXFullscreenBehavior

/**
 * Fullscreen for the phone / tablet player: landscape and immersive system bars in fullscreen, the
 * device's orientation out of it. Each switch puts the video surface back to its unscaled size, so
 * a zoom made in one mode does not carry over to the other.
 */
class ResetScaleTypeFullscreenBehavior(private val player: VimeoVideoPlayer) : FullscreenBehavior() {

    private var isFullscreen = false

    override fun isFullscreen(): Boolean = isFullscreen

    override fun enterFullscreen() {
        val activity = getOwnerActivity() ?: return
        activity.window.decorView.post {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            activity.window.decorView.systemUiVisibility = VHXFullscreenBehavior.getSystemUiFullscreenFlags(activity)
            resetVideoScale()
            isFullscreen = true
            finishedFullscreenTransition(true)
        }
    }

    override fun exitFullscreen() {
        val activity = getOwnerActivity() ?: return
        activity.window.decorView.post {
            activity.requestedOrientation = when (Device.type) {
                Device.Type.PHONE -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or ThemeManager.getThemeStatusBarFlags(activity)
            resetVideoScale()
            isFullscreen = false
            finishedFullscreenTransition(false)
        }
    }

    private fun resetVideoScale() {
        player.parentView?.children
            ?.filterIsInstance<CustomPlayerView>()
            ?.mapNotNull { it.videoSurfaceView }
            ?.forEach { surface ->
                surface.scaleX = 1f
                surface.scaleY = 1f
            }
    }
}
