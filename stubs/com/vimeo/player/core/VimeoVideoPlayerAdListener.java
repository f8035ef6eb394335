// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core;

/** What a {@link VimeoVideoPlayer} reports about the ads it plays or fails to play. */
public interface VimeoVideoPlayerAdListener {
    void onVideoPlayerAdStarted();
    void onVideoPlayerAdFinished();
    void onVideoPlayerAdError(Exception exception);
    void onVideoPlayerAdClicked();
    void onVideoPlayerAdSkipped();
    void onVideoPlayerAdTapped();
}
