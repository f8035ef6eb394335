/*
 * Bridges a PlayerAdapter and a shared MutableStateFlow of PlayerView.State. It turns player, ad
 * and live-event callbacks, and presses on the on-screen controls, into new copies of the view
 * state, and it hands user intents it cannot resolve itself to actionCallback. Every state write
 * goes through updatePlayerViewState, which hides the HUD while in picture-in-picture. The enabled
 * controls are recomputed from the adapter, the MediaInfoProvider, cast-route availability and the
 * current state. Two main-thread coroutines run the Up Next countdown and the delayed double-tap
 * seek. The init block registers the live handler, and release cancels both jobs and detaches the
 * adapter, handler, callback and media-route listener.
 */
package tv.vhx.video.player

import android.media.MediaCodec
import android.widget.FrameLayout
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouter
import com.vimeo.player.chromecast.CastManager
import com.vimeo.player.chromecast.ChromeCastConnectFailedException
import com.vimeo.player.chromecast.ChromeCastLoadCanceledException
import com.vimeo.player.chromecast.ChromeCastLoadFailedException
import com.vimeo.player.controls.VimeoPlayerControlsConfig
import com.vimeo.player.core.PlaybackInfo
import com.vimeo.player.core.TextTrack
import com.vimeo.player.core.VimeoVideoPlayerAdListener
import com.vimeo.player.core.VimeoVideoPlayerListener
import com.vimeo.player.ott.live.OttLiveStreamManager.LiveEvent
import com.vimeo.player.ott.models.video.Duration
import com.vimeo.player.ott.models.video.LiveStatus
import com.vimeo.player.ott.models.video.OttVideo
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.models.video.StreamQuality
import tv.vhx.extension.languageOrLabel
import tv.vhx.interactors.collection.ContinueWatchingInteractor
import tv.vhx.interactors.collection.ContinueWatchingInteractor.ContinueWatchingInfo
import tv.vhx.ui.item.ContextParent
import tv.vhx.util.DateUtils
import tv.vhx.util.DeepLinkHelper
import tv.vhx.util.TimecodeFormatter
import tv.vhx.util.connectivity.NetworkHelper
import tv.vhx.video.VideoErrorView.ErrorType
import tv.vhx.video.playback.preferences.PlaybackSpeed

/**
 * The glue is the writer of mutablePlayerViewState in the code shown: every callback reads its
 * current value and replaces it with a modified copy. onCryptoException receives MediaCodec crypto
 * failures found as the cause of a player error; those bypass the error view entirely.
 */
class PlaybackControlGlue(
    val playerAdapter: PlayerAdapter,
    private val mutablePlayerViewState: MutableStateFlow<PlayerView.State>,
    private val mediaInfoProvider: MediaInfoProvider,
    private val onCryptoException: (MediaCodec.CryptoException) -> Unit
) {

    /**
     * Consumed once by onVideoLoaded: its resumeTime, in seconds, becomes a seek, and then the
     * field is set back to null.
     */
    var deepLinkParameters: DeepLinkHelper.DeepLinkParameters? = null

    /**
     * True between onSeeking and onFinishSeeking. While it is set, onVideoPlayerProgress returns
     * early, so progress ticks cannot overwrite the position the user is scrubbing to.
     */
    var isSeeking: Boolean = false
        private set
    /**
     * Read by updatePlayerViewState to force showHUD off, and by the end-of-video paths to
     * suppress artwork.
     */
    var isInPictureInPictureMode: Boolean = false
        private set
    val controlsListener = ControlsListener()
    /**
     * Receives the Action values this class cannot act on by itself; release sets it to null, so
     * later events invoke nothing.
     */
    var actionCallback: ((action: Action) -> Unit)? = null

    /**
     * Pending delayed seek built up by double taps; each new tap cancels it, so only the last tap
     * of a burst performs the seek.
     */
    private var rewindForwardJob: Job? = null

    /**
     * Up Next countdown coroutine. onPlayPausePressed checks whether it is active to decide
     * between pausing and resuming the countdown.
     */
    private var upNextJob: Job? = null

    /**
     * When false, availableActions drops the ChromeCast action altogether rather than disabling
     * it.
     */
    private var isThereRouteAvailable: Boolean = false

    /**
     * Replaced through copy in notifyMetadataLoaded; its live messages are read by the NotStarted
     * branch and by enterLiveFinishedState.
     */
    private var controlsConfig = VimeoPlayerControlsConfig(false)

    /**
     * Null when the application has no cast manager, which turns addMediaRouteCallback and
     * removeMediaRouteCallback into no-ops.
     */
    private val mediaRouteCallback = VHXApplication.castManager?.let { MediaRouterCallback(it) }

    /**
     * Jobs launched here run on the main dispatcher, so their state writes and adapter calls
     * happen on the main thread. release cancels the two jobs one by one.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Maps the player's lifecycle callbacks onto view-state updates; several of them also call
     * back into the adapter inside the update block.
     */
    val playerEventListener: VimeoVideoPlayerListener = object : VimeoVideoPlayerListener {
        override fun onLoadingVideo() {
            // Clears every action and resets upNextProgress, so a new video shows no controls
            // until onVideoLoaded or the end of buffering fills them in again.
            updatePlayerViewState { state ->
                state.copy(
                    showArtwork = false,
                    isLoading = true,
                    actions = emptyMap(),
                    upNextProgress = 0f
                )
            }
        }

        override fun onVideoLoaded() {
            updatePlayerViewState { state ->
                playerAdapter.setPlaybackSpeed(VHXApplication.preferences.playbackSpeed.value)
                // PlayPause stays hidden until onVideoPlayerStarted or the end of buffering sets
                // actions to the full availableActions.
                val actions = availableActions - PlayerAdapter.Action.PlayPause
                state.copy(showArtwork = false, videoDuration = playerAdapter.duration, currentTime = currentTimeDuration, timeLabel = getTimeLabel(), actions = actions)
            }
            // resumeTime is in seconds, so 90 becomes 90000 ms. The seek happens only if the video
            // is longer than that, otherwise playback keeps its position.
            deepLinkParameters?.resumeTime?.let { resumeTime ->
                val resumeTimeMillis = resumeTime * MILLIS
                if (playerAdapter.duration.millis > resumeTimeMillis) {
                    playerAdapter.seekTo(resumeTimeMillis)
                }
            }

            // Cleared even when no seek happened, so the next video loaded cannot reuse the resume
            // time.
            deepLinkParameters = null
        }

        override fun onVideoPlayerStartedBuffering() {
            updatePlayerViewState { state ->
                state.copy(
                    isLoading = true,
                    actions = state.actions - PlayerAdapter.Action.PlayPause
                )
            }
        }

        override fun onVideoPlayerFinishedBuffering(bufferedPosition: Long) {
            updatePlayerViewState { state ->
                state.copy(
                    isLoading = false,
                    playbackState = if (playerAdapter.isPlaying) PlayerView.PlaybackState.PLAYING else PlayerView.PlaybackState.PAUSED,
                    actions = availableActions,
                    bufferedPosition = bufferedPosition
                )
            }
        }

        override fun onVideoPlayerStarted() {
            updatePlayerViewState { state ->
                state.copy(
                    isReady = true,
                    playbackState = if (playerAdapter.isPlaying) PlayerView.PlaybackState.PLAYING else PlayerView.PlaybackState.PAUSED,
                    actions = availableActions
                )
            }
        }

        override fun onVideoPlayerPaused() {
            updatePlayerViewState { state ->
                state.copy(
                    showHUD = true,
                    playbackState = PlayerView.PlaybackState.PAUSED
                )
            }
        }

        override fun onVideoPlayerResumed() {
            updatePlayerViewState { state ->
                state.copy(
                    showArtwork = false,
                    playbackState = PlayerView.PlaybackState.PLAYING,
                    currentTime = currentTimeDuration,
                    timeLabel = getTimeLabel()
                )
            }
        }

        override fun onVideoPlayerFinished() {
            // For live streams only DVR ones enter the finished state here. Non-DVR streams get it
            // from LiveEvent.Ended, which handles the opposite case.
            if (playerAdapter.isLive) {
                if (playerAdapter.isLiveDvr) {
                    enterLiveFinishedState()
                }
                return
            }
            // Up Next needs a following item, continuous playback switched on and looping switched
            // off. It enables every action in the UpNext set and then starts the countdown.
            if (mediaInfoProvider.hasNextMedia() && isContinuousPlaybackEnabled()) {
                updatePlayerViewState { state ->
                    state.copy(
                        showArtwork = !isInPictureInPictureMode,
                        showHUD = true,
                        playbackState = PlayerView.PlaybackState.ENDED,
                        timeLabel = "",
                        actions = PlayerAdapter.ActionSet.UpNext.associateWith { true }
                    )
                }
                startUpdatingUpNextProgressBar()
            } else {
                // With no Up Next, PlayPause is the only action; pressing it in the ENDED state
                // leads to RestartPlayback(0) in onPlayPausePressed.
                updatePlayerViewState { state ->
                    state.copy(
                        showArtwork = !isInPictureInPictureMode,
                        showHUD = true,
                        playbackState = PlayerView.PlaybackState.ENDED,
                        timeLabel = "",
                        actions = mapOf(PlayerAdapter.Action.PlayPause to true)
                    )
                }
            }
        }

        override fun onVideoPlayerError(exception: Exception?) {
            // Errors are logged even for live streams, which then return without touching the
            // state; live failures are shown through LiveEvent.PlaybackError instead.
            AnalyticsClient.logPlaybackError()
            if (playerAdapter.isLive) {
                return
            }
            // The exception's cause, not the exception itself, is checked for a crypto failure;
            // that case is handed off and no error type is set.
            val cause = exception?.cause
            if (cause is MediaCodec.CryptoException) {
                onCryptoException(cause)
                return
            }

            updatePlayerViewState { state ->
                val errorType = when {
                    exception is TimeoutException -> ErrorType.TIMEOUT
                    playerAdapter.isCasting -> ErrorType.CAST
                    !NetworkHelper.isNetworkAvailable(VHXApplication.context) -> ErrorType.NETWORK
                    exception is ChromeCastConnectFailedException -> null
                    exception is ChromeCastLoadFailedException -> null
                    exception is ChromeCastLoadCanceledException -> null
                    else -> ErrorType.GENERIC
                }

                state.copy(showHUD = false, isLoading = false, error = errorType)
            }
        }

        override fun onVideoPlayerProgress(currentTimecode: Long) {
            // Skips the whole tick, including the continue-watching write, while the user is
            // scrubbing.
            if (isSeeking) return

            updatePlayerViewState { state ->
                val hasReachedEnd = (state.videoDuration.seconds - state.currentTime.seconds).let { !playerAdapter.isLive && it <= 1 }
                state.copy(
                    showHUD = state.showHUD || hasReachedEnd,
                    currentTime = Duration.fromMillis(playerAdapter.currentPosition),
                    timeLabel = getTimeLabel(),
                    actions = availableActions,
                    bufferedPosition = playerAdapter.bufferedPosition,
                    liveBadgeState = playerAdapter.getLiveBadge(state.liveBadgeState)
                )
            }

            // Saves progress on every tick that is not skipped; no throttling happens here.
            ContinueWatchingInteractor.storeContinueWatching(
                ContinueWatchingInfo(
                    playerAdapter.duration.millis,
                    playerAdapter.currentPosition,
                    mediaInfoProvider.nextMediaId(),
                    mediaInfoProvider.contextParent()
                )
            )
        }

        override fun onVideoDurationChanged(newDuration: Long) {
            updatePlayerViewState { state ->
                state.copy(videoDuration = Duration.fromMillis(newDuration))
            }
        }

        override fun onVideoPlayerSeeked(newTimecode: Long) {
            updatePlayerViewState { state ->
                state.copy(
                    currentTime = Duration(newTimecode / MILLIS),
                    timeLabel = getTimeLabel(),
                    seekState = null
                )
            }
        }

        override fun onCastStateChanged(isCasting: Boolean) {
            updatePlayerViewState { state ->
                val actions = (if (isCasting) availableActions - PlayerAdapter.Action.FullScreen else availableActions) - PlayerAdapter.Action.PlayPause
                state.copy(
                    showArtwork = !isCasting && state.playbackState == PlayerView.PlaybackState.IDLE,
                    showHUD = true,
                    isLoading = true,
                    actions = actions
                )
            }
        }

        override fun onFullscreenStateChanged(isFullscreen: Boolean) {}

        override fun onSubtitleTrackChanged(currentSubtitleTrackId: String?) {
            // The preference is saved by language or label, and only when playback info carries a
            // video id; a missing track stores null.
            updatePlayerViewState { state ->
                playerAdapter.getPlaybackInfo()?.videoId?.let {
                    val selectedTrack = playerAdapter.textTracks.find { track -> track.id == currentSubtitleTrackId }?.languageOrLabel
                    VHXApplication.preferences.setTextTrackId(selectedTrack)
                }

                // Clears the cast text-track name only while the cast manager is not connected.
                VHXApplication.castManager?.let { castManager ->
                    if (!castManager.isConnected) {
                        castManager.clearTextTrackName()
                    }
                }

                // Actions are refreshed only when not loading, so PlayPause is not brought back in
                // the middle of buffering.
                if (!state.isLoading) {
                    state.copy(
                        actions = availableActions
                    )
                } else {
                    state
                }
            }
        }

        override fun onTracksLoaded() {
            updatePlayerViewState { state ->
                playerAdapter.getPlaybackInfo()?.videoId?.let {
                    // Reapplies the saved subtitle preference once tracks exist, only when
                    // playback info carries a video id.
                    VHXApplication.preferences.getSelectedTrack(playerAdapter.textTracks)?.also { track ->
                        playerAdapter.selectTextTrack(track)
                    }
                }

                if (!state.isLoading) {
                    state.copy(
                        actions = availableActions
                    )
                } else {
                    state
                }
            }
        }
    }

    val playerAdEventListener: VimeoVideoPlayerAdListener = object : VimeoVideoPlayerAdListener {
        override fun onVideoPlayerAdStarted() {
            updatePlayerViewState { state ->
                playerAdapter.setPlaybackSpeed(PlaybackSpeed.X1.value)
                state.copy(isReady = false, actions = availableActions)
            }
        }

        override fun onVideoPlayerAdFinished() {
            updatePlayerViewState { state ->
                playerAdapter.setPlaybackSpeed(VHXApplication.preferences.playbackSpeed.value)
                state.copy(isReady = true, actions = availableActions)
            }
        }

        override fun onVideoPlayerAdError(exception: Exception?) {
            updatePlayerViewState { state ->
                playerAdapter.setPlaybackSpeed(VHXApplication.preferences.playbackSpeed.value)
                state.copy(isReady = true, actions = availableActions)
            }
        }

        override fun onVideoPlayerAdSkipped() {
            updatePlayerViewState { state ->
                playerAdapter.setPlaybackSpeed(VHXApplication.preferences.playbackSpeed.value)
                state.copy(isReady = true, actions = availableActions)
            }
        }

        override fun onVideoPlayerAdTapped() {
            // Tapping an ad is forwarded outward, whereas clicking an ad pauses playback.
            actionCallback?.invoke(Action.AdTapped)
        }

        override fun onVideoPlayerAdClicked() {
            playerAdapter.pause()
        }
    }

    /**
     * Registered with the adapter in init and replaced by an empty lambda in release. Each branch
     * rewrites only the fields that matter for that live status.
     */
    private val liveEventHandler = { event: LiveEvent ->
        when (event) {
            is LiveEvent.Ready ->

                updatePlayerViewState { state ->
                    state.copy(
                        liveEventMessage = null
                    )
                }

            is LiveEvent.Disconnected ->
                updatePlayerViewState { state ->
                    state.copy(
                        showArtwork = false,
                        actions = availableActions - setOfNotNull(PlayerAdapter.Action.PlayPause, if (playerAdapter.isCasting) null else PlayerAdapter.Action.ChromeCast),
                        isLoading = true,
                        liveEventMessage = null
                    )
                }

            is LiveEvent.NotStarted -> {
                // A live stream that has not started shows the scheduled message and offers only
                // FullScreen.
                updatePlayerViewState { state ->
                    state.copy(
                        liveEventMessage = controlsConfig.liveEventNotStarted,
                        showArtwork = false,
                        showHUD = true,
                        isLoading = false,
                        actions = mapOf(PlayerAdapter.Action.FullScreen to true)
                    )
                }
            }
            is LiveEvent.Ended -> {
                // DVR streams are skipped here and finish from onVideoPlayerFinished instead.
                if (!playerAdapter.isLiveDvr) {
                    enterLiveFinishedState()
                }
            }
            is LiveEvent.NoFileFound -> {
                updatePlayerViewState { state ->
                    state.copy(
                        showHUD = true,
                        isLoading = false,
                        actions = emptyMap(),
                        error = ErrorType.GENERIC
                    )
                }
            }
            is LiveEvent.PlaybackError -> {
                // STARTED and DISCONNECTED are treated as recoverable and go back to loading with
                // any error cleared. Any other status shows the generic error with no actions.
                if (event.liveStatus != LiveStatus.STARTED && event.liveStatus != LiveStatus.DISCONNECTED) {
                    updatePlayerViewState { state ->
                        state.copy(
                            showHUD = false,
                            isLoading = false,
                            actions = emptyMap(),
                            error = ErrorType.GENERIC
                        )
                    }
                } else {
                    updatePlayerViewState { state ->
                        state.copy(
                            isLoading = true,
                            error = null,
                            liveEventMessage = null
                        )
                    }
                }
            }

            is LiveEvent.SwitchedToArchive -> {}
        }
    }

    init {
        // Derives the first state from the adapter, so the glue can attach to a player that is
        // already playing or paused.
        val state = when {
            playerAdapter.isPlaying -> PlayerView.PlaybackState.PLAYING
            playerAdapter.isPaused -> PlayerView.PlaybackState.PAUSED
            else -> PlayerView.PlaybackState.IDLE
        }
        // The HUD shows only when there is no error, and the player counts as ready only when it
        // is not IDLE and no ad is on screen.
        updatePlayerViewState { it.copy(showArtwork = state == PlayerView.PlaybackState.IDLE, showHUD = it.error == null, playbackState = state, isReady = state != PlayerView.PlaybackState.IDLE && !playerAdapter.isDisplayingAd) }
        // Registered after the initial state is written, so live events always modify a state that
        // is already set up.
        playerAdapter.setLiveEventHandler(liveEventHandler)
    }

    /**
     * Current position in whole seconds: 65400 ms becomes 65.
     */
    private val currentTimeDuration: Duration
        get() = Duration(playerAdapter.currentPosition / MILLIS)

    /**
     * With these constants the step is (100 * 50) / 5000 = 1, so about 101 ticks of 50 ms run from
     * 0, roughly 5 seconds. A resumed countdown starts from the stored upNextProgress rather than
     * from zero. skipNext runs only if the coroutine was not cancelled.
     */
    private fun startUpdatingUpNextProgressBar() {
        upNextJob = coroutineScope.launch {
            val maxProgress = 100
            val upNextDelay = 5000L
            val delayInMillis = 50L
            val incrementProgress = (maxProgress * delayInMillis) / upNextDelay

            // Increment up next progress every X milliseconds
            var progress = mutablePlayerViewState.value.upNextProgress

            while (progress <= maxProgress) {
                progress += incrementProgress
                delay(delayInMillis)
                updatePlayerViewState { state ->
                    state.copy(upNextProgress = progress, showUpNext = false)
                }
            }

            // Skip to next media automatically if still active
            if (isActive) skipNext()
        }
    }

    /**
     * The label is empty without playback info, during ads and for live streams. A non-null time,
     * in milliseconds, formats a scrub preview instead of the adapter position.
     */
    private fun getTimeLabel(time: Long? = null): String {
        return if (playerAdapter.getPlaybackInfo() != null && !playerAdapter.isDisplayingAd && !playerAdapter.isLive) {
            time?.let { TimecodeFormatter.formatWithDuration(time, playerAdapter.duration.millis) } ?: TimecodeFormatter.formatWithDuration(playerAdapter.currentPosition, playerAdapter.duration.millis)
        } else {
            ""
        }
    }

    /**
     * Trailers never offer FullScreen.
     */
    private fun Set<PlayerAdapter.Action>.updateIfTrailer(isTrailer: Boolean): Set<PlayerAdapter.Action> {
        return if (isTrailer) minus(PlayerAdapter.Action.FullScreen) else this
    }

    /**
     * The only state write path. The block receives the current value and may call the adapter,
     * and the picture-in-picture rule is applied after the block so no caller can show the HUD in
     * that mode.
     */
    private fun updatePlayerViewState(block: (PlayerView.State) -> PlayerView.State) {
        val oldState = mutablePlayerViewState.value
        val newState = block(oldState)
        val state = newState.copy(showHUD = newState.showHUD && !isInPictureInPictureMode)
        mutablePlayerViewState.value = state
    }

    private fun isContinuousPlaybackEnabled(): Boolean {
        // Looping takes priority: with loopVideos on, Up Next never starts.
        return VHXApplication.preferences.continuousPlayback && !VHXApplication.preferences.loopVideos
    }

    /**
     * Refreshes only while PLAYING or PAUSED, since the SkipNext and SkipPrevious flags depend on
     * the provider's playlist answers.
     */
    fun notifyPlaylistLoaded() {
        updatePlayerViewState { state ->
            if (state.playbackState == PlayerView.PlaybackState.PLAYING || state.playbackState == PlayerView.PlaybackState.PAUSED) {
                state.copy(actions = availableActions)
            } else {
                state
            }
        }
    }

    /**
     * The field is set before the update, so the HUD is hidden on this same write. Leaving
     * picture-in-picture on an ended video brings the artwork back.
     */
    fun notifyPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        this.isInPictureInPictureMode = isInPictureInPictureMode
        updatePlayerViewState { state ->
            if (state.playbackState == PlayerView.PlaybackState.ENDED && !isInPictureInPictureMode) {
                state.copy(showArtwork = true)
            } else {
                state
            }
        }
    }

    /**
     * The HUD stays hidden while a live message is on screen.
     */
    fun showControls() {
        updatePlayerViewState { state ->
            state.copy(showHUD = state.liveEventMessage == null)
        }
    }

    fun hideControls() {
        updatePlayerViewState { state ->
            state.copy(showHUD = false)
        }
    }

    fun setupPlayerView(container: FrameLayout?) {
        playerAdapter.setupPlayerView(container)
    }

    fun setUpMediaRouteButton(mediaRouteButton: MediaRouteButton) {
        playerAdapter.setUpMediaRouteButton(mediaRouteButton)
    }

    fun onTextTrackSelected(textTrack: TextTrack?) {
        playerAdapter.selectTextTrack(textTrack)
    }

    fun startPlayback(video: OttVideo) {
        playerAdapter.startPlayback(video)
    }

    /**
     * Replaces the whole state with a fresh one that keeps only isFullscreen; every other field
     * takes the State defaults. Cancelling the countdown first keeps it from firing skipNext after
     * the switch.
     */
    fun onChangingVideo() {
        upNextJob?.cancel()
        playerAdapter.stopCastAndResetCastPlaybackInfo()
        playerAdapter.removeVideoPlayer()

        updatePlayerViewState { currentState ->
            PlayerView.State(
                showArtwork = false,
                showHUD = true,
                isLoading = true,
                isFullscreen = currentState.isFullscreen,
                playbackState = PlayerView.PlaybackState.IDLE,
                upNextProgress = 0f
            )
        }
    }

    /**
     * A PENDING live event that has a scheduled date gets the scheduled text followed by the date
     * on a new line; every other video gets the no-date text.
     */
    fun notifyMetadataLoaded(video: OttVideo) {
        playerAdapter.setupAnalyticsData(video)
        val scheduledEvent = video.takeIf { it.liveStatus == LiveStatus.PENDING }
        val scheduledDate = scheduledEvent?.scheduledAt
        val message = if (scheduledEvent != null && scheduledDate != null) {
            VHXApplication.context.getString(R.string.video_player_live_event_scheduled_text) + "\n" + DateUtils.getFormattedDateTime(scheduledDate, true)
        } else {
            VHXApplication.context.getString(R.string.video_player_live_event_scheduled_no_date_text)
        }

        controlsConfig = controlsConfig.copy(
            liveEventNotStarted = message,
            liveEventFinishedMessage = VHXApplication.context.getString(R.string.video_player_live_event_ended_text)
        )

        updatePlayerViewState { state ->
            val isFirstLoad = state.playbackState == PlayerView.PlaybackState.IDLE
            // Reads as ((not playing and not casting) or first load) and not picture-in-picture,
            // so a video being cast but still IDLE still shows artwork.
            state.copy(
                showHUD = true,
                showArtwork = (!playerAdapter.isPlaying && !playerAdapter.isCasting || isFirstLoad) && !isInPictureInPictureMode,
                thumbnail = video.thumbnails?.aspectRatio16by9
            )
        }
    }

    fun notifyMediaRouteChange(isThereRouteAvailable: Boolean) {
        this.isThereRouteAvailable = isThereRouteAvailable
    }

    fun notifyPlaybackInfoLoaded(playbackInfo: PlaybackInfo?, willAutoPlay: Boolean) {
        if (playbackInfo != null) {
            // Reloading the same info while already READY is ignored, so it does not reset the
            // state. Null info skips this check and still updates the state.
            if (playbackInfo == playerAdapter.getPlaybackInfo() && mutablePlayerViewState.value.playbackState == PlayerView.PlaybackState.READY) {
                return
            }
            playerAdapter.setPlaybackInfo(playbackInfo)
        }

        updatePlayerViewState { state ->
            val isCastingVideo = playerAdapter.isCasting && (playerAdapter.isPlaying || playerAdapter.isPaused)
            // While a cast session is playing or paused, the current playback state and times are
            // kept from the adapter. Otherwise the state becomes READY with no actions if autoplay
            // will start, or with only PlayPause, which fires StartPlayback.
            val actions = when {
                isCastingVideo -> availableActions
                willAutoPlay -> emptyMap()
                else -> mapOf<PlayerAdapter.Action, Boolean>(PlayerAdapter.Action.PlayPause to true)
            }

            state.copy(
                isLoading = willAutoPlay,
                playbackState = if (isCastingVideo) state.playbackState else PlayerView.PlaybackState.READY,
                actions = actions,
                timeLabel = if (isCastingVideo) getTimeLabel() else "",
                currentTime = if (isCastingVideo) currentTimeDuration else state.currentTime,
                videoDuration = if (isCastingVideo) playerAdapter.duration else state.videoDuration
            )
        }
    }

    /**
     * Resets to a stopped look with artwork and only PlayPause; the caller picks the resulting
     * playbackState.
     */
    fun stop(playbackState: PlayerView.PlaybackState) {
        updatePlayerViewState { state ->
            state.copy(
                actions = mapOf(PlayerAdapter.Action.PlayPause to true),
                timeLabel = "",
                playbackState = playbackState,
                showArtwork = true,
                showHUD = true,
                upNextProgress = 0f
            )
        }
    }

    /**
     * The adapter is told first, then the flag is mirrored into the state.
     */
    fun notifyFullscreenStateChanged(isFullscreen: Boolean) {
        playerAdapter.notifyFullscreenStateChanged(isFullscreen)
        updatePlayerViewState { state ->
            state.copy(isFullscreen = isFullscreen)
        }
    }

    /**
     * Starts from the adapter's action set, drops FullScreen for trailers and ChromeCast without a
     * route, then maps each action to enabled or disabled. Example: at 12000 ms SkipPrevious is
     * enabled even with no previous media. For DVR, SkipNext is enabled only when the live badge
     * is explicitly inactive; a null badge disables it.
     */
    val availableActions: Map<PlayerAdapter.Action, Boolean>
        get() {
            val state = mutablePlayerViewState.value
            return playerAdapter.getAvailableActions().updateIfTrailer(mediaInfoProvider.isTrailer()).filterNot { action ->
                when (action) {
                    PlayerAdapter.Action.ChromeCast -> !isThereRouteAvailable
                    else -> false
                }
            }.associateWith { action ->
                when (action) {
                    PlayerAdapter.Action.SkipNext -> if (playerAdapter.isLiveDvr) state.liveBadgeState?.active == false else mediaInfoProvider.hasNextMedia()
                    PlayerAdapter.Action.SkipPrevious -> playerAdapter.currentPosition > 10000 || (!playerAdapter.isLiveDvr && mediaInfoProvider.hasPreviousMedia())
                    PlayerAdapter.Action.Subtitles -> playerAdapter.selectedTextTrack != null
                    // Seeking is disabled while an Up Next countdown holds any progress.
                    PlayerAdapter.Action.Seek -> state.upNextProgress == 0f
                    else -> true
                }
            }
        }

    fun play() = playerAdapter.play()

    fun pause() = playerAdapter.pause()

    /**
     * State and player are reset before the callback is told to move on.
     */
    fun skipNext() {
        onChangingVideo()
        actionCallback?.invoke(Action.SkipNext)
    }

    fun skipPrevious() {
        onChangingVideo()
        actionCallback?.invoke(Action.SkipPrevious)
    }

    fun setLoopVideo(loop: Boolean) = playerAdapter.setLoopVideo(loop)

    fun setPlaybackSpeed(speed: Float) = playerAdapter.setPlaybackSpeed(speed)

    fun streamStreamQuality(streamQuality: StreamQuality) = playerAdapter.changeStreamQuality(streamQuality)

    /**
     * Cancels both jobs before removing the player, so no pending tick or seek touches the removed
     * player. It then detaches the live handler, the view, the callback and the route listener.
     */
    fun release() {
        upNextJob?.cancel()
        rewindForwardJob?.cancel()
        playerAdapter.removeVideoPlayer()
        playerAdapter.setLiveEventHandler {}
        setupPlayerView(null)
        actionCallback = null
        removeMediaRouteCallback()
    }

    /**
     * The route flag is seeded from the cast manager before registering, so availableActions is
     * correct before the first route event.
     */
    fun addMediaRouteCallback(flag: Int = 0) {
        VHXApplication.castManager?.let { castManager ->
            mediaRouteCallback?.let { callback ->
                MediaRouter.getInstance(VHXApplication.context).also { mediaRouter ->
                    notifyMediaRouteChange(castManager.hasAvailableDevices())
                    mediaRouter.addCallback(castManager.mediaRouteSelector, callback, flag)
                }
            }
        }
    }

    fun removeMediaRouteCallback() {
        mediaRouteCallback?.let { callback ->
            MediaRouter.getInstance(VHXApplication.context).also { mediaRouter ->
                mediaRouter.removeCallback(callback)
            }
        }
    }

    /**
     * Hides both artwork and HUD so that only the message is visible.
     */
    fun showMessage(message: String) {
        updatePlayerViewState { state ->
            state.copy(showArtwork = false, showHUD = false, liveEventMessage = message)
        }
    }

    /**
     * Drops the player and leaves only FullScreen together with the ended message; the live badge
     * is kept as it was.
     */
    fun enterLiveFinishedState() {
        playerAdapter.removeVideoPlayer()

        updatePlayerViewState { state ->
            state.copy(
                showArtwork = false,
                showHUD = true,
                isLoading = false,
                actions = mapOf(PlayerAdapter.Action.FullScreen to true),
                liveEventMessage = controlsConfig.liveEventFinishedMessage,
                liveBadgeState = state.liveBadgeState
            )
        }
    }

    /**
     * Intents passed to actionCallback.
     */
    sealed class Action {
        object PlaybackSettings : Action()
        object FullScreen : Action()
        object SkipNext : Action()
        object SkipPrevious : Action()
        object AdTapped : Action()
        object StartPlayback : Action()

        /**
         * Carries a snapshot of the selected and available tracks taken when the button is
         * pressed.
         */
        class Subtitle(val selectedTextTrack: TextTrack?, val availableTextTracks: List<TextTrack>) : Action()
        /**
         * initialTimeCode is in milliseconds: 0 restarts from the start, and error retries pass
         * the current position.
         */
        class RestartPlayback(val initialTimeCode: Long) : Action()
    }

    inner class ControlsListener : PlayerControlsListener {
        override fun onPlayPausePressed() {
            // Behaviour depends on the published playback state, not on what the adapter reports.
            when (mutablePlayerViewState.value.playbackState) {
                PlayerView.PlaybackState.READY -> actionCallback?.invoke(Action.StartPlayback)
                PlayerView.PlaybackState.ENDED -> {
                    // A running countdown is paused by cancelling it and showing Up Next. A paused
                    // countdown, with progress above 0, resumes from that progress. With no
                    // countdown, the video restarts from 0.
                    when {
                        upNextJob?.isActive == true -> {
                            upNextJob?.cancel()
                            updatePlayerViewState { state ->
                                state.copy(showUpNext = true)
                            }
                        }
                        mutablePlayerViewState.value.upNextProgress > 0 -> {
                            startUpdatingUpNextProgressBar()
                        }
                        else -> {
                            updatePlayerViewState { state ->
                                state.copy(isLoading = true, actions = emptyMap())
                            }
                            actionCallback?.invoke(Action.RestartPlayback(0))
                        }
                    }
                }
                PlayerView.PlaybackState.PLAYING -> pause()
                PlayerView.PlaybackState.PAUSED -> play()
                // Presses are ignored before playback info has moved the state out of IDLE.
                PlayerView.PlaybackState.IDLE -> {}
            }
        }

        /**
         * Example: two forward taps within a second give one interval and then two intervals; the
         * job is relaunched each time and, after 1000 ms without taps, seeks forward by the total.
         * Changing direction starts again at one interval. Rewinds are clamped at 0.
         */
        private fun onForwardOrBackwardPressed(action: PlayerView.State.SeekState.Action) {
            rewindForwardJob?.cancel()
            updatePlayerViewState { state ->
                // Taps in the same direction accumulate, a direction change starts over
                val seekState = state.seekState?.let {
                    PlayerView.State.SeekState(
                        milliseconds = (if (it.action != action) 0L else it.milliseconds) + PlayerAdapter.DEFAULT_SEEK_INTERVAL,
                        action = action
                    )
                } ?: PlayerView.State.SeekState(
                    milliseconds = PlayerAdapter.DEFAULT_SEEK_INTERVAL,
                    action = action
                )

                // The coroutine captures the seekState computed in this call and clears the
                // overlay after seeking.
                rewindForwardJob = coroutineScope.launch {
                    delay(MILLIS)
                    val offset = if (action == PlayerView.State.SeekState.Action.Forward) seekState.milliseconds else -seekState.milliseconds
                    playerAdapter.seekTo((playerAdapter.currentPosition + offset).coerceAtLeast(0L))
                    updatePlayerViewState { currentState ->
                        currentState.copy(seekState = null)
                    }
                }

                state.copy(seekState = seekState)
            }
        }

        override fun onForwardDoubleTapped() {
            onForwardOrBackwardPressed(PlayerView.State.SeekState.Action.Forward)
        }

        override fun onBackwardDoubleTapped() {
            onForwardOrBackwardPressed(PlayerView.State.SeekState.Action.Rewind)
        }

        /**
         * Single presses go straight to the adapter, with no accumulation.
         */
        override fun onForwardPressed() {
            playerAdapter.forward()
        }

        override fun onBackwardPressed() {
            playerAdapter.rewind()
        }

        /**
         * For live streams this seeks to the adapter's default position instead of changing media.
         */
        override fun onSkipNextPressed() {
            if (playerAdapter.isLive) {
                playerAdapter.seekToDefaultPosition()
            } else {
                skipNext()
            }
        }

        override fun onSkipPreviousPressed() {
            // Any Up Next progress, whether running or paused, is dropped and the current video
            // restarts from the beginning.
            if (mutablePlayerViewState.value.upNextProgress > 0) {
                // Stop the Up Next countdown if skip previous is pressed
                upNextJob?.cancel()
                updatePlayerViewState { state ->
                    state.copy(upNextProgress = 0f)
                }
                actionCallback?.invoke(Action.RestartPlayback(0))
            } else {
                // Uses the same 10000 ms threshold as availableActions. At 8 s into non-live media
                // it goes to the previous item, and a live stream under 10 s does nothing.
                when {
                    playerAdapter.currentPosition > 10000 -> playerAdapter.seekTo(0)
                    !playerAdapter.isLive -> skipPrevious()
                }
            }
        }

        override fun onSubtitlePressed() {
            val subtitleAction = Action.Subtitle(
                playerAdapter.selectedTextTrack,
                playerAdapter.textTracks
            )
            actionCallback?.invoke(subtitleAction)
        }

        override fun onFullScreenPressed() {
            actionCallback?.invoke(Action.FullScreen)
        }

        /**
         * progress is in seconds, so 75 shows the label for 75000 ms.
         */
        override fun onSeeking(progress: Int) {
            // This prevents the player from jumping back to old position before seeking has finished.
            isSeeking = true
            val duration = Duration(progress.toLong())
            updatePlayerViewState { state ->
                state.copy(
                    currentTime = duration,
                    timeLabel = getTimeLabel(duration.millis)
                )
            }
        }

        override fun onFinishSeeking(progress: Int) {
            // Clearing the flag lets progress ticks update the position again; progress is
            // converted to milliseconds for the seek.
            isSeeking = false
            playerAdapter.seekTo(progress.toLong() * MILLIS)
            updatePlayerViewState { state ->
                state.copy(
                    currentTime = Duration(progress.toLong()),
                    timeLabel = getTimeLabel()
                )
            }
        }

        override fun onErrorButtonPressed(errorType: ErrorType) {
            // Playback is stopped only if the adapter is still playing.
            playerAdapter.takeIf { it.isPlaying }?.stopPlayback()

            updatePlayerViewState { state ->
                state.copy(error = null, isLoading = true, actions = emptyMap(), timeLabel = "")
            }

            // A cast error disconnects the cast session; the other error types restart from the
            // current position.
            when (errorType) {
                ErrorType.CAST -> {
                    VHXApplication.castManager?.disconnect()
                }
                ErrorType.NETWORK, ErrorType.GENERIC, ErrorType.TIMEOUT -> actionCallback?.invoke(Action.RestartPlayback(playerAdapter.currentPosition))
            }
        }

        override fun onPlaybackSettingsPressed() {
            actionCallback?.invoke(Action.PlaybackSettings)
        }

        /**
         * Only DVR streams react: the adapter seeks to its default position and resumes if paused.
         */
        override fun onLiveBadgePressed() {
            if (playerAdapter.isLiveDvr) {
                playerAdapter.seekToDefaultPosition()
                if (playerAdapter.isPaused) {
                    playerAdapter.play()
                }
            }
        }
    }

    /**
     * Each route event queries the cast manager for available devices instead of inspecting the
     * single route.
     */
    private inner class MediaRouterCallback(val castManager: CastManager) : MediaRouter.Callback() {

        override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
            notifyMediaRouteChange(castManager.hasAvailableDevices())
            super.onRouteAdded(router, route)
        }

        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            notifyMediaRouteChange(castManager.hasAvailableDevices())
            super.onRouteChanged(router, route)
        }

        override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
            notifyMediaRouteChange(castManager.hasAvailableDevices())
            super.onRouteRemoved(router, route)
        }
    }

    /**
     * Supplies the playlist facts that drive action flags, Up Next and skipping; nextMediaId and
     * contextParent are stored in each continue-watching record.
     */
    interface MediaInfoProvider {
        fun hasNextMedia(): Boolean
        fun hasPreviousMedia(): Boolean
        fun isTrailer(): Boolean
        fun nextMediaId(): Long?
        fun contextParent(): ContextParent?
    }

    companion object {
        /**
         * Converts between seconds and milliseconds, and doubles as the one-second wait before a
         * double-tap seek.
         */
        private const val MILLIS = 1000L
    }
}
