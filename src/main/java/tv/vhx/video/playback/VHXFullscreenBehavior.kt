/*
 * Switches the player's host activity into and out of fullscreen by changing its requested
 * orientation and system UI flags, and tracks the resulting state. Both transitions are posted to
 * the window's decor view. So the state flag and the finished-transition call change only when
 * that post runs, not when enter or exit returns. Nothing happens when no owner activity is found.
 */
package tv.vhx.video.playback

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import com.vimeo.player.core.FullscreenBehavior
import tv.vhx.util.Device
import tv.vhx.util.ui.theme.ThemeManager

class VHXFullscreenBehavior(

        /**
         * The initial fullscreen state of the player.
         */
        isFullscreen: Boolean = false

) : FullscreenBehavior() {

    /**
     * The current fullscreen state of the player.
     */
    private var isFullscreen = isFullscreen

    override fun isFullscreen(): Boolean {
        return isFullscreen
    }

    override fun enterFullscreen() {
        getOwnerActivity()?.let { activity ->
            activity.window.decorView.post {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                activity.window.decorView.systemUiVisibility = getSystemUiFullscreenFlags(activity)
                isFullscreen = true

                finishedFullscreenTransition(true)
            }
        }
    }

    override fun exitFullscreen() {
        getOwnerActivity()?.let { activity ->
            activity.window.decorView.post {
                // Phones go back to portrait; other device types let the system choose the
                // orientation.
                activity.requestedOrientation = when(Device.type) {
                    Device.Type.PHONE -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
                // The fullscreen flags are dropped and the theme's status bar flags are applied
                // again.
                activity.window.decorView.systemUiVisibility = 0x0100 or ThemeManager.getThemeStatusBarFlags(activity)
                isFullscreen = false

                finishedFullscreenTransition(false)
            }
        }
    }

    companion object {
        /**
         * Flags that will be applied to the system ui controller on top of the current theme flags.
         */
        private const val SYSTEM_UI_FULLSCREEN_FLAGS =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        /**
         * Combines the fixed immersive flags with the current theme's status bar flags;
         * enterFullscreen uses this result.
         */
        fun getSystemUiFullscreenFlags(context: Context) : Int {
            return SYSTEM_UI_FULLSCREEN_FLAGS or ThemeManager.getThemeStatusBarFlags(context)
        }
    }

}
