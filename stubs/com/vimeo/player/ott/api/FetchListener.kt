// Stand-in for the maker's player SDK (com.vimeo.player.ott.api), written from this app's callers only.
package com.vimeo.player.ott.api

/** Callback form of an OTT client fetch; called on the main thread. */
interface FetchListener<T> {
    fun onSuccess(item: T)
    fun onFailure(throwable: Throwable)
}
