// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core

/** Where the player gets a video's stream from. Called off the main thread; may block. */
interface StreamProvider {
    /** The stream to play, at most [maxVideoHeight] pixels tall where the provider has a choice. */
    fun getStream(maxVideoHeight: Int): Stream

    /** The text tracks that come with the stream. */
    fun getTextTracks(): List<TextTrack> = emptyList()
}
