// Stand-in for the maker's player SDK (com.vimeo.player.chromecast), written from this app's callers only.
package com.vimeo.player.chromecast;

/** What a {@link CastManager} reports about cast sessions and the video on the cast device; all optional. */
public interface SimpleCastManagerListener {
    default void onSessionStarted() {}
    default void onSessionStartFailed() {}
    default void onSessionEnding() {}
    default void onSessionEnded() {}
    default void onVideoLoadingFailed() {}
    default void onVideoPlaybackFinished() {}
}
