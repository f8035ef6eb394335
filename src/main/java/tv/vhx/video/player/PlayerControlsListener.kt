/*
 * Callbacks that a player's control surface invokes for play/pause, forward and backward taps and
 * double taps, seek progress, skipping, settings, subtitles, full screen, error retry and the live
 * badge.
 */
package tv.vhx.video.player

import tv.vhx.video.VideoErrorView

interface PlayerControlsListener {

    fun onPlayPausePressed()

    fun onForwardPressed()

    fun onForwardDoubleTapped()

    fun onBackwardPressed()

    fun onBackwardDoubleTapped()

    fun onSeeking(progress: Int)

    fun onFinishSeeking(progress: Int)

    fun onSkipPreviousPressed()

    fun onSkipNextPressed()

    fun onPlaybackSettingsPressed()

    fun onSubtitlePressed()

    fun onFullScreenPressed()

    fun onErrorButtonPressed(errorType: VideoErrorView.ErrorType)

    fun onLiveBadgePressed()
}
