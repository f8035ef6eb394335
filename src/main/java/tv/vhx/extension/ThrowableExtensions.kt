/*
 * Sorts API failures by HTTP status and, where needed, by the numeric code parsed from the error
 * body, so callers can react to forbidden, geo-blocked and page-limit errors.
 */
package tv.vhx.extension

import io.reactivex.exceptions.CompositeException

import retrofit2.HttpException

import tv.vhx.api.RestClient
import tv.vhx.api.response.ErrorResponse
import tv.vhx.video.GeoBlockedContentException

fun Throwable.isForbiddenException(): Boolean = this is HttpException && code() == 403

fun Throwable.isGeoBlockingException(): Boolean {
    return when {
        this is HttpException && code() == 404 -> errorResponse()?.code == 2000
        // Only direct children of the composite are checked, not composites nested inside it.
        this is CompositeException -> exceptions.any { it is GeoBlockedContentException }
        else -> this is GeoBlockedContentException
    }
}

fun Throwable.isMaximumPageReachedException(): Boolean {
    return this is HttpException && code() == 400 && errorResponse()?.code == 3012
}

fun Throwable.errorResponse(): ErrorResponse? {
    if (this !is HttpException) return null

    return try {
        val responseBodyString = response()?.errorBody()?.string()
        RestClient.gson.fromJson(responseBodyString, ErrorResponse::class.java)
    } catch (error: Throwable) {
        null
    }
}
