/*
 * Gson model for live-streaming flags; each is null when absent.
 */
package tv.vhx.util

import com.google.gson.annotations.SerializedName

data class LiveSettings(
        @SerializedName("has_live") val hasLive: Boolean?,
        @SerializedName("has_live_linear") val hasLiveLinear: Boolean?
)
