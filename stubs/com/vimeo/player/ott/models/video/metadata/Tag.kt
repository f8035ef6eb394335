// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video.metadata), written from this app's callers only.
package com.vimeo.player.ott.models.video.metadata

import com.google.gson.annotations.SerializedName

/** A free-form tag. */
data class Tag(
    @SerializedName("name") override val name: String,
) : SearchableMetadata {
    override val queryKey: String get() = "tag"
    override val queryValue: String get() = name
}
