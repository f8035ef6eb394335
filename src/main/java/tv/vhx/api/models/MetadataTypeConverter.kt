/*
 * Converts Metadata to and from a JSON string with Gson for Room, and null passes through
 * unchanged both ways.
 */
package tv.vhx.api.models

import com.google.gson.Gson
import com.vimeo.player.ott.models.video.metadata.Metadata

/**
 * Room converter: metadata is stored as JSON.
 */
class MetadataTypeConverter {
    private val gson = Gson()

    fun toMetadata(value: String?): Metadata? = value?.let { gson.fromJson(it, Metadata::class.java) }
    fun fromMetadata(metadata: Metadata?): String? = metadata?.let { gson.toJson(it) }
}
