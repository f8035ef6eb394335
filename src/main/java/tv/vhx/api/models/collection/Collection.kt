/*
 * Holds one collection as parsed from JSON, with each property tied to its JSON key by a Gson
 * SerializedName annotation and most of them overriding members of Item and MetadataHolder. Every
 * constructor parameter has a default, so Kotlin also gives the class a no-argument constructor.
 * The counts, thumbnails and thumbnail type read here are turned into display text and image URLs
 * by the extension properties on Collection.
 */
package tv.vhx.api.models.collection

import com.google.gson.annotations.SerializedName
import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.Duration
import com.vimeo.player.ott.models.video.metadata.Metadata
import java.util.Date
import tv.vhx.api.models.ThumbnailsImp
import tv.vhx.api.models.item.MetadataHolder

/**
 * Counts default to zero, but episodesCount is nullable, so readers treat null as zero. The type
 * defaults to GENERIC yet can still hold null. The createdAt and updatedAt defaults are taken when
 * the object is constructed.
 */
data class Collection(

        @SerializedName("id")
        override var id: Long = 0,

        @SerializedName("title")
        override var title: String = "",

        @SerializedName("description")
        override var description: String? = null,

        @SerializedName("playback_features")
        override var playbackFeatures: List<String>? = null,

        @SerializedName("duration")
        var duration: Duration? = null,

        @SerializedName("thumbnails")
        override var thumbnails: ThumbnailsImp? = null,

        @SerializedName("created_at")
        override var createdAt: Date = Date(),

        @SerializedName("updated_at")
        override var updatedAt: Date = Date(),

        @SerializedName("site_id")
        override var siteId: Long? = null,

        @SerializedName("slug")
        var slug: String? = null,

        @SerializedName("has_free_videos")
        var hasFreeVideos: Boolean = false,

        @SerializedName("type")
        var type: CollectionType? = CollectionType.GENERIC,

        @SerializedName("items_count")
        var itemsCount: Int = 0,

        @SerializedName("files_count")
        var filesCount: Int = 0,

        @SerializedName("videos_count")
        var videosCount: Int = 0,

        @SerializedName("seasons_count")
        var seasonsCount: Int = 0,

        @SerializedName("episodes_count")
        var episodesCount: Int? = 0,

        @SerializedName("featured")
        var isFeatured: Boolean = false,

        @SerializedName("trailer_video_id")
        var trailerId: Long? = null,

        @SerializedName("page_url")
        override var pageUrl: String? = null,

        @SerializedName("thumbnail_type")
        var thumbnailType: ThumbnailType? = null,

        @SerializedName("metadata")
        override val metadata: Metadata? = null

) : Item, MetadataHolder {

    // Falls back to the title when no analytics title has been set
    var analyticsTitle: String? = null
        get() {
            // The title is read on each get, so a later change to title shows through for as long
            // as the backing field stays null.
            return field ?: title
        }
}
