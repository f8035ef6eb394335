// Stand-in for the maker's player SDK (com.vimeo.player.chromecast), written from this app's callers only.
package com.vimeo.player.chromecast

/** The cast session could not be started. */
class ChromeCastConnectFailedException(message: String? = null) : Exception(message)
