/*
 * Models a downloadable collection extra as an Item filled from JSON by serialized name, with
 * format and productIds beyond the shared fields; identity rests on id alone.
 */
package tv.vhx.api.models

import com.google.gson.annotations.SerializedName
import com.vimeo.player.ott.models.Item
import java.util.Date

/**
 * A downloadable extra of a collection (a PDF, an image...). [format] is the file extension.
 */
class ExtraFile : Item {

    @SerializedName("id")
    override var id: Long = 0

    @SerializedName("title")
    override var title: String? = null

    @SerializedName("description")
    override var description: String? = null

    @SerializedName("page_url")
    override var pageUrl: String? = null

    @SerializedName("site_id")
    override var siteId: Long? = null

    /**
     * Both dates default to when the object was created until a value is set.
     */
    @SerializedName("created_at")
    override var createdAt: Date = Date()

    @SerializedName("updated_at")
    override var updatedAt: Date = Date()

    @SerializedName("playback_features")
    override var playbackFeatures: List<String>? = null

    @SerializedName("thumbnails")
    override var thumbnails: ThumbnailsImp? = null

    @SerializedName("format")
    var format: String? = null

    @SerializedName("product_ids")
    var productIds: List<Long>? = null

    /**
     * Equal whenever ids match, whatever the other fields hold; hashCode uses the same id so
     * hashed collections stay consistent.
     */
    override fun equals(other: Any?): Boolean = other is ExtraFile && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
