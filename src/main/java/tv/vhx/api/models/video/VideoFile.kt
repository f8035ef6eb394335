/*
 * Holds one rendition of a video as parsed from JSON by Gson, with its format, delivery method,
 * quality, codec, size and timestamps. Its only derived value is a playable address taken from the
 * nested links.
 */
package tv.vhx.api.models.video

import com.google.gson.annotations.SerializedName

import java.util.Date

data class VideoFile(
        @SerializedName("id")
        var id: Long = 0,
        var videoId: Long = 0,
        @SerializedName("format")
        var format: String? = null,
        @SerializedName("method")
        var method: String? = null,
        @SerializedName("quality")
        var quality: String? = null,
        @SerializedName("mime_type")
        var mimeType: String? = null,
        @SerializedName("created_at")
        var createdAt: Date? = null,
        @SerializedName("updated_at")
        var updatedAt: Date? = null,
        @SerializedName("codec")
        var codec: String? = null,
        @SerializedName("size")
        var size: Size? = null,
        @SerializedName("_links")
        var links: VideoFileLinks? = null
) {
    val url: String
        get() {
            // The result falls back to an empty string when links, the self link or its href is
            // null, so callers never receive null.
            val selfLink = links?.self
            return if (selfLink != null) {
                selfLink.href ?: ""
            } else {
                ""
            }
        }
}
