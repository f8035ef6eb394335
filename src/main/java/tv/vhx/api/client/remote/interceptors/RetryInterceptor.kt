/*
 * Retries one request through the OkHttp chain, one attempt per RequestAttempt entry in
 * declaration order, sleeping each entry's delay before calling. It stops at the first response
 * whose code is below 500, when the entries run out, or when a call throws with the message
 * "Canceled". Afterwards the generalized path, the last response and the last exception go to
 * AnalyticsClient, and the exception is thrown if no response was obtained.
 */
package tv.vhx.api.client.remote.interceptors

import java.util.LinkedList

import okhttp3.Interceptor
import okhttp3.Response

import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.extension.debugLog

internal class RetryInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Starts non-null so that, if no attempt ever runs, the throw after the loop still has an
        // exception to raise.
        var exception: Exception? = IllegalStateException("RetryInterceptor didn't attempts")
        var containsException = false
        var response: Response? = null
        val requestAttempts = LinkedList<RequestAttempt>()
        var encodedPath = getGeneralized(request.url.encodedPath)
        val bearerToken = request.header("Authorization")

        // responseCode is an Int for a received response or the caught Exception; for an Exception
        // only its simple class name is logged.
        fun logResponseCode(attempt: RequestAttempt, responseCode: Any) {
            val msg = when (responseCode) {
                is Int -> "Response code $responseCode"
                is Exception -> "${responseCode::class.java.simpleName}"
                else -> "Failed connecting"
            } + " on attempt ${attempt.ordinal + 1} for endpoint [$encodedPath] with bearer token: " +
                (if (bearerToken != null) "<redacted>" else null)
            debugLog(msg)
        }

        requestAttempts.addAll(RequestAttempt.entries)
        while (!requestAttempts.isEmpty() && isServerFailureOrNull(response)) {
            val attempt = requestAttempts.pop()
            try {
                Thread.sleep(attempt.delay)
                // Closes the previous 5xx response's body before retrying, then clears it so that
                // a throwing proceed leaves response null and the loop tries again.
                response?.body?.close()
                response = null
                response = chain.proceed(request)

                logResponseCode(attempt, response.code)
                // Cleared on any response, 5xx included, while containsException stays true if an
                // earlier attempt threw.
                exception = null
            } catch (e: Exception) {
                logResponseCode(attempt, e)
                // Cancellation is recognised only by this exact message text.
                if (e.message != "Canceled") {
                    exception = e
                    containsException = true
                } else {
                    // A cancelled call is not retried
                    exception = e
                    break
                }
            }
        }
        AnalyticsClient.logFinalApiResult(encodedPath, response, exception, containsException)
        if (response == null) {
            throw exception ?: IllegalStateException("RetryInterceptor didn't do attempts")
        }

        return response
    }
}
