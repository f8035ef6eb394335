// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video.metadata), written from this app's callers only.
package com.vimeo.player.ott.models.video.metadata

import com.google.gson.annotations.SerializedName

/** A crew member and the role held. */
data class CrewMember(
    @SerializedName("name") override val name: String,
    @SerializedName("role") val role: String,
) : SearchableMetadata {
    override val queryKey: String get() = "crew"
    override val queryValue: String get() = name
}
