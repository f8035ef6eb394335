// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video.metadata), written from this app's callers only.
package com.vimeo.player.ott.models.video.metadata

import com.google.gson.annotations.SerializedName
import java.util.Date

/** When a video was released in one country. */
data class ReleaseDate(
    @SerializedName("date") val date: Date,
    @SerializedName("location") val location: String?,
)
