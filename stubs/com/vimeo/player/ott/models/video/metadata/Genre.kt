// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video.metadata), written from this app's callers only.
package com.vimeo.player.ott.models.video.metadata

import com.google.gson.annotations.SerializedName

/** A genre: its shown name and the keyword searches use. */
data class Genre(
    @SerializedName("name") override val name: String,
    @SerializedName("keyword") val keyword: String,
) : SearchableMetadata {
    override val queryKey: String get() = "genre"
    override val queryValue: String get() = keyword
}
