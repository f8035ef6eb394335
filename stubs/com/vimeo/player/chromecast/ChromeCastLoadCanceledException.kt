// Stand-in for the maker's player SDK (com.vimeo.player.chromecast), written from this app's callers only.
package com.vimeo.player.chromecast

/** Loading the video on the cast device was canceled. */
class ChromeCastLoadCanceledException(message: String? = null) : Exception(message)
