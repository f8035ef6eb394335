/*
 * Adapts a Vimeo video player to the Leanback PlayerAdapter contract, so a TV playback glue can
 * drive playback and receive state changes. The constructor builds the player inside the given
 * container and registers this adapter for the player's playback and ad events. startPlayback
 * loads either a live stream, through an OttLiveStreamManager whose events are mapped onto the
 * callback, or an on-demand video with the saved subtitle and speed preferences. Player events are
 * passed on to the Leanback callback through tvCallback. onDetachedFromHost releases the player,
 * and after that the adapter cannot be attached again.
 */
package tv.vhx.tv.player

import android.os.Handler
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.leanback.media.PlaybackGlueHost
import androidx.leanback.media.PlayerAdapter
import com.vimeo.player.core.PlaybackInfo
import com.vimeo.player.core.TextTrack
import com.vimeo.player.core.VimeoVideoPlayer
import com.vimeo.player.core.VimeoVideoPlayerAdListener
import com.vimeo.player.core.VimeoVideoPlayerListener
import com.vimeo.player.mux.MuxPlayerData
import com.vimeo.player.ott.live.OttLiveStreamManager
import com.vimeo.player.ott.live.OttLiveStreamPlaybackFailedException
import com.vimeo.player.ott.live.loadOttLiveVideo
import com.vimeo.player.ott.models.video.LiveStatus
import com.vimeo.player.ott.models.video.OttVideo
import com.vimeo.player.ott.models.video.OttVideoInfo
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.bigpicture.BigPictureEvent
import tv.vhx.api.models.video.parentName
import tv.vhx.api.models.video.isLiveOrPending
import tv.vhx.extension.getLanguageOrLabel
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.live.LivePlayerAdapter
import tv.vhx.ui.live.PlayerLiveBadgeState
import tv.vhx.util.Branded
import tv.vhx.util.Device
import tv.vhx.video.playback.AudioFocusHandler
import tv.vhx.video.playback.preferences.PlaybackSpeed

/**
 * Owns one VimeoVideoPlayer for its whole life; the container passed in becomes the player's
 * parent view until the adapter is detached from its host.
 */
class TvPlayerAdapter(
    container: FrameLayout,
    val infoProvider: InfoProvider
) : PlayerAdapter(),
    VimeoVideoPlayerListener,
    VimeoVideoPlayerAdListener,
    LivePlayerAdapter {

    /**
     * Neighbouring-media queries that holders of the adapter can reach through the public
     * infoProvider property.
     */
    interface InfoProvider {
        fun contextParent(): ContextParent?
        fun nextMediaId(): Long?
        fun hasPreviousMedia(): Boolean
        fun hasNextMedia(): Boolean
    }

    /**
     * Adds TV-specific events to the Leanback callback. They are only delivered when the callback
     * set on the adapter is of this type, because tvCallback casts the base callback.
     */
    open class Callback : PlayerAdapter.Callback() {

        open fun onGoToNextMediaPressed(playerAdapter: TvPlayerAdapter) = Unit
        open fun onGoToPreviousMediaPressed(playerAdapter: TvPlayerAdapter) = Unit
        open fun onAdStarted(playerAdapter: TvPlayerAdapter) = Unit
        open fun onAdFinished(playerAdapter: TvPlayerAdapter) = Unit
        open fun onError(exception: Exception?) = Unit
        /**
         * show is true when a live event has not started yet, and false again as soon as any video
         * begins loading or has loaded.
         */
        open fun onShouldShowLiveNotStartedMessage(playerAdapter: TvPlayerAdapter, show: Boolean) = Unit
        open fun onSubtitlesAvailable(playerAdapter: TvPlayerAdapter) = Unit
    }

    companion object {

        /**
         * The progress runnable reposts itself with this delay, so position updates arrive every
         * 16 ms while updating is enabled.
         */
        private const val PROGRESS_UPDATE_INTERVAL_MILLIS: Long = 16L

        /**
         * Step used by fastForward and rewind, before clamping to the video bounds.
         */
        const val SEEK_INTERVAL = 10000L
    }

    private val vimeoPlayer: VimeoVideoPlayer

    private val progressUpdateHandler = Handler()
    /**
     * Reports the position and then reposts itself. It keeps running until
     * setProgressUpdatingEnabled removes it.
     */
    private val progressUpdateRunnable: Runnable = object : Runnable {
        override fun run() {
            tvCallback?.onCurrentPositionChanged(this@TvPlayerAdapter)
            progressUpdateHandler.postDelayed(this, progressUpdatingInterval)
        }
    }

    init {
        vimeoPlayer = VimeoVideoPlayer(container.context).apply {
            // Ad controls are placed in this full-size container. Blocking descendant focus keeps
            // D-pad focus from moving into the ad buttons.
            val buttonsContainer = FrameLayout(container.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                isFocusable = false
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }

            val leftPadding = VHXApplication.res.getDimensionPixelSize(R.dimen.tv_ad_controls_padding_left)
            val bottomPadding = VHXApplication.res.getDimensionPixelSize(R.dimen.tv_ad_controls_padding_bottom)
            setShouldLoop(VHXApplication.preferences.loopVideos)
            // The left padding is applied to both sides; the top gets none.
            buttonsContainer.setPadding(leftPadding, 0, leftPadding, bottomPadding)

            setCustomAdControlsContainer(buttonsContainer)

            setParentView(container)
            addVideoPlayerAdListener(this@TvPlayerAdapter)
            addVideoPlayerListener(this@TvPlayerAdapter)

            setVimeoAnalyticsListener(AnalyticsClient.vimeoAnalyticsListener)
            setPlatformId(AnalyticsClient.platformId)
            setSessionId(AnalyticsClient.sessionId)

            // OTT analytics from the player are turned off here, while the Vimeo analytics
            // listener and the platform and session ids from AnalyticsClient are still set.
            setShouldSendOttAnalytics(false)
        }
    }

    // region Public Properties

    val playbackInfo: PlaybackInfo?
        get() = vimeoPlayer.playbackInfo
    val isDisplayingAd: Boolean
        get() = vimeoPlayer.isDisplayingAd
    val textTracks: List<TextTrack>?
        get() = vimeoPlayer.getTextTracks()
    val customAdControlsContainer: FrameLayout?
        get() = vimeoPlayer.customAdControlsContainer

    override val isLive: Boolean
        get() = playbackInfo?.isLive ?: false

    override val isLiveDvr: Boolean
        get() = playbackInfo?.isLiveDvr ?: false

    /**
     * Only reported for DVR live streams; otherwise null. Example: a default position of 60000 ms
     * and a current position of 45000 ms give 15000 ms behind.
     */
    override val behindDefaultPositionTimeMs: Long?
        get() = vimeoPlayer.liveDefaultPosition?.run { millis - currentPosition }?.takeIf { isLiveDvr }

    /**
     * Seeking is allowed for on-demand video and for DVR live streams, and blocked for plain live
     * streams.
     */
    val canSeek: Boolean
        get() = !isLive || isLiveDvr
    val isPaused: Boolean
        get() = vimeoPlayer.isPaused

    var selectedTextTrackId: String?
        get() = vimeoPlayer.selectedTextTrackId
        set(value) { vimeoPlayer.selectedTextTrackId = value }

    var playbackSpeed: Float
        get() = vimeoPlayer.playbackSpeed
        set(value) { vimeoPlayer.playbackSpeed = value }

    /**
     * Reads and writes the Leanback callback. Reading gives null when the stored callback is not a
     * TvPlayerAdapter.Callback.
     */
    var tvCallback: Callback?
        get() = callback as? Callback
        set(value) { callback = value }

    val progressUpdatingInterval: Long
        get() = PROGRESS_UPDATE_INTERVAL_MILLIS

    // endregion

    override fun isPrepared(): Boolean {
        // The adapter counts as prepared once the player has playback info.
        return vimeoPlayer.playbackInfo != null
    }

    override fun play() {
        // Audio focus is requested before every play, and again when the player reports that it
        // started.
        AudioFocusHandler.requestAudioFocus()
        vimeoPlayer.play()
    }

    override fun pause() {
        vimeoPlayer.pause()
    }

    override fun next() {
        // Skipping is left to the callback owner; the adapter does not load media itself.
        tvCallback?.onGoToNextMediaPressed(this)
    }

    override fun previous() {
        tvCallback?.onGoToPreviousMediaPressed(this)
    }

    override fun fastForward() {
        val initialTimeCode = vimeoPlayer.currentTimecode
        // Clamped to the duration. Example: at 50000 ms in a 55000 ms video, the new time is 55000
        // and the reported adjustment is 5000, not 10000.
        val newTimecode = (initialTimeCode + SEEK_INTERVAL).coerceAtMost(vimeoPlayer.videoDuration.millis)

        val offset = BigPictureEvent.VideoPositionAdjusted(newTimecode - initialTimeCode)
        AnalyticsClient.sendEvent(offset)

        vimeoPlayer.seekToTime(newTimecode)
    }

    override fun rewind() {
        val initialTimeCode = vimeoPlayer.currentTimecode
        // Clamped at zero. Example: at 4000 ms the new time is 0 and the reported adjustment is
        // -4000.
        val newTimecode = (initialTimeCode - SEEK_INTERVAL).coerceAtLeast(0L)

        val offset = BigPictureEvent.VideoPositionAdjusted(newTimecode - initialTimeCode)
        AnalyticsClient.sendEvent(offset)

        vimeoPlayer.seekToTime(newTimecode)
    }

    override fun seekTo(positionInMs: Long) {
        vimeoPlayer.seekToTime(positionInMs)
    }

    fun seekToDefaultPosition() {
        vimeoPlayer.seekToDefaultPosition()
    }

    override fun setProgressUpdatingEnabled(enabled: Boolean) {
        // Any pending run is removed first, so enabling twice never leaves two loops posting.
        progressUpdateHandler.removeCallbacks(progressUpdateRunnable)
        if (!enabled)
            return
        progressUpdateHandler.postDelayed(progressUpdateRunnable, progressUpdatingInterval)
    }

    override fun isPlaying(): Boolean {
        return vimeoPlayer.isPlaying
    }

    override fun getDuration(): Long {
        return vimeoPlayer.videoDuration.millis
    }

    override fun getSupportedActions(): Long {
        // Flips the skip-previous, rewind, fast-forward and skip-next action bits
        return (super.getSupportedActions().toInt() xor 0x1b0).toLong()
    }

    override fun getCurrentPosition(): Long {
        // Clamped so the reported position never exceeds the duration shown by the controls.
        return vimeoPlayer.currentTimecode.coerceAtMost(vimeoPlayer.videoDuration.millis)
    }

    override fun onAttachedToHost(host: PlaybackGlueHost?) {
        super.onAttachedToHost(host)
        // onDetachedFromHost clears the parent view, so attaching a detached adapter again fails
        // here.
        if (vimeoPlayer.parentView == null) {
            throw Exception("This player is destroyed, fix implementation")
        }
    }

    override fun onDetachedFromHost() {
        super.onDetachedFromHost()

        // The live manager is destroyed before the player is released, so no live events reach the
        // callback after detach.
        ottLiveStreamManager?.destroy()
        ottLiveStreamManager = null

        vimeoPlayer.apply {
            removeVideoPlayerAdListener(this@TvPlayerAdapter)
            removeVideoPlayerListener(this@TvPlayerAdapter)
            removeVideoPlayer()
            setCustomAdControlsContainer(null)
            setParentView(null)
        }
    }

    // region VimeoVideoPlayerListener

    override fun onLoadingVideo() {
        // Loading a new video hides any "live not started" message and shows buffering until the
        // player reports progress.
        tvCallback?.onShouldShowLiveNotStartedMessage(this, false)
        tvCallback?.onPreparedStateChanged(this)
        tvCallback?.onBufferingStateChanged(this, true)
    }

    override fun onVideoLoaded() {
        tvCallback?.onShouldShowLiveNotStartedMessage(this, false)
        tvCallback?.onMetadataChanged(this)
        tvCallback?.onPreparedStateChanged(this)
    }

    override fun onVideoPlayerStarted() {
        AudioFocusHandler.requestAudioFocus()
        tvCallback?.onPlayStateChanged(this)
    }

    override fun onVideoPlayerPaused() {
        tvCallback?.onPlayStateChanged(this)
    }

    override fun onVideoPlayerResumed() {
        tvCallback?.onPlayStateChanged(this)
    }

    override fun onVideoPlayerFinished() {
        // Completion is reported here only for on-demand and DVR live playback. Plain live streams
        // report completion through the Ended live event in startPlayback.
        if (!isLive || isLiveDvr) {
            tvCallback?.onPlayCompleted(this)
            tvCallback?.onBufferingStateChanged(this, false)
        }
    }

    override fun onVideoPlayerError(exception: Exception) {
        tvCallback?.onError(exception)
        tvCallback?.onBufferingStateChanged(this, false)
    }

    override fun onVideoPlayerProgress(currentTimecode: Long) {
        tvCallback?.onCurrentPositionChanged(this)
    }

    override fun onVideoDurationChanged(duration: Long) {
        tvCallback?.onDurationChanged(this)
    }

    override fun onVideoPlayerSeeked(newTimecode: Long) {
        tvCallback?.onCurrentPositionChanged(this)
    }

    override fun onCastStateChanged(isCasting: Boolean) {
        // Nothing todo
    }

    override fun onVideoPlayerStartedBuffering() {
        tvCallback?.onBufferingStateChanged(this, true)
    }

    override fun onVideoPlayerFinishedBuffering(bufferedPosition: Long) {
        tvCallback?.onBufferingStateChanged(this, false)
    }

    override fun onFullscreenStateChanged(isFullscreen: Boolean) {
        // Nothing todo
    }

    override fun onSubtitleTrackChanged(currentSubtitleTrackId: String?) {
        // Ignored until playback info exists. The chosen track's language or label is saved as the
        // preference; a null or unmatched id saves null.
        playbackInfo?.let {
            val selectedTrack = textTracks?.firstOrNull { track -> track.id == currentSubtitleTrackId }
            VHXApplication.preferences.setTextTrackId(selectedTrack?.getLanguageOrLabel())
        }
    }

    override fun onTracksLoaded() {
        tvCallback?.onSubtitlesAvailable(this)
    }

    // endregion

    // region VimeoVideoPlayerAdListener

    override fun onVideoPlayerAdStarted() {
        // Ads always play at normal speed; the user's saved speed is restored after the ad
        // finishes or fails.
        playbackSpeed = PlaybackSpeed.X1.value
        tvCallback?.onAdStarted(this)
    }

    override fun onVideoPlayerAdFinished() {
        playbackSpeed = VHXApplication.preferences.getPlaybackSpeed().value
        tvCallback?.onAdFinished(this)
    }

    override fun onVideoPlayerAdError(exception: Exception?) {
        playbackSpeed = VHXApplication.preferences.getPlaybackSpeed().value
        tvCallback?.onAdFinished(this)
        AnalyticsClient.logException(exception)
    }

    override fun onVideoPlayerAdClicked() {
        // Nothing TODO
    }

    /**
     * Only notifies the callback.
     */
    override fun onVideoPlayerAdSkipped() {
        tvCallback?.onAdFinished(this)
    }

    override fun onVideoPlayerAdTapped() {
        // Nothing TODO
    }

    // endregion

    private var ottLiveStreamManager: OttLiveStreamManager? = null

    fun stopPlayback() {
        // Releases the current video without destroying the live stream manager or detaching the
        // player from its parent view.
        vimeoPlayer.removeVideoPlayer()
    }

    fun startPlayback(videoInfo: OttVideoInfo, customizePlaybackInfoBuilder: (PlaybackInfo.Builder.() -> Unit)? = null) {
        vimeoPlayer.apply {
            // The previous video and any previous live manager are torn down first, so events from
            // the old stream cannot reach the callback once the new one starts.
            removeVideoPlayer()

            ottLiveStreamManager?.destroy()
            ottLiveStreamManager = null

            tvCallback?.onMetadataChanged(this@TvPlayerAdapter)

            // Mux data is only built when AnalyticsClient reports Mux as enabled; otherwise it is
            // cleared.
            setMuxPlayerData(if (AnalyticsClient.getMuxEnabled()) getMuxPlayerData(videoInfo.video) else null)

            if (videoInfo.video.isLiveOrPending) {
                // Live and pending streams always play at normal speed, regardless of the saved
                // preference.
                setPlaybackSpeed(PlaybackSpeed.X1.value)

                ottLiveStreamManager = loadOttLiveVideo(
                    videoInfo = videoInfo.video,
                    vimeoVideoPlayer = this,
                    playbackInfoBuilderAdjustments = { liveVideoInfo ->
                        liveVideoInfo.getPlaybackInfoBuilder()
                            .setAccentColor(Integer.toHexString(VHXApplication.getColor(Branded.focusColor)))
                            .apply {
                                // The caller's builder changes run after the accent color is set,
                                // so they can override it.
                                customizePlaybackInfoBuilder?.invoke(this)
                            }
                            .build()
                    },
                    ottLiveStreamEventObserver = { event ->
                        when (event) {
                            is OttLiveStreamManager.LiveEvent.NotStarted -> {
                                // The live event has not started: buffering is cleared and the
                                // "not started" message is shown.
                                tvCallback?.onBufferingStateChanged(this@TvPlayerAdapter, false)
                                tvCallback?.onShouldShowLiveNotStartedMessage(this@TvPlayerAdapter, true)
                            }
                            is OttLiveStreamManager.LiveEvent.NoFileFound -> tvCallback?.onError(event.error)
                            is OttLiveStreamManager.LiveEvent.PlaybackError ->
                                setOf(LiveStatus.STARTED, LiveStatus.DISCONNECTED).contains(event.liveStatus)
                                    .let { sourceUnavailable ->
                                        if (sourceUnavailable) {
                                            this@TvPlayerAdapter.onVideoPlayerStartedBuffering()
                                        } else {
                                            this@TvPlayerAdapter.onVideoPlayerError(OttLiveStreamPlaybackFailedException(event.error))
                                        }
                                    }
                            is OttLiveStreamManager.LiveEvent.Disconnected -> {
                                this@TvPlayerAdapter.onVideoPlayerStartedBuffering()
                            }
                            is OttLiveStreamManager.LiveEvent.Ended -> {
                                // DVR live streams are not completed here, so the viewer can keep
                                // seeking within the recorded window.
                                if (!this@TvPlayerAdapter.isLiveDvr) {
                                    tvCallback?.onPlayCompleted(this@TvPlayerAdapter)
                                }
                            }
                            else -> Unit
                        }
                    }
                )
            } else {
                loadVideo(videoInfo.getPlaybackInfoBuilder().apply { customizePlaybackInfoBuilder?.invoke(this) }.build())

                // Read after loadVideo so the new video's tracks are used. The first
                // closed-caption track is the fallback when the saved preference matches nothing.
                val defaultClosedCaption = textTracks?.find { it.isClosedCaption }
                playbackInfo?.let { playbackInfo ->
                    val subtitleTrackId = VHXApplication.preferences.getTextTrackId(
                        playbackInfo.getTextTracks(),
                        defaultClosedCaption
                    )
                    selectedTextTrackId = subtitleTrackId
                }
                // On-demand playback uses the saved speed, unlike the live branch.
                setPlaybackSpeed(VHXApplication.preferences.getPlaybackSpeed().value)

                startPlayback()
            }
        }
    }

    fun selectTextTrack(textTrack: TextTrack?) {
        // Passing null clears the selection.
        vimeoPlayer.selectedTextTrackId = textTrack?.id
    }

    private fun getMuxPlayerData(videoInfo: OttVideo): MuxPlayerData? {
        // A staging or production property key is chosen depending on whether the QA server is in
        // use; if forPropertyKey returns null, no Mux data is set.
        return MuxPlayerData
            .forPropertyKey(
                if (VHXApplication.isUsingQaServer())
                    VHXApplication.getString(R.string.mux_staging_key)
                else
                    VHXApplication.getString(R.string.mux_production_key)
            )
            ?.apply {
                // The player name depends only on whether the device is a Fire TV.
                playerName = if (Device.isFireTv)
                    "Fire TV"
                else
                    "Android TV"
                playerVersion = Branded.ottVersion
                subPropertyId = Branded.siteId.toString()
                viewerUserId = VHXApplication.preferences.userIdOrNone
                videoContentType = videoInfo.contentType.value
                videoSeries = videoInfo.parentName
            }
    }

    /**
     * Both supertypes provide getLiveBadge, so the LivePlayerAdapter version is selected
     * explicitly.
     */
    override fun getLiveBadge(state: PlayerLiveBadgeState) = super<LivePlayerAdapter>.getLiveBadge(state)
}
