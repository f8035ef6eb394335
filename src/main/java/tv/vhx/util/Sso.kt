package tv.vhx.util

import com.google.gson.annotations.SerializedName

/**
 * Represents the SSO param of the SiteConfiguration object.
 */
data class Sso(
    @SerializedName("enabled")
    val enabled: Boolean?,

    @SerializedName("config")
    val config: SsoConfiguration?
)
