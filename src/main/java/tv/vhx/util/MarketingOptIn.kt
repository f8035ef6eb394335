package tv.vhx.util

import com.google.gson.annotations.SerializedName

/**
 * The "marketing_optin" block of the site configuration.
 */
data class MarketingOptIn(
    @SerializedName("default")
    val default: Boolean?
)
