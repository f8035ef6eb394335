// Stand-in for the maker's player SDK (com.vimeo.player.chromecast), written from this app's callers only.
package com.vimeo.player.chromecast

/** The cast device could not load the video. */
class ChromeCastLoadFailedException(message: String? = null) : Exception(message)
