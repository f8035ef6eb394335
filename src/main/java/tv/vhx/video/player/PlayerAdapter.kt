/*
 * Wraps a VimeoVideoPlayer in one facade that the screens drive for setup, playback, seeking,
 * stream quality, subtitles, casting, fullscreen and which controls to show. Live videos are
 * handed to an OttLiveStreamManager, which is registered as a player listener, while other videos
 * start on the player directly. startPlayback replaces the live manager and removeVideoPlayer
 * destroys it. The live event handler has to be set before startPlayback, because it is passed to
 * the manager when the manager is built. Playback info comes from the local player first and
 * otherwise from the cast manager, and a layout listener reports the video surface's on-screen
 * rect.
 */
package tv.vhx.video.player

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.exoplayer2.ui.CustomPlayerView
import com.vimeo.player.core.PlaybackInfo
import com.vimeo.player.core.TextTrack
import com.vimeo.player.core.VimeoVideoPlayer
import com.vimeo.player.mux.MuxPlayerData
import com.vimeo.player.ott.live.OttLiveStreamManager
import com.vimeo.player.ott.live.OttLiveStreamManager.LiveEvent
import com.vimeo.player.ott.models.video.Duration
import com.vimeo.player.ott.models.video.OttVideo
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.bigpicture.BigPictureEvent
import tv.vhx.api.models.video.StreamQuality
import tv.vhx.api.models.video.parentName
import tv.vhx.ui.live.LivePlayerAdapter
import tv.vhx.util.Branded
import tv.vhx.util.Device
import tv.vhx.video.playback.AudioFocusHandler
import tv.vhx.video.playback.preferences.PlaybackSpeed
import kotlin.math.max
import kotlin.math.min

class PlayerAdapter(private val player: VimeoVideoPlayer, val onNewPlayerRect: (Rect?) -> Unit) : LivePlayerAdapter {

    private var liveStreamManager: OttLiveStreamManager? = null
    /**
     * The manager receives this lambda reference when it is built, so assigning a new handler
     * later does not reach a manager that is already running.
     */
    private var liveEventHandler: (LiveEvent) -> Unit = { }

    init {
        player.shouldLoop = VHXApplication.preferences.loopVideos
        player.fullscreenBehavior = ResetScaleTypeFullscreenBehavior(player)
    }

    val isDisplayingAd: Boolean
        get() = player.isDisplayingAd

    override val isLive: Boolean
        get() = getPlaybackInfo()?.isLive ?: false

    override val isLiveDvr: Boolean
        get() = getPlaybackInfo()?.isLiveDvr ?: false

    val isCasting: Boolean
        get() = player.isCasting

    val isTrailer: Boolean
        get() = getPlaybackInfo()?.isTrailer ?: false

    val duration: Duration
        get() = player.videoDuration

    /**
     * Keeps the position from running past the end. For example, a timecode of 125000 with a
     * duration of 120000 gives 120000.
     */
    val currentPosition: Long
        get() = player.currentTimecode.coerceAtMost(player.videoDuration.millis)

    /**
     * A positive result means playback is behind the live default position. For example, a default
     * of 60000 with a position of 45000 gives 15000. The result is null when the player has no
     * live default position.
     */
    override val behindDefaultPositionTimeMs: Long?
        get() = player.liveDefaultPosition?.let { it.millis - currentPosition }

    val bufferedPosition: Long
        get() = player.bufferedPosition

    val isPlaying: Boolean
        get() = player.isPlaying()

    val isPaused: Boolean
        get() = player.isPaused()

    val textTracks: List<TextTrack>
        get() = player.textTracks ?: emptyList()

    /**
     * The result is null when there are no tracks or when no track id matches the selected id.
     */
    val selectedTextTrack: TextTrack?
        get() = player.textTracks?.firstOrNull { it.id == player.selectedTextTrackId }

    // Reports the visible rect of the video surface whenever the parent view is laid out
    private val onLayoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        val rect = Rect()
        // Uses the first CustomPlayerView child. If there is none, the rect stays empty and is
        // still reported.
        player.parentView
                ?.children
                ?.toList()
                ?.firstOrNull { it is CustomPlayerView }
                ?.let { it as CustomPlayerView }
                ?.videoSurfaceView
                ?.getGlobalVisibleRect(rect)
        onNewPlayerRect(rect)
    }

    /**
     * Falls back to the cast manager's info when the local player has none.
     */
    fun getPlaybackInfo(): PlaybackInfo? = player.playbackInfo ?: player.castManager?.playbackInfo

    fun getLiveEventHandler(): (LiveEvent) -> Unit = liveEventHandler

    fun setLiveEventHandler(handler: (LiveEvent) -> Unit) {
        liveEventHandler = handler
    }

    fun setUpMediaRouteButton(mediaRouteButton: MediaRouteButton) {
        player.castManager?.setUpMediaRouteButton(mediaRouteButton)
    }

    // ---------------------------------------------------------------------------------------------
    // setup

    fun setupAnalyticsData(video: OttVideo) {
        player.setPlatformId(AnalyticsClient.platformId)
        player.setSessionId(AnalyticsClient.sessionId)
        player.shouldSendOttAnalytics = false

        val key = when {
            VHXApplication.isUsingQaServer() -> VHXApplication.getString(R.string.mux_staging_key)
            else -> VHXApplication.getString(R.string.mux_production_key)
        }

        // The Mux key is the staging key on the QA server and the production key otherwise. Mux
        // data is attached only when Mux is enabled, and is null otherwise.
        player.muxPlayerData = when {
            AnalyticsClient.getMuxEnabled() -> {
                MuxPlayerData.forPropertyKey(key).apply {
                    playerName = if (Device.isFireTablet) "Fire Tablet" else "Android Mobile"
                    playerVersion = Branded.ottVersion
                    subPropertyId = Branded.siteId.toString()
                    viewerUserId = VHXApplication.preferences.userIdOrNone
                    videoContentType = video.contentType.value
                    videoSeries = video.parentName
                }.takeIf { AnalyticsClient.getMuxEnabled() }
            }
            else -> null
        }
    }

    // ---------------------------------------------------------------------------------------------
    // playback api

    fun startPlayback(video: OttVideo) {
        // The previous live manager is detached and destroyed before anything new starts, so it
        // stops getting player events.
        liveStreamManager?.let {
            player.removeVideoPlayerListener(it)
            it.destroy()
        }
        liveStreamManager = null

        if (video.isLiveVideo) {
            // Prefers the info already loaded and otherwise builds it from the video. The lambda
            // returns this same captured object every time.
            val livePlaybackInfo = getPlaybackInfo() ?: video.getPlaybackInfoBuilder().build()

            liveStreamManager = OttLiveStreamManager(video, { livePlaybackInfo }, player, liveEventHandler).also {
                // Live streams are forced to 1x and ignore the saved speed preference. This branch
                // does not call player.startPlayback itself.
                player.playbackSpeed = PlaybackSpeed.X1.value
                player.addVideoPlayerListener(it)
                video.liveStatus?.let { liveStatus ->
                    it.loadLiveStatus(liveStatus)
                }
            }
        } else {
            // Other videos use the saved speed preference.
            player.playbackSpeed = VHXApplication.preferences.playbackSpeed.value
            player.startPlayback()
        }
    }

    fun stopPlayback() = player.stop()

    fun setPlaybackInfo(playbackInfo: PlaybackInfo) {
        // Each video starts within the stream quality stored in the app settings.
        VHXApplication.preferences.streamQuality?.let { changeStreamQuality(it) }
        player.loadVideo(playbackInfo)
    }

    fun selectTextTrack(textTrack: TextTrack?) {
        player.selectedTextTrackId = textTrack?.id
    }

    fun play() {
        AudioFocusHandler.requestAudioFocus()
        // A non-DVR live stream jumps back to its default position on resume instead of continuing
        // from where it paused. DVR streams keep their paused position.
        if (player.isLive && !isLiveDvr) {
            seekToDefaultPosition()
        }
        player.play()
    }

    fun pause() = player.pause()

    fun setLoopVideo(loop: Boolean) {
        player.shouldLoop = loop
    }

    fun setPlaybackSpeed(speed: Float) {
        player.playbackSpeed = speed
    }

    fun changeStreamQuality(quality: StreamQuality) {
        player.changeVideoQuality(quality.maxVideoHeight, quality.maxBitrate)
    }

    fun forward() {
        // Clamped at the duration. For example, a duration of 100000 at 95000 seeks to 100000, and
        // the event reports 5000.
        val position = min(player.videoDuration.millis, player.currentTimecode + DEFAULT_SEEK_INTERVAL)
        AnalyticsClient.sendEvent(BigPictureEvent.VideoPositionAdjusted(position - player.currentTimecode))
        player.seekToTime(position)
    }

    fun rewind() {
        // Clamped at zero. For example, at 4000 the seek goes to 0 and the event reports -4000.
        val position = max(0L, player.currentTimecode - DEFAULT_SEEK_INTERVAL)
        AnalyticsClient.sendEvent(BigPictureEvent.VideoPositionAdjusted(position - player.currentTimecode))
        player.seekToTime(position)
    }

    fun seekTo(position: Long) {
        player.seekToTime(position)
    }

    fun seekToDefaultPosition() {
        player.seekToDefaultPosition()
    }

    /**
     * The order of the cases matters. Ads win first, then casting live is checked before plain
     * live, and DVR is checked before live, so a DVR stream gets the LiveDvr set. With no playback
     * info only PlayPause is offered. Subtitles is added to whichever set is chosen when tracks
     * exist.
     */
    fun getAvailableActions(): Set<Action> = when {
        isDisplayingAd -> ActionSet.PlayPause
        getPlaybackInfo() != null -> when {
            isLive && isCasting -> ActionSet.CastingLive
            isLiveDvr -> ActionSet.LiveDvr
            isLive -> ActionSet.Live
            isCasting -> ActionSet.Casting
            isTrailer -> ActionSet.Trailer
            else -> ActionSet.Default
        }
        else -> ActionSet.PlayPause
    }.let {
        if (textTracks.isNotEmpty()) {
            it + Action.Subtitles
        } else {
            it
        }
    }

    fun stopCastAndResetCastPlaybackInfo() {
        player.castManager?.also {
            it.stop()
            // Clearing the cast manager's info stops getPlaybackInfo from falling back to it.
            it.playbackInfo = null
        }
    }

    fun removeVideoPlayer() {
        player.removeVideoPlayer()
        // Tears down the live manager along with the player view, so a later startPlayback starts
        // from a clean state.
        liveStreamManager?.let {
            it.destroy()
        }
        liveStreamManager = null
    }

    // ---------------------------------------------------------------------------------------------
    // player view

    fun setupPlayerView(container: FrameLayout?) {
        // The layout listener is moved from the old container to the new one so only one view
        // reports rects. Passing the same container again reports a null rect instead.
        if (player.parentView != container) {
            player.parentView?.removeOnLayoutChangeListener(onLayoutChangeListener)
            player.parentView = container
            player.parentView?.addOnLayoutChangeListener(onLayoutChangeListener)
        } else {
            onNewPlayerRect(null)
        }
    }

    fun notifyFullscreenStateChanged(isFullscreen: Boolean) {
        if (isFullscreen) {
            player.enterFullscreen()
        } else {
            player.exitFullscreen()
        }
        // Lets the behavior set in init finish its work once the player has entered or left
        // fullscreen.
        player.fullscreenBehavior?.finishedFullscreenTransition(isFullscreen)
    }

    // ---------------------------------------------------------------------------------------------
    // companion object

    companion object {
        /**
         * Ten seconds, in milliseconds, used by forward and rewind.
         */
        const val DEFAULT_SEEK_INTERVAL = 10 * 1000L
    }

    // ---------------------------------------------------------------------------------------------
    // action

    sealed class Action {

        /**
         * Equality and hashing go by class alone, so two instances of the same subclass count as
         * the same action in the sets below.
         */
        override fun equals(other: Any?): Boolean = other != null && javaClass == other.javaClass

        override fun hashCode(): Int = javaClass.hashCode()

        object PlayPause : Action()
        object Forward : Action()
        object Rewind : Action()
        object FullScreen : Action()
        object ChromeCast : Action()
        object Seek : Action()
        object SkipNext : Action()
        object SkipPrevious : Action()
        object Subtitles : Action()
    }

    object ActionSet {

        /**
         * Built with hashSetOf, so the sets have no order.
         */
        object Default : Set<Action> by hashSetOf(
                Action.PlayPause,
                Action.Rewind,
                PlayerAdapter.Action.Forward,
                Action.ChromeCast,
                Action.FullScreen,
                Action.Seek)

        object PlayPause : Set<Action> by hashSetOf(Action.PlayPause)

        object UpNext : Set<Action> by hashSetOf(Action.PlayPause, Action.SkipNext, Action.SkipPrevious)

        /**
         * Minus builds a new set, so Default itself is left unchanged.
         */
        object Casting : Set<Action> by Default - Action.FullScreen

        /**
         * Takes Live, which already lacks Seek, and also removes FullScreen.
         */
        object CastingLive : Set<Action> by Live - Action.FullScreen

        /**
         * Default never contains SkipNext or SkipPrevious, so in effect only Seek is removed.
         */
        object Live : Set<Action> by Default - setOf(
                Action.Seek,
                Action.SkipNext,
                Action.SkipPrevious)

        /**
         * Same controls as Default, including Seek.
         */
        object LiveDvr : Set<Action> by Default

        /**
         * Trailers keep every Default control except FullScreen.
         */
        object Trailer : Set<Action> by Default - Action.FullScreen
    }
}
