// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core;

/** What a {@link VimeoVideoPlayer} reports while it loads and plays a video. Times in milliseconds. */
public interface VimeoVideoPlayerListener {
    void onLoadingVideo();
    void onVideoLoaded();
    void onVideoPlayerStartedBuffering();
    void onVideoPlayerFinishedBuffering(long bufferedPosition);
    void onVideoPlayerStarted();
    void onVideoPlayerPaused();
    void onVideoPlayerResumed();
    void onVideoPlayerFinished();
    void onVideoPlayerError(Exception exception);
    void onVideoPlayerProgress(long currentTimecode);
    void onVideoDurationChanged(long newDuration);
    void onVideoPlayerSeeked(long newTimecode);
    void onCastStateChanged(boolean isCasting);
    void onFullscreenStateChanged(boolean isFullscreen);
    void onSubtitleTrackChanged(String currentSubtitleTrackId);
    void onTracksLoaded();
}
