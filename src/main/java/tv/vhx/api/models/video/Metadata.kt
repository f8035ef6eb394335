package tv.vhx.api.models.video

import com.google.gson.annotations.SerializedName

/**
 * Video metadata of the legacy database; only the canonical collection is still read from API
 * video JSON.
 */
class Metadata {

    /**
     * The collection a video belongs to first (e.g. its series).
     */
    data class CanonicalCollection(
        @SerializedName("id") val id: Long = 0,
        @SerializedName("title") val title: String? = null,
        @SerializedName("type") val type: String? = null
    )
}
