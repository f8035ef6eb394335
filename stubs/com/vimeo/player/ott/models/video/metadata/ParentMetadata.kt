// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video.metadata), written from this app's callers only.
package com.vimeo.player.ott.models.video.metadata

import com.google.gson.annotations.SerializedName

/** The collection a video belongs to, by id and name. */
data class ParentMetadata(
    @SerializedName("id") val id: Long?,
    @SerializedName("name") override val name: String,
) : MetadataItem
