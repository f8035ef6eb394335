// Stand-in for the maker's player SDK (com.vimeo.player.ott.live), written from this app's callers only.
package com.vimeo.player.ott.live

import com.vimeo.player.core.PlaybackInfo
import com.vimeo.player.core.VimeoVideoPlayer
import com.vimeo.player.core.VimeoVideoPlayerListener
import com.vimeo.player.ott.api.OttClient
import com.vimeo.player.ott.models.video.LiveStatus
import com.vimeo.player.ott.models.video.OttVideo
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Drives a player for one live video: polls the video's live status through [OttClient] every
 * [POLL_INTERVAL_SECONDS] seconds until destroyed or the event ends, loads and starts the stream
 * when the event is live, and tells [onLiveEvent] what happened. It must also be added as a
 * listener of the player (so it hears when the stream loaded or failed).
 */
class OttLiveStreamManager(
    private val video: OttVideo,
    private val playbackInfoProvider: () -> PlaybackInfo,
    private val player: VimeoVideoPlayer,
    private val onLiveEvent: (LiveEvent) -> Unit,
) : VimeoVideoPlayerListener {

    /** What happened to the live stream. */
    sealed class LiveEvent {
        /** The stream is loaded and playing. */
        object Ready : LiveEvent()
        /** The event has not started yet (pending or in preview). */
        object NotStarted : LiveEvent()
        /** The broadcaster's stream dropped; it may come back. */
        object Disconnected : LiveEvent()
        /** The event is over. */
        object Ended : LiveEvent()
        /** The event is over and its recording is playing instead. */
        object SwitchedToArchive : LiveEvent()
        /** The event is live but its stream could not be loaded. */
        class NoFileFound(val error: Exception?) : LiveEvent()
        /** The stream failed while playing; [liveStatus] is the last known status. */
        class PlaybackError(val error: Exception?, val liveStatus: LiveStatus?) : LiveEvent()
    }

    private var liveStatus: LiveStatus? = null
    private var loading = false
    private var loaded = false
    private var destroyed = false
    private var polling: Disposable? = null

    init {
        startPolling()
    }

    /** Acts on a live status known by the caller, without waiting for the next poll. */
    fun loadLiveStatus(status: LiveStatus) {
        if (destroyed) return
        val previous = liveStatus
        liveStatus = status
        when (status) {
            LiveStatus.PENDING, LiveStatus.PREVIEW -> if (previous != status) onLiveEvent(LiveEvent.NotStarted)
            LiveStatus.STARTED -> if (!loaded && !loading) loadStream() else if (previous == LiveStatus.DISCONNECTED && loaded) onLiveEvent(LiveEvent.Ready)
            LiveStatus.DISCONNECTED -> if (previous != status) onLiveEvent(LiveEvent.Disconnected)
            LiveStatus.ENDED -> {
                polling?.dispose()
                if (previous != status) {
                    if (video.isLiveDvr && loaded) onLiveEvent(LiveEvent.SwitchedToArchive) else onLiveEvent(LiveEvent.Ended)
                }
            }
        }
    }

    /** Stops polling and stops listening to the player. */
    fun destroy() {
        destroyed = true
        polling?.dispose()
        polling = null
        player.removeVideoPlayerListener(this)
    }

    private fun startPolling() {
        polling = Observable.interval(0, POLL_INTERVAL_SECONDS, TimeUnit.SECONDS)
            .flatMapMaybe { Single.defer { OttClient.getInstance().getLiveStatus(video.id) }.toMaybe().onErrorComplete() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadLiveStatus(it) }, { })
    }

    private fun loadStream() {
        loading = true
        player.loadVideo(playbackInfoProvider())
        player.startPlayback()
    }

    // VimeoVideoPlayerListener

    override fun onVideoLoaded() {
        if (!loading) return
        loading = false
        loaded = true
        onLiveEvent(LiveEvent.Ready)
    }

    override fun onVideoPlayerError(exception: Exception?) {
        if (destroyed) return
        if (loading) {
            loading = false
            onLiveEvent(LiveEvent.NoFileFound(exception))
        } else {
            loaded = false
            onLiveEvent(LiveEvent.PlaybackError(exception, liveStatus))
        }
    }

    override fun onVideoPlayerFinished() {
        if (liveStatus == LiveStatus.ENDED && !video.isLiveDvr) onLiveEvent(LiveEvent.Ended)
    }

    override fun onLoadingVideo() {}
    override fun onVideoPlayerStartedBuffering() {}
    override fun onVideoPlayerFinishedBuffering(bufferedPosition: Long) {}
    override fun onVideoPlayerStarted() {}
    override fun onVideoPlayerPaused() {}
    override fun onVideoPlayerResumed() {}
    override fun onVideoPlayerProgress(currentTimecode: Long) {}
    override fun onVideoDurationChanged(newDuration: Long) {}
    override fun onVideoPlayerSeeked(newTimecode: Long) {}
    override fun onCastStateChanged(isCasting: Boolean) {}
    override fun onFullscreenStateChanged(isFullscreen: Boolean) {}
    override fun onSubtitleTrackChanged(currentSubtitleTrackId: String?) {}
    override fun onTracksLoaded() {}

    companion object {
        const val POLL_INTERVAL_SECONDS = 10L
    }
}
