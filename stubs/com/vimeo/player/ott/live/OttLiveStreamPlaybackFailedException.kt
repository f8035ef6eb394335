// Stand-in for the maker's player SDK (com.vimeo.player.ott.live), written from this app's callers only.
package com.vimeo.player.ott.live

/** A live stream failed to play; [wrappedPlayerException] is the player's own error. */
class OttLiveStreamPlaybackFailedException(val wrappedPlayerException: Exception?) :
    Exception("Live stream playback failed", wrappedPlayerException)
