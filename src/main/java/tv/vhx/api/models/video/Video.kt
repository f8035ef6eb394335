/*
 * Gson-mapped video model for OttVideo and MetadataHolder, with each serialized field bound to its
 * JSON key and its default kept when the key is absent. It builds the player's playback info from
 * its own fields, and two videos are equal when their ids match.
 */
package tv.vhx.api.models.video

import com.google.gson.annotations.SerializedName
import com.vimeo.player.core.PlaybackInfo
import com.vimeo.player.ott.models.video.Advertising
import com.vimeo.player.ott.models.video.Duration
import com.vimeo.player.ott.models.video.LiveStatus
import com.vimeo.player.ott.models.video.OttStreamProvider
import com.vimeo.player.ott.models.video.OttVideo
import java.util.Date
import tv.vhx.api.models.ThumbnailsImp
import tv.vhx.api.models.item.MetadataHolder

open class Video : OttVideo, MetadataHolder {

    @SerializedName("canonical_collection_id")
    override var canonicalCollectionId: Long? = null
    var canonicalCollection: Metadata.CanonicalCollection? = null

    @SerializedName("comments_enabled")
    override var commentsEnabled: Boolean = false

    @SerializedName("created_at")
    override var createdAt: Date = Date()

    @SerializedName("updated_at")
    override var updatedAt: Date = Date()

    @SerializedName("scheduled_at")
    override var scheduledAt: Date? = null

    @SerializedName("description")
    override var description: String? = null

    @SerializedName("duration")
    override var duration: Duration = Duration.UNKNOWN

    @SerializedName("id")
    override var id: Long = 0

    @SerializedName("is_free")
    override var isFree: Boolean = false

    @SerializedName("page_url")
    override var pageUrl: String? = null

    @SerializedName("product_ids")
    override var productIds: List<Long>? = null

    @SerializedName("short_description")
    override var shortDescription: String? = null

    @SerializedName("slug")
    override var slug: String? = null

    @SerializedName("thumbnails")
    override var thumbnails: ThumbnailsImp? = null

    @SerializedName("title")
    override var title: String? = null

    @SerializedName("trailer")
    override var trailer: Boolean = false

    @SerializedName("live_video")
    override var isLiveVideo: Boolean = false

    @SerializedName("live_event_id")
    override var liveEventId: Long? = null

    @SerializedName("live_status")
    override var liveStatus: LiveStatus? = null

    @SerializedName("live_dvr")
    override var isLiveDvr: Boolean = false

    @SerializedName("metadata")
    override var metadata: com.vimeo.player.ott.models.video.metadata.Metadata? = null

    @SerializedName("site_id")
    override var siteId: Long? = null

    @SerializedName("advertising")
    override var advertising: Advertising? = null

    @SerializedName("playback_features")
    override var playbackFeatures: List<String>? = null

    override val customAdsUrl: String?
        get() = metadata?.customAdLink

    override fun getPlaybackInfoBuilder(): PlaybackInfo.Builder {
        // The stream provider is keyed by id. The metadata ads link comes first, and the builder
        // falls back to the stream provider's ads URL only when that link is null. The thumbnail
        // is the medium 16:9 image when it exists.
        return PlaybackInfo.Builder(OttStreamProvider(id))
                .setVideoId(id)
                .setVideoTitle(title)
                .setVideoDescription(description)
                .setVideoThumbnail(thumbnails?.aspectRatio16by9?.medium)
                .setVideoDuration(duration)
                .setAdsUrl(customAdsUrl)
                .useAdsUrlFromStreamProvider(customAdsUrl == null)
                .setLiveInfo(isLiveOrPending, isLiveDvr)
    }

    private val isLiveOrPending: Boolean
        get() = isLiveVideo && liveStatus != LiveStatus.ENDED

    val parentName: String
        get() = metadata?.parentName.orEmpty()

    override fun equals(other: Any?): Boolean {
        // Any OttVideo is accepted, not just Video, so a Video equals another OttVideo type that
        // has the same id.
        if (other !is OttVideo) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override val hasInteractiveMetadata: Boolean
        get() = canonicalCollectionId != null || super<MetadataHolder>.hasInteractiveMetadata

    override fun toString(): String {
        // For example, id 42 with title Intro gives "42 Intro", and a null title prints as "null".
        return id.toString() + " " + title
    }
}
