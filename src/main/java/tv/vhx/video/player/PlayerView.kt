/*
 * Renders one immutable State onto a set of optional views and turns their input into
 * PlayerControlsListener calls. render stores the state and recomputes every view from it, so
 * callers push a fresh copy on each change instead of touching views. A single tap on the video
 * flips the hide flag and re-renders the stored copy. Every looked-up view is nullable, so a
 * layout that lacks one still works. videoContainer is added once in init to hold the player's own
 * view.
 */
package tv.vhx.video.player

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteButton
import com.vimeo.player.ott.models.Thumbnail
import com.vimeo.player.ott.models.video.Duration
import tv.vhx.R
import tv.vhx.ui.StatefulView
import tv.vhx.ui.live.LiveBadgeView
import tv.vhx.ui.live.PlayerLiveBadgeState
import tv.vhx.util.imaging.loadImage
import tv.vhx.video.VideoErrorView

/**
 * The phone / tablet player (R.layout.player_view): the video frame the player draws into, the
 * artwork before playback, and the HUD drawn from [State]: play / pause, ±10 s, skip, seek bar
 * with time, subtitles, settings, fullscreen, cast button, live badge, up-next countdown, error
 * panel and live event message. Taps go to [controlsListener]; a tap on the video shows or hides
 * the HUD, a double tap on its left or right half seeks back or forward.
 */
class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), StatefulView<PlayerView.State> {

    enum class PlaybackState { IDLE, READY, PLAYING, PAUSED, ENDED }

    /**
     * The defaults describe a player before loading: artwork and HUD shown, no actions offered,
     * times unknown.
     */
    data class State(
        val showArtwork: Boolean = true,
        val showHUD: Boolean = true,
        val isLoading: Boolean = false,
        val isReady: Boolean = false,
        val isFullscreen: Boolean = false,
        val playbackState: PlaybackState = PlaybackState.IDLE,
        val actions: Map<PlayerAdapter.Action, Boolean> = emptyMap(),
        val videoDuration: Duration = Duration.UNKNOWN,
        val currentTime: Duration = Duration.UNKNOWN,
        val timeLabel: String = "",
        val bufferedPosition: Long = 0,
        val upNextProgress: Float = 0f,
        val showUpNext: Boolean = false,
        val error: VideoErrorView.ErrorType? = null,
        val liveBadgeState: PlayerLiveBadgeState = PlayerLiveBadgeState(),
        val seekState: SeekState? = null,
        val liveEventMessage: String? = null,
        val thumbnail: Thumbnail? = null
    ) {
        /** Accumulated double-tap seeking, shown until the seek runs. */
        data class SeekState(val milliseconds: Long, val action: Action) {
            enum class Action { Forward, Rewind }
        }
    }

    /**
     * Read each time an event fires, so it can be set or replaced after construction; events with
     * no listener are dropped.
     */
    var controlsListener: PlayerControlsListener? = null

    /** The frame the video player view is put in. */
    val videoContainer: FrameLayout = FrameLayout(context)

    /**
     * Null when the layout has no R.id.action_cast view.
     */
    val mediaRouteButton: MediaRouteButton?

    private val thumbnailView: ImageView?
    private val controlsContainer: View?
    private val bufferingProgressBar: View?
    private val upNextProgressBar: ProgressBar?
    private val playPauseButton: ImageView?
    private val rewindButton: View?
    private val forwardButton: View?
    private val skipNextButton: View?
    private val skipPreviousButton: View?
    private val subtitleButton: View?
    private val settingsButton: View?
    private val fullscreenButton: View?
    private val seekBar: SeekBar?
    private val currentTimeView: TextView?
    private val totalTimeView: TextView?
    private val liveBadge: LiveBadgeView?
    private val errorView: VideoErrorView?
    private val liveMessageView: TextView?
    private val rewindSecondsView: TextView?
    private val forwardSecondsView: TextView?

    private var state = State()

    /** The user hid the HUD by tapping the video. */
    private var hudHiddenByUser = false

    init {
        inflate(context, R.layout.player_view, this)
        // The container goes at index 0 of the frame, or of this view if there is no frame, so
        // every overlay from the layout draws above it.
        val frame: FrameLayout? = findViewById(R.id.video_frame)
        (frame ?: this).addView(videoContainer, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        thumbnailView = findViewById(R.id.video_thumbnail)
        controlsContainer = findViewById(R.id.player_button_container)
        bufferingProgressBar = findViewById(R.id.buffering_progress_bar)
        upNextProgressBar = findViewById(R.id.up_next_progress_bar)
        playPauseButton = findViewById(R.id.play_button)
        rewindButton = findViewById(R.id.btn_rewind)
        forwardButton = findViewById(R.id.btn_forward)
        skipNextButton = findViewById(R.id.btn_skip_next)
        skipPreviousButton = findViewById(R.id.btn_skip_previous)
        subtitleButton = findViewById(R.id.btn_subtitle)
        settingsButton = findViewById(R.id.btn_playback_preferences)
        fullscreenButton = findViewById(R.id.btn_full_screen)
        seekBar = findViewById(R.id.seek_bar)
        currentTimeView = findViewById(R.id.current_time)
        totalTimeView = findViewById(R.id.total_time)
        liveBadge = findViewById(R.id.live_badge_view)
        errorView = findViewById(R.id.video_error_view)
        liveMessageView = findViewById(R.id.tv_live_message)
        rewindSecondsView = findViewById(R.id.rewind_seconds_tv)
        forwardSecondsView = findViewById(R.id.forward_seconds_tv)
        mediaRouteButton = findViewById(R.id.action_cast)

        playPauseButton?.setOnClickListener { controlsListener?.onPlayPausePressed() }
        rewindButton?.setOnClickListener { controlsListener?.onBackwardPressed() }
        forwardButton?.setOnClickListener { controlsListener?.onForwardPressed() }
        skipNextButton?.setOnClickListener { controlsListener?.onSkipNextPressed() }
        skipPreviousButton?.setOnClickListener { controlsListener?.onSkipPreviousPressed() }
        subtitleButton?.setOnClickListener { controlsListener?.onSubtitlePressed() }
        settingsButton?.setOnClickListener { controlsListener?.onPlaybackSettingsPressed() }
        fullscreenButton?.setOnClickListener { controlsListener?.onFullScreenPressed() }
        liveBadge?.setOnClickListener { controlsListener?.onLiveBadgePressed() }
        errorView?.onActionPressed = { controlsListener?.onErrorButtonPressed(it) }
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags are reported, so progress set by render, which arrives with fromUser
                // false, is not sent back.
                if (fromUser) controlsListener?.onSeeking(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            // The final value is sent even when the drag did not move the thumb.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                controlsListener?.onFinishSeeking(seekBar.progress)
            }
        })

        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Claiming the down event lets the detector go on to see the taps that follow.
            override fun onDown(e: MotionEvent): Boolean = true

            // Fires only after the double-tap window passes, so a double tap does not also toggle
            // the HUD.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                hudHiddenByUser = !hudHiddenByUser
                render(state)
                return true
            }

            // Double taps are not consumed when seeking is missing or disabled. The split is at
            // half this view's width: on a view 1080 px wide, a tap at x 400 rewinds and one at x
            // 600 forwards.
            override fun onDoubleTap(e: MotionEvent): Boolean {
                if (state.actions[PlayerAdapter.Action.Seek] != true) return false
                if (e.x < width / 2f) controlsListener?.onBackwardDoubleTapped() else controlsListener?.onForwardDoubleTapped()
                return true
            }
        })
        // Only the video frame takes these gestures; buttons drawn above it get their own taps.
        videoContainer.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
    }

    override fun render(state: State) {
        this.state = state

        thumbnailView?.apply {
            visibility = if (state.showArtwork) VISIBLE else GONE
            // Takes the largest size present, falling back to source when no sized image exists.
            val url = state.thumbnail?.let { it.large ?: it.medium ?: it.small ?: it.source }
            // Hidden artwork is not loaded, and a null thumbnail leaves the view's current image
            // in place.
            if (state.showArtwork && url != null) loadImage(url)
        }

        // The user's hide holds only while PLAYING, so pausing or ending brings the HUD back. A
        // false showHUD hides it in any state. For example, a user hide while PAUSED still gives a
        // visible HUD.
        val hudVisible = state.showHUD && !(hudHiddenByUser && state.playbackState == PlaybackState.PLAYING)
        controlsContainer?.visibility = if (hudVisible) VISIBLE else GONE
        bufferingProgressBar?.visibility = if (state.isLoading) VISIBLE else GONE

        playPauseButton?.apply {
            bindAction(this, PlayerAdapter.Action.PlayPause, state)
            setImageResource(if (state.playbackState == PlaybackState.PLAYING) R.drawable.ic_controls_pause else R.drawable.ic_controls_play)
            contentDescription = context.getString(
                if (state.playbackState == PlaybackState.PLAYING) R.string.video_player_pause_button else R.string.video_player_play_button
            )
        }
        bindAction(rewindButton, PlayerAdapter.Action.Rewind, state)
        bindAction(forwardButton, PlayerAdapter.Action.Forward, state)
        bindAction(skipNextButton, PlayerAdapter.Action.SkipNext, state)
        bindAction(skipPreviousButton, PlayerAdapter.Action.SkipPrevious, state)
        bindAction(subtitleButton, PlayerAdapter.Action.Subtitles, state)
        // The subtitles value tells whether a track is on; the button stays usable to pick one.
        (subtitleButton as? ImageView)?.apply {
            // This overrides the enabled state bindAction just set, so a false entry still leaves
            // the button clickable.
            isEnabled = state.actions.containsKey(PlayerAdapter.Action.Subtitles)
            setImageResource(if (state.actions[PlayerAdapter.Action.Subtitles] == true) R.drawable.icon_subtitles_active else R.drawable.icon_subtitles)
        }
        bindAction(fullscreenButton, PlayerAdapter.Action.FullScreen, state)
        bindAction(mediaRouteButton, PlayerAdapter.Action.ChromeCast, state)
        // Settings follows isReady, not the action map.
        settingsButton?.visibility = if (state.isReady) VISIBLE else GONE

        seekBar?.apply {
            bindAction(this, PlayerAdapter.Action.Seek, state)
            // The range and progress are whole seconds, so onSeeking and onFinishSeeking receive
            // seconds too.
            max = state.videoDuration.seconds.toInt()
            progress = state.currentTime.seconds.toInt()
            // bufferedPosition is in milliseconds and is cut to whole seconds: 12500 ms gives 12.
            secondaryProgress = (state.bufferedPosition / MILLIS).toInt()
        }
        currentTimeView?.text = state.timeLabel
        // Always hidden; timeLabel carries all the time text shown.
        totalTimeView?.visibility = GONE

        upNextProgressBar?.apply {
            // Shown while a countdown runs or when showUpNext asks. Progress is scaled by 100 and
            // truncated, so 0.427 gives 42.
            visibility = if (state.upNextProgress > 0f || state.showUpNext) VISIBLE else GONE
            progress = (state.upNextProgress * 100).toInt()
        }

        liveBadge?.setState(state.liveBadgeState)
        errorView?.setError(state.error)

        liveMessageView?.apply {
            text = state.liveEventMessage
            visibility = if (state.liveEventMessage.isNullOrEmpty()) GONE else VISIBLE
        }

        val seekState = state.seekState
        // The remainder is dropped: 25000 ms shows 25s and 9500 ms shows 9s.
        val seekText = seekState?.let { "${it.milliseconds / MILLIS}s" }
        rewindSecondsView?.apply {
            text = seekText
            // At most one counter shows, picked by the direction; with no seekState both hide.
            visibility = if (seekState?.action == State.SeekState.Action.Rewind) VISIBLE else GONE
        }
        forwardSecondsView?.apply {
            text = seekText
            visibility = if (seekState?.action == State.SeekState.Action.Forward) VISIBLE else GONE
        }
    }

    /** A control shows when its action is offered, enabled as the action says. */
    private fun bindAction(view: View?, action: PlayerAdapter.Action, state: State) {
        view ?: return
        val enabled = state.actions[action]
        // A missing key hides the control; false shows it disabled and true shows it enabled. A
        // null view is skipped above.
        view.visibility = if (enabled == null) GONE else VISIBLE
        view.isEnabled = enabled == true
    }

    private companion object {
        /**
         * Milliseconds per second, used for the buffered position and the seek counters.
         */
        const val MILLIS = 1000L
    }
}
