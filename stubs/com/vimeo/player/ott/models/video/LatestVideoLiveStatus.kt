// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video), written from this app's callers only.
package com.vimeo.player.ott.models.video

import com.google.gson.annotations.SerializedName

/** A live event's latest video and the state of its stream. */
data class LatestVideoLiveStatus(
    @SerializedName(value = "latest_video_id", alternate = ["video_id"]) val latestVideoId: Long = 0,
    @SerializedName("live_status") val liveStatus: LiveStatus? = null,
)
