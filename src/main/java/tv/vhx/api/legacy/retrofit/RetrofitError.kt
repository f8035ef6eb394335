/*
 * Wraps the request and, for HTTP errors, the error body and raw response of a failed call.
 * getMessage puts the request and response text on two lines, and printStackTrace logs that at
 * debug level.
 */
package tv.vhx.api.legacy.retrofit

import android.util.Log

import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import tv.vhx.extension.valueOrEmpty

class RetrofitError(val request: Request?, private val body: ResponseBody? = null, val response: Response? = null) {
    fun printStackTrace() {
        Log.d("LegacyRetrofitError", getMessage())
    }
    public fun getMessage(): String {
        // A null response prints as the text "null".
        return "${request?.toString().valueOrEmpty}\n${response?.toString()}"
    }

    public fun getUrl() : String {
        return request?.url?.toString() ?: "no url"
    }
}
