/*
 * Bridges a player activity to picture-in-picture, a background playback service and Cast session
 * events, using the shared VHXApplication player as the single source of playback state. Lifecycle
 * callbacks drive everything: onStart installs the PiP adapter, onResume binds or re-foregrounds
 * VHXPlayerService and subscribes to Cast, onStop either promotes the service to foreground for
 * background audio or pauses and shows a Play action, and onDestroy tears the service down. PiP
 * window buttons are broadcast PendingIntents built by getPlayPauseRemoteAction, received by
 * mediaControlReceiver only while PiP mode is active, which then rebuilds the params so the button
 * flips.
 */
package tv.vhx

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.IBinder
import android.util.Rational
import android.view.Display
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.vimeo.player.chromecast.SimpleCastManagerListener
import com.vimeo.player.core.VimeoPictureInPictureActivity
import com.vimeo.player.core.VimeoPictureInPictureAdapter

import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.util.download.orImmutableFlag
import tv.vhx.util.ui.theme.ChangeThemeActivity
import tv.vhx.video.playback.VHXPlayerService

/**
 *  VimeoOttPlayerActivity - A player activity for handling background playback and picture-in-picture as well
 *                      as listening for Cast sessions and updating UI.
 */
abstract class VimeoOttPlayerActivity: VimeoPictureInPictureActivity() {

    companion object {
        /**
         * Action and extra key of the broadcast sent by the PiP play/pause button; the intent is
         * also pinned to this app's package.
         */
        const val ACTION_MEDIA_CONTROL = "media_control"
        const val EXTRA_CONTROL_TYPE = "control_type"
        /**
         * Values carried in EXTRA_CONTROL_TYPE; a missing extra reads as 0, which matches neither,
         * so the receiver then only refreshes the controls.
         */
        const val REQUEST_PLAY = 1
        const val REQUEST_PAUSE = 2
        /**
         * Fixed request code, so every play/pause PendingIntent shares one slot and
         * FLAG_UPDATE_CURRENT replaces its extras.
         */
        const val PIP_PLAY_PAUSE_CODE = 10
        /**
         * Inclusive bounds for the aspect ratio handed to the PiP builder; ratios outside them
         * leave the aspect ratio unset.
         */
        private const val MIN_PIP_RATIO = 0.41841
        private const val MAX_PIP_RATIO = 2.39
    }

    /**
     * Set only while bound to the service; null before onServiceConnected, after a disconnect and
     * after onDestroy.
     */
    protected var playerService: VHXPlayerService? = null

    private val vimeoPipAdapter = object : VimeoPictureInPictureAdapter {
        // PiP is offered only when all four hold: playing, allowed by preferences, the player has
        // a parent view, and not casting.
        override fun shouldEnterPictureInPictureMode() =
            VHXApplication.player.isPlaying && VHXApplication.preferences.isPipModeAllowed && VHXApplication.player.parentView != null && !VHXApplication.player.isCasting

        // Actions are set before builderAction runs, so a caller's block can override them, as
        // onStop does to force a Play button.
        override fun getPictureInPictureParams(
            builderAction: PictureInPictureParams.Builder.() -> Unit
        ) = PictureInPictureParams.Builder()
            .setActions(remoteActionsList)
            .apply(builderAction)
            .build()

        override fun getRemoteActionsList(): List<RemoteAction> = listOf(getPlayPauseRemoteAction())
    }

    fun updatePipParams(videoRect: Rect? = null) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        try {
            // Any exception from building or applying the params is swallowed, so a bad rect or
            // unsupported device leaves the previous params in place.
            setPictureInPictureParams(vimeoPipAdapter.getPictureInPictureParams {
                // Resize pip window based on the video rect
                if (videoRect != null && videoRect.width() > 0 && videoRect.height() > 0) {
                    setSourceRectHint(videoRect)
                    // Example: a 1920x1080 rect gives about 1.78 and is applied; 100x300 gives
                    // about 0.33, below the minimum, so only the source rect hint is set. The
                    // positive size check above keeps the Rational denominator non-zero.
                    Rational(videoRect.width(), videoRect.height()).let {
                        if (it.numerator > 0 && it.toFloat() in MIN_PIP_RATIO..MAX_PIP_RATIO) {
                            setAspectRatio(it)
                        }
                    }
                }

                // Auto-enter PiP on Android 12+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Re-evaluated on every call, so auto-enter turns off as soon as playback
                    // stops or casting starts.
                    setAutoEnterEnabled(vimeoPipAdapter.shouldEnterPictureInPictureMode())
                }
            })
        } catch (_: Exception) { }
    }

    fun updatePipControls() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // No builder block, so the action reflects the player's current isPlaying.
        setPictureInPictureParams(vimeoPipAdapter.getPictureInPictureParams())
    }

    /** The picture-in-picture window's play/pause, handed to the player; the window then shows the other button. */
    private val mediaControlReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getIntExtra(EXTRA_CONTROL_TYPE, 0)) {
                REQUEST_PLAY -> VHXApplication.player.play()
                REQUEST_PAUSE -> VHXApplication.player.pause()
            }
            updatePipControls()
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (isInPictureInPictureMode) {
            // Registered only while in PiP, and not exported, so only this app's own broadcast
            // reaches it.
            ContextCompat.registerReceiver(this, mediaControlReceiver, IntentFilter(ACTION_MEDIA_CONTROL), ContextCompat.RECEIVER_NOT_EXPORTED)
        } else {
            // unregisterReceiver throws if the receiver is not registered, for example on a mode
            // change with no prior registration; runCatching ignores that.
            runCatching { unregisterReceiver(mediaControlReceiver) }
        }
    }

    private val castManagerListener = object : SimpleCastManagerListener {
        override fun onSessionStarted() {
            this@VimeoOttPlayerActivity.onSessionStarted()
        }

        override fun onSessionEnded() {
            this@VimeoOttPlayerActivity.onSessionEnded()
        }

        override fun onSessionEnding() {
            this@VimeoOttPlayerActivity.onSessionEnding()
        }
    }

    private val playerServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // Any binder of another type is ignored, leaving playerService null.
            val binder = service as? VHXPlayerService.VHXPlayerBinder ?: return
            playerService = binder.service
            // The activity is visible when bound, so the service is taken out of the foreground;
            // the Cast listener is added here as well as in onResume.
            playerService?.stopForeground()
            VHXApplication.castManager?.addCastManagerListener(castManagerListener)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            playerService = null
        }
    }

    override fun onStart() {
        super.onStart()

        setVimeoPictureInPictureAdapter(vimeoPipAdapter)
    }

    override fun onResume() {
        super.onResume()

        // Make sure VHXPlayerService is alive
        playerService?.stopForeground() ?: startPlayerService()
        // Returning to the activity while still in PiP with playback paused resumes playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            isInPictureInPictureMode &&
            VHXApplication.player.isPaused) {
            VHXApplication.player.play()
        }

        VHXApplication.castManager?.addCastManagerListener(castManagerListener)
    }

    override fun onPause() {
        super.onPause()

        // Paired with the additions in onResume and onServiceConnected, so Cast callbacks stop
        // while the activity is paused.
        VHXApplication.castManager?.removeCastManagerListener(castManagerListener)
    }

    override fun onStop() {
        super.onStop()

        // Background audio branch: requires the preference, active non-ad playback, no visible PiP
        // window and no casting; a foreground service failure is logged and playback is paused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            VHXApplication.preferences.backgroundAudio &&
            VHXApplication.player.isPlaying &&
            !VHXApplication.player.isDisplayingAd &&
            !isPictureInPictureVisible() &&
            !VHXApplication.player.isCasting) {
            // Start VHXPlayerService to play in the background
            try {
                playerService?.startForeground()
            } catch (ex: Exception) {
                AnalyticsClient.logException(ex)
                VHXApplication.player.pause()
            }
        } else if (supportPictureInPicture() && !VHXApplication.player.isCasting) {
            VHXApplication.player.pause()

            try {
                setPictureInPictureParams(vimeoPipAdapter.getPictureInPictureParams {
                    // Update Play icon
                    setActions(listOf(getPlayPauseRemoteAction(REQUEST_PLAY)))
                })
            } catch (ex: Exception) {
                AnalyticsClient.logException(ex)
            }
        }
    }

    override fun onDestroy() {
        // All teardown steps share one runCatching, so a failure in an early step skips the later
        // ones, including unbinding; playerService is cleared in either case.
        playerService?.apply {
            runCatching {
                VHXApplication.castManager?.removeCastManagerListener(castManagerListener)
                stopForeground()
                stopSelf()
                this@VimeoOttPlayerActivity.unbindService(playerServiceConnection)
            }.onFailure {
                it.printStackTrace()
            }
            playerService = null
        } ?: runCatching { unbindService(playerServiceConnection) }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Restart the application when this request comes back OK
        if (requestCode == ChangeThemeActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            VHXApplication.restart(this)
        }
    }

    private fun startPlayerService() {
        // Binding from a destroyed activity would leak the connection, so it is skipped.
        if (isDestroyed) return
        val intent = Intent(this, VHXPlayerService::class.java)
        try {
            // Binding with BIND_AUTO_CREATE creates the service and delivers it through
            // playerServiceConnection; startService keeps it running independently of the binding.
            // Failures such as a refused background start are only logged.
            bindService(intent, playerServiceConnection, Context.BIND_AUTO_CREATE)
            startService(intent)
        } catch (ex: Exception) {
            AnalyticsClient.logException(ex)
        }
    }

    /**
     * Hooks for subclasses, called from castManagerListener; the defaults refresh the options
     * menu.
     */
    open fun onSessionEnded() {}

    open fun onSessionStarted() {
        invalidateOptionsMenu()
    }

    open fun onSessionEnding() {
        invalidateOptionsMenu()
    }

    override fun enterPictureInPictureMode(params: PictureInPictureParams): Boolean {
        return if (supportPictureInPicture()) {
            try {
                // The incoming params are not used; the adapter's params are built instead. On
                // failure the error is recorded in preferences and false is returned.
                super.enterPictureInPictureMode(vimeoPipAdapter.getPictureInPictureParams())
            } catch (ex: Exception) {
                AnalyticsClient.logException(ex)
                VHXApplication.preferences.detectedPipError = true
                false
            }
        } else {
            false
        }
    }

    open fun isPictureInPictureVisible(): Boolean {
        if (!isInPictureInPictureMode) return false

        // True only when in PiP and at least one display is on; with the screen off, onStop treats
        // PiP as hidden and can take the background audio path.
        return (getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager)?.displays?.any { display ->
            display.state == Display.STATE_ON
        } ?: false
    }

    /**
     * When in the Picture in Picture mode, add a RemoteAction to handle Play/Pause to Activity Controls.
     *
     * @param action - either REQUEST_PLAY or REQUEST_PAUSE - to be specified when this function is called
     * on app switching to the picture in picture mode, otherwise leave it null. Current playback
     * status will be considered in this case.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun getPlayPauseRemoteAction(action: Int? = null): RemoteAction {
        val isPlaying = VHXApplication.player.isPlaying
        // An explicit action overrides the one derived from playback state, but the icon and title
        // below always follow isPlaying.
        val actionId = action ?: if (isPlaying) REQUEST_PAUSE else REQUEST_PLAY

        // This intent will be sent whenever a user clicks on an action item.
        val intent = Intent(ACTION_MEDIA_CONTROL)
            .putExtra(EXTRA_CONTROL_TYPE, actionId)
            .apply {
                `package` = packageName
            }

        // FLAG_ONE_SHOT lets each PendingIntent fire once; the receiver rebuilds it after every
        // press through updatePipControls.
        val pendingFlag = (PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT).orImmutableFlag()

        val intentPending = PendingIntent.getBroadcast(this, PIP_PLAY_PAUSE_CODE, intent, pendingFlag)
        val (icon, title) = if (isPlaying) {
            Icon.createWithResource(this,
                R.drawable.ic_controls_pause_ellipse) to getString(R.string.video_player_pause_button)
        } else {
            Icon.createWithResource(this,
                R.drawable.ic_controls_play_ellipse) to getString(R.string.video_player_play_button)
        }
        return RemoteAction(icon, title, "", intentPending)
    }
}
