/*
 * Shared helpers for the retry logic: an analytics-friendly path form, the retry condition, and
 * private builders for a synthetic response and a Retrofit HttpException.
 */
@file:JvmName("RetryInterceptorKt")

package tv.vhx.api.client.remote.interceptors

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import retrofit2.HttpException

/**
 * "/login/abc123" becomes "/login/<Token>"; a bare "/login/" is unchanged because .+ needs at
 * least one character.
 */
internal fun getGeneralized(path:String) = path.replace(Regex("^/login/.+"), "/login/<Token>")

internal fun isServerFailureOrNull(response: Response?): Boolean {
    // A 503 or a null response returns true and is retried; a 404 returns false.
    return response == null || response.code >= 500
}

private fun simulateResponse(request: Request, code:Int, message:String):Response {

    return Response.Builder().request(request).protocol(Protocol.HTTP_2).message(message).code(code).build()

}

private fun getHttpException(response: Response): HttpException {
    return HttpException(retrofit2.Response.error<Any>(
        "{}".toResponseBody("application/json".toMediaTypeOrNull()),
        response
    )
        )
}
