// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video), written from this app's callers only.
package com.vimeo.player.ott.models.video

import com.google.gson.annotations.SerializedName

/** The state of a live stream. JSON uses the lower-case names. */
enum class LiveStatus {
    @SerializedName(value = "started", alternate = ["STARTED"]) STARTED,
    @SerializedName(value = "pending", alternate = ["PENDING"]) PENDING,
    @SerializedName(value = "ended", alternate = ["ENDED"]) ENDED,
    @SerializedName(value = "preview", alternate = ["PREVIEW"]) PREVIEW,
    @SerializedName(value = "disconnected", alternate = ["DISCONNECTED"]) DISCONNECTED,
}
