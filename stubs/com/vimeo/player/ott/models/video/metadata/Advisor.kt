// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video.metadata), written from this app's callers only.
package com.vimeo.player.ott.models.video.metadata

import com.google.gson.annotations.SerializedName

/** A content advisory shown next to the rating (e.g. "violence"). */
data class Advisor(
    @SerializedName("label") val label: String,
)
