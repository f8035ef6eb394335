// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video.metadata), written from this app's callers only.
package com.vimeo.player.ott.models.video.metadata

import com.google.gson.annotations.SerializedName

/** A content rating in one country (e.g. "us", "PG-13"), with its description. */
data class Rating(
    @SerializedName("location") val location: String,
    @SerializedName("rating") val rating: String,
    @SerializedName("description") val description: String? = null,
)
