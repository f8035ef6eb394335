/*
 * Models an API error body: a numeric code, a message and optional details carrying a limit.
 */
package tv.vhx.api.response

import com.google.gson.annotations.SerializedName

data class ErrorResponse(@SerializedName("code") val code: Int,
                         @SerializedName("message") val message: String,
                         @SerializedName("details") val details: Details? = null) {

    data class Details(@SerializedName("limit") val limit: Int)

    /**
     * Known code values that callers can compare against code.
     */
    companion object {
        const val GEO_BLOCKED_CODE = 2000
        const val CONCURRENT_VIEWING_CODE = 5100
        const val MAXIMUM_PAGES_REACHED_CODE = 3012
    }
}
