/*
 * Gson model for heartbeat frequency and the user-id flag; each is null when absent.
 */
package tv.vhx.util

import com.google.gson.annotations.SerializedName

data class SegmentSettings(
        @SerializedName("heartbeat_frequency") val heartbeatFrequency: Int?,
        @SerializedName("send_user_id") val sendUserId: Boolean?
)
