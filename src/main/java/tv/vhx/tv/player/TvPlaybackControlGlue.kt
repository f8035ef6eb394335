/*
 * Bridges leanback's transport control glue and TvPlayerAdapter. A callback object installed on
 * the adapter in init forwards play, progress and metadata events to the glue's own handlers, and
 * passes navigation, errors, live-start and subtitle events to the Listener. The primary and
 * secondary action rows live in adapters captured when leanback creates them, and are rebuilt on
 * each metadata change or subtitle arrival. Saving and restoring the position shares
 * lastVideoInfo, pendingRestore and restartPositionInSecs: savePositionAndStopPlayback records
 * seconds, and restorePositionAndStartPlayback arms pendingRestore so the next startPlayback
 * starts there.
 */
package tv.vhx.tv.player

import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.leanback.media.PlaybackTransportControlGlue
import androidx.leanback.media.PlayerAdapter
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.PlaybackControlsRow
import com.vimeo.player.core.PlaybackInfo
import com.vimeo.player.core.TextTrack
import com.vimeo.player.ott.models.video.OttVideoInfo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import tv.vhx.R
import tv.vhx.api.models.video.parentName

/**
 * The transport controls of TV playback over [TvPlayerAdapter]: previous and next (when there is
 * something to go to), rewind, play/pause and fast forward; subtitles (when the video has text
 * tracks) and playback speed. It remembers the position when playback stops so it can resume
 * there, and keeps the controls hidden while an ad plays.
 */
class TvPlaybackControlGlue(
    container: FrameLayout,
    private val listener: Listener,
    playerAdapter: TvPlayerAdapter
) : PlaybackTransportControlGlue<TvPlayerAdapter>(container.context, playerAdapter) {

    /**
     * Receives what the glue does not handle itself: next/previous requests, the subtitle and
     * speed pickers, the stop key, errors and the live-not-started message.
     */
    interface Listener {
        fun onShouldShowLiveNotStartedMessage(shouldShow: Boolean)
        fun onPreviousMediaAction()
        fun onNextMediaAction()
        fun onSubtitlesAction()
        fun onPlaybackSpeedAction()
        fun onStopMediaAction()
        fun onError(exception: Exception?)
    }

    /**
     * Each action is created once and kept, so onActionClicked can match the clicked action
     * against these fields.
     */
    private val skipPreviousAction = PlaybackControlsRow.SkipPreviousAction(context)
    private val skipNextAction = PlaybackControlsRow.SkipNextAction(context)
    private val rewindAction = PlaybackControlsRow.RewindAction(context)
    private val fastForwardAction = PlaybackControlsRow.FastForwardAction(context)
    private val subtitlesAction = PlaybackControlsRow.ClosedCaptioningAction(context)
    /**
     * A custom action: the id tells it apart from the built-in ones, the label is the settings
     * string, the icon is a drawable, and there is no second label.
     */
    private val playbackSpeedAction = Action(
        ACTION_PLAYBACK_SPEED_ID,
        context.getString(R.string.settings_option_video_playback_speed_text),
        null,
        ContextCompat.getDrawable(context, R.drawable.tv_playback_speed_icon)
    )

    /**
     * Both are null until leanback calls onCreatePrimaryActions/onCreateSecondaryActions; before
     * then, the update methods return without doing anything.
     */
    private var primaryActionsAdapter: ArrayObjectAdapter? = null
    private var secondaryActionsAdapter: ArrayObjectAdapter? = null

    /**
     * The last video passed to startPlayback; its id decides whether a saved position is kept, and
     * restorePositionAndStartPlayback replays it.
     */
    private var lastVideoInfo: OttVideoInfo? = null
    /**
     * Armed by restorePositionAndStartPlayback and consumed by the very next startPlayback.
     */
    private var pendingRestore = false
    /**
     * While true, the first play state change that finds playback running pauses it and shows the
     * controls; the flag is then cleared.
     */
    private var openOnly = false

    /**
     * Where playback resumes after [savePositionAndStopPlayback] or a deep link, in seconds;
     * [NO_POSITION] leaves the start to the video itself.
     */
    var restartPositionInSecs: Long = NO_POSITION

    /**
     * True while the controls must stay hidden (an ad is playing).
     */
    var suppressShowControls: Boolean = false
        /**
         * Written only by onAdStarted and onAdFinished below.
         */
        private set

    val playbackInfo: PlaybackInfo?
        get() = playerAdapter.playbackInfo

    val textTracks: List<TextTrack>?
        get() = playerAdapter.textTracks

    val isDisplayingAd: Boolean
        get() = playerAdapter.isDisplayingAd

    /**
     * Standard PlayerAdapter events go to the glue's own handlers; buffering and size changes go
     * straight to the host's player callback; the TV-specific ones go to the listener or rebuild
     * the actions.
     */
    private val tvCallback = object : TvPlayerAdapter.Callback() {
        override fun onPlayStateChanged(adapter: PlayerAdapter) = this@TvPlaybackControlGlue.onPlayStateChanged()
        override fun onPreparedStateChanged(adapter: PlayerAdapter) = this@TvPlaybackControlGlue.onPreparedStateChanged()
        override fun onPlayCompleted(adapter: PlayerAdapter) = this@TvPlaybackControlGlue.onPlayCompleted()
        override fun onCurrentPositionChanged(adapter: PlayerAdapter) = onUpdateProgress()
        override fun onBufferedPositionChanged(adapter: PlayerAdapter) = onUpdateBufferedProgress()
        override fun onDurationChanged(adapter: PlayerAdapter) = onUpdateDuration()
        override fun onMetadataChanged(adapter: PlayerAdapter) = this@TvPlaybackControlGlue.onMetadataChanged()

        override fun onBufferingStateChanged(adapter: PlayerAdapter, start: Boolean) {
            host?.playerCallback?.onBufferingStateChanged(start)
        }

        override fun onVideoSizeChanged(adapter: PlayerAdapter, width: Int, height: Int) {
            host?.playerCallback?.onVideoSizeChanged(width, height)
        }

        override fun onGoToNextMediaPressed(playerAdapter: TvPlayerAdapter) = listener.onNextMediaAction()

        override fun onGoToPreviousMediaPressed(playerAdapter: TvPlayerAdapter) = listener.onPreviousMediaAction()

        // Raises the flag for the ad's duration and hides the overlay at once; false means no hide
        // animation.
        override fun onAdStarted(playerAdapter: TvPlayerAdapter) {
            suppressShowControls = true
            host?.hideControlsOverlay(false)
        }

        // Only lowers the flag; the controls are not shown again here.
        override fun onAdFinished(playerAdapter: TvPlayerAdapter) {
            suppressShowControls = false
        }

        override fun onError(exception: Exception?) = listener.onError(exception)

        override fun onShouldShowLiveNotStartedMessage(playerAdapter: TvPlayerAdapter, show: Boolean) =
            listener.onShouldShowLiveNotStartedMessage(show)

        // Text tracks can arrive after the metadata, so the secondary row is rebuilt here to add
        // the subtitles button.
        override fun onSubtitlesAvailable(playerAdapter: TvPlayerAdapter) = updateSecondaryActions()
    }

    init {
        // Installs the routing callback as soon as the glue is constructed.
        playerAdapter.tvCallback = tvCallback
    }

    /**
     * Keeps the adapter so later metadata changes can rebuild the row; the superclass call is made
     * inside updatePrimaryActions instead of here.
     */
    override fun onCreatePrimaryActions(primaryActionsAdapter: ArrayObjectAdapter) {
        this.primaryActionsAdapter = primaryActionsAdapter
        updatePrimaryActions()
    }

    override fun onCreateSecondaryActions(secondaryActionsAdapter: ArrayObjectAdapter) {
        this.secondaryActionsAdapter = secondaryActionsAdapter
        updateSecondaryActions()
    }

    /**
     * Previous and next show only when there is a video to go to; seeking only when the video
     * can be sought (not a live stream without DVR).
     */
    private fun updatePrimaryActions() {
        val actions = primaryActionsAdapter ?: return
        val infoProvider = playerAdapter.infoProvider
        // Cleared first, so repeated rebuilds never duplicate buttons.
        actions.clear()
        if (infoProvider.hasPreviousMedia()) actions.add(skipPreviousAction)
        if (playerAdapter.canSeek) actions.add(rewindAction)
        // The superclass adds play/pause at this point, so it sits between rewind and fast
        // forward; a seekable video with both neighbours gives previous, rewind, play/pause, fast
        // forward, next.
        super.onCreatePrimaryActions(actions)
        if (playerAdapter.canSeek) actions.add(fastForwardAction)
        if (infoProvider.hasNextMedia()) actions.add(skipNextAction)
    }

    private fun updateSecondaryActions() {
        val actions = secondaryActionsAdapter ?: return
        actions.clear()
        if (!textTracks.isNullOrEmpty()) actions.add(subtitlesAction)
        // Live playback gets no speed button.
        if (!playerAdapter.isLive) actions.add(playbackSpeedAction)
    }

    /**
     * Rebuilds both rows, because neighbours, seekability, liveness and tracks can differ from one
     * video to the next.
     */
    override fun onMetadataChanged() {
        super.onMetadataChanged()
        updatePrimaryActions()
        updateSecondaryActions()
    }

    override fun onPlayStateChanged() {
        super.onPlayStateChanged()
        // Opened only: the video is shown paused at its start, with the controls.
        if (openOnly && isPlaying) {
            // Cleared before pausing, so later plays of this video are not paused again.
            openOnly = false
            pause()
            host?.showControlsOverlay(true)
        }
    }

    /**
     * Custom and seek actions are handled here; anything else, such as play/pause, falls to the
     * superclass.
     */
    override fun onActionClicked(action: Action) {
        when (action) {
            skipPreviousAction -> previous()
            skipNextAction -> next()
            rewindAction -> rewind()
            fastForwardAction -> fastForward()
            subtitlesAction -> listener.onSubtitlesAction()
            playbackSpeedAction -> listener.onPlaybackSpeedAction()
            else -> super.onActionClicked(action)
        }
    }

    /**
     * Only key-down of stop, fast forward and rewind is consumed; their key-up events and every
     * other key fall through to the superclass.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_MEDIA_STOP -> {
                    listener.onStopMediaAction()
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                    fastForward()
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_REWIND -> {
                    rewind()
                    return true
                }
            }
        }
        return super.onKey(v, keyCode, event)
    }

    fun rewind() {
        // Does nothing for content that cannot be sought; otherwise it seeks and, under
        // TvPlaybackFragmentGlueHost, animates the rewind indicator.
        if (!playerAdapter.canSeek) return
        playerAdapter.rewind()
        (host as? TvPlaybackFragmentGlueHost)?.fragment?.animateRewindIndicator()
    }

    fun fastForward() {
        // Same guard as rewind, with the forward indicator.
        if (!playerAdapter.canSeek) return
        playerAdapter.fastForward()
        (host as? TvPlaybackFragmentGlueHost)?.fragment?.animateForwardIndicator()
    }

    /**
     * [index] is a position in the distinct track labels; -1 turns subtitles off.
     */
    fun selectTextTrack(index: Int) {
        // Labels are deduplicated before indexing: for tracks labelled English, English, French,
        // index 1 gives French, while -1 or an index out of range gives null.
        val label = textTracks?.map { it.label }?.distinct()?.getOrNull(index)
        // Selects the first track carrying that label; a null label selects null, which turns
        // subtitles off.
        playerAdapter.selectTextTrack(textTracks?.firstOrNull { label != null && it.label == label })
    }

    fun setPlaybackSpeed(speed: Float) {
        playerAdapter.playbackSpeed = speed
    }

    fun setOpenOnly(openOnly: Boolean) {
        // Only sets the flag; it takes effect at the next play state change.
        this.openOnly = openOnly
    }

    /**
     * Starts [videoInfo] on the next main-loop pass; disposing the result before then cancels it.
     */
    fun startPlayback(videoInfo: OttVideoInfo, builderBlock: ((PlaybackInfo.Builder) -> Unit)? = null): Disposable? {
        // The saved position is used once, only right after a restore request and only if
        // non-negative: pendingRestore with 95 yields 95, with NO_POSITION yields null.
        val restoreTimeSecs = restartPositionInSecs.takeIf { pendingRestore && it >= 0 }
        pendingRestore = false
        // Starting a different video discards the saved position; restoreTimeSecs was read above,
        // so a restore armed before any video still applies to this first one.
        if (lastVideoInfo?.video?.id != videoInfo.video.id) {
            restartPositionInSecs = NO_POSITION
        }
        lastVideoInfo = videoInfo
        return Single.just(videoInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { info ->
                title = info.video.title
                subtitle = info.video.parentName
                // Inside the builder, the restore time goes in first as milliseconds (95 s becomes
                // 95000), then builderBlock runs and may override it.
                playerAdapter.startPlayback(info) {
                    restoreTimeSecs?.let { setInitialTime(TimeUnit.SECONDS.toMillis(it)) }
                    builderBlock?.invoke(this)
                }
            }
    }

    /**
     * Plays the current video again from [restartPositionInSecs]; before any video is known, the
     * position is kept for the first one.
     */
    fun restorePositionAndStartPlayback(): Disposable? {
        // Armed even when no video is known yet, so the first startPlayback picks up the position.
        pendingRestore = true
        val videoInfo = lastVideoInfo ?: return null
        return startPlayback(videoInfo)
    }

    fun savePositionAndStopPlayback() {
        // A position is recorded only when the player is prepared; otherwise the earlier saved
        // value stays. Milliseconds are truncated, e.g. 95800 becomes 95 s.
        if (lastVideoInfo != null && playerAdapter.isPrepared) {
            restartPositionInSecs = TimeUnit.MILLISECONDS.toSeconds(currentPosition)
        }
        // Playback stops whether or not a position was saved.
        playerAdapter.stopPlayback()
    }

    companion object {
        /**
         * Negative, so the >= 0 check in startPlayback leaves the start to the video.
         */
        const val NO_POSITION = -1L
        private const val ACTION_PLAYBACK_SPEED_ID = 0x7f0a0001L
    }
}
