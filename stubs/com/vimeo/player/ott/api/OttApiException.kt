// Stand-in for the maker's player SDK (com.vimeo.player.ott.api), written from this app's callers only.
package com.vimeo.player.ott.api

import java.io.IOException

/** An OTT API call answered with an HTTP error; [code] is the HTTP status, [body] the error body. */
class OttApiException(val code: Int, val body: String?) : IOException("HTTP $code: ${body.orEmpty()}")
