// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core

/** A stream provider that always gives the one stream it was made with (e.g. a downloaded file). */
class ImmutableStreamProvider(private val stream: Stream) : StreamProvider {
    override fun getStream(maxVideoHeight: Int): Stream = stream
}
