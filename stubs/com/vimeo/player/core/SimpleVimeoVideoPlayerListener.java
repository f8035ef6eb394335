// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core;

/** A {@link VimeoVideoPlayerListener} whose methods do nothing unless overridden. */
public interface SimpleVimeoVideoPlayerListener extends VimeoVideoPlayerListener {
    @Override default void onLoadingVideo() {}
    @Override default void onVideoLoaded() {}
    @Override default void onVideoPlayerStartedBuffering() {}
    @Override default void onVideoPlayerFinishedBuffering(long bufferedPosition) {}
    @Override default void onVideoPlayerStarted() {}
    @Override default void onVideoPlayerPaused() {}
    @Override default void onVideoPlayerResumed() {}
    @Override default void onVideoPlayerFinished() {}
    @Override default void onVideoPlayerError(Exception exception) {}
    @Override default void onVideoPlayerProgress(long currentTimecode) {}
    @Override default void onVideoDurationChanged(long newDuration) {}
    @Override default void onVideoPlayerSeeked(long newTimecode) {}
    @Override default void onCastStateChanged(boolean isCasting) {}
    @Override default void onFullscreenStateChanged(boolean isFullscreen) {}
    @Override default void onSubtitleTrackChanged(String currentSubtitleTrackId) {}
    @Override default void onTracksLoaded() {}
}
