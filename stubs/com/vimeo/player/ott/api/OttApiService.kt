// Stand-in for the maker's player SDK (com.vimeo.player.ott.api), written from this app's callers only.
package com.vimeo.player.ott.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

/**
 * The HTTP calls the OTT client makes. The app's own v2 REST service extends this interface, so
 * one Retrofit service answers both. Each call takes the full URL, built by [OttClient] from the
 * base URL it was given:
 *
 * - `GET <baseUrl>/videos/<videoId>`: the video JSON (the app's video model; `live_status` for
 *   live videos, `text_tracks` `[{"vtt_url", "label", "lang", "type": "subtitles|captions"}]`).
 * - `GET <baseUrl>/videos/<videoId>/files`: the video's files `[{"quality": "720p", "method":
 *   "hls|dash|progressive", "_links": {"source": {"href"}}, "drm_license_url"?}]`; an HTTP error
 *   here (401, 403, 5100...) is what the player reports.
 *
 * The requests carry `Authorization: Bearer <token>` (when signed in), `User-Agent`, `X-OTT-Agent`
 * and `X-OTT-User-Id` (when known); a header whose value is null is left out.
 */
interface OttApiService {

    @GET
    fun ottVideo(
        @Url url: String,
        @Header("Authorization") authorization: String?,
        @Header("User-Agent") userAgent: String?,
        @Header("X-OTT-Agent") ottAgent: String?,
        @Header("X-OTT-User-Id") ottUserId: String?,
    ): Call<ResponseBody>

    @GET
    fun ottVideoFiles(
        @Url url: String,
        @Header("Authorization") authorization: String?,
        @Header("User-Agent") userAgent: String?,
        @Header("X-OTT-Agent") ottAgent: String?,
        @Header("X-OTT-User-Id") ottUserId: String?,
    ): Call<ResponseBody>
}
