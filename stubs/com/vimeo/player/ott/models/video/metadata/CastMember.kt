// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video.metadata), written from this app's callers only.
package com.vimeo.player.ott.models.video.metadata

import com.google.gson.annotations.SerializedName

/** An actor and the character played. */
data class CastMember(
    @SerializedName("character") val character: String,
    @SerializedName(value = "actor", alternate = ["name"]) val actor: String,
) : SearchableMetadata {
    override val name: String get() = actor
    override val queryKey: String get() = "cast"
    override val queryValue: String get() = actor
}
