package tv.vhx.api

import com.google.gson.annotations.SerializedName

/**
 * Device-code sign-in (TV): the code the user enters at [verificationUri]; the app polls the
 * token endpoint with [deviceCode] every [intervalInSecs] until [expiresInInSecs] run out.
 */
data class CodeResponse(
    @SerializedName("device_code") val deviceCode: String? = null,
    @SerializedName("user_code") val userCode: String? = null,
    @SerializedName("verification_uri") val verificationUri: String? = null,
    @SerializedName("expires_in") val expiresInInSecs: Long = 0,
    @SerializedName("interval") val intervalInSecs: Long = 5
)
