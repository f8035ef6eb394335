/*
 * Maps one live event's JSON fields onto a mutable model that plays the Item and MetadataHolder
 * roles. The nested latest-video reference carries only an id, live status and schedule. It can be
 * expanded into a placeholder Video by combining those three fields with the parent event's title,
 * description, access, thumbnail and comment settings.
 */
package tv.vhx.api.models.live

import com.google.gson.annotations.SerializedName
import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.LiveStatus
import com.vimeo.player.ott.models.video.metadata.Metadata
import java.util.Date
import tv.vhx.api.models.ThumbnailsImp
import tv.vhx.api.models.item.MetadataHolder
import tv.vhx.api.models.video.Video

/**
 * Every constructor parameter has a default, so Kotlin emits a no-arg constructor, and fields
 * missing from the JSON keep these defaults.
 */
data class LiveEvent(
    @SerializedName("id")
    override var id: Long = 0,

    @SerializedName("title")
    override var title: String = "",

    @SerializedName("description")
    override var description: String? = "",

    @SerializedName("page_url")
    override var pageUrl: String? = null,

    @SerializedName("site_id")
    override var siteId: Long? = null,

    @SerializedName("thumbnails")
    override var thumbnails: ThumbnailsImp? = null,

    @SerializedName("created_at")
    override var createdAt: Date = Date(),

    @SerializedName("updated_at")
    override var updatedAt: Date = Date(),

    @SerializedName("metadata")
    override var metadata: Metadata? = null,

    @SerializedName("canonical_collection_id")
    var canonicalCollectionId: Long? = null,

    @SerializedName("comments_enabled")
    var commentsEnabled: Boolean = false,

    @SerializedName("is_free")
    var isFree: Boolean = false,

    @SerializedName("product_ids")
    var productIds: List<Long>? = null,

    @SerializedName("slug")
    var slug: String? = null,

    @SerializedName("items_count")
    var itemsCount: Int = 0,

    @SerializedName("short_description")
    var shortDescription: String? = null,

    @SerializedName("latest_video")
    var latestVideo: LiveVideoReference? = null,

    @SerializedName("playback_features")
    override var playbackFeatures: List<String>? = null,

) : Item, MetadataHolder {

    /**
     * Unlike the event, these parameters have no defaults, so building it directly requires all
     * three values.
     */
    data class LiveVideoReference(
        @SerializedName("id")
        var id: Long,

        @SerializedName("live_status")
        var status: LiveStatus?,

        @SerializedName("scheduled_at")
        var scheduledAt: Date?
    ) {

        /** Builds a placeholder live [Video] from this reference and its parent event. */
        fun toTemporaryVideo(liveEvent: LiveEvent): Video {
            return Video().apply {
                // The video takes the reference's id, not the event's; the event id goes into
                // liveEventId instead.
                id = this@LiveVideoReference.id
                scheduledAt = this@LiveVideoReference.scheduledAt
                liveStatus = this@LiveVideoReference.status
                liveEventId = liveEvent.id
                title = liveEvent.title
                description = liveEvent.description
                isFree = liveEvent.isFree
                productIds = liveEvent.productIds
                thumbnails = liveEvent.thumbnails
                commentsEnabled = liveEvent.commentsEnabled
                // The result gets a new empty Metadata rather than the event's metadata.
                metadata = Metadata()
                // Marks the result as live regardless of the reference's status, which may be
                // null.
                isLiveVideo = true
            }
        }
    }
}
