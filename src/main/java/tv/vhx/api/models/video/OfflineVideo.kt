/*
 * OfflineVideo holds a downloaded video's OttVideo metadata together with its download state, and
 * gives fixed values for the live and advertising fields. getPlaybackInfoBuilder turns these
 * values into a PlaybackInfo.Builder that streams from legacyPath and carries the DRM license
 * data. equals and hashCode are written by hand over the same set of fields. They compare the
 * license id byte array by content and compare duration by its seconds.
 */
package tv.vhx.api.models.video

import com.vimeo.player.core.ImmutableStreamProvider
import com.vimeo.player.core.PlaybackInfo
import com.vimeo.player.core.Stream
import com.vimeo.player.ott.models.video.Advertising
import com.vimeo.player.ott.models.video.Duration
import com.vimeo.player.ott.models.video.LiveStatus
import com.vimeo.player.ott.models.video.OttVideo
import com.vimeo.player.ott.models.video.metadata.Metadata
import java.util.Date
import tv.vhx.api.models.ThumbnailsImp
import tv.vhx.api.models.item.descriptionPlainText
import tv.vhx.api.models.item.listThumbnailOrBlank
import tv.vhx.util.Branded

/**
 * Only id and the download fields have defaults. For example, a new instance starts with
 * legacyDownloadId -1, legacyStatus QUEUED and zero byte counts. The OttVideo fields without
 * defaults, such as title and duration, must always be passed in.
 */
public data class OfflineVideo(
    override val id: Long = 0,
    val parentName: String? = null,
    val licenseUrl: String? = null,
    val drmExpirationDate: Long = 0,
    val downloadOrder: Int = 0,

    val legacyOfflineLicenseId: ByteArray? = null,

    val legacyPath: String? = null,

    val legacyDownloadId: Long = -1,

    val legacyTotalBytes: Long = 0,

    val legacyCurrentBytes: Long = 0,

    val legacyStatus: DownloadStatus = DownloadStatus.QUEUED,

    override val description: String?,
    override val shortDescription: String?,
    override val pageUrl: String?,
    override val thumbnails: ThumbnailsImp?,
    override val title: String,
    override val commentsEnabled: Boolean,

    override val duration: Duration,

    override val isFree: Boolean,
    override val slug: String?,
    override val productIds: List<Long>? = emptyList(),
    override val canonicalCollectionId: Long,
    override val metadata: Metadata? = null
) : OttVideo {

    /**
     * The fields declared in the body are not constructor parameters, so copy() cannot set them.
     * Several of them still take part in equals and hashCode.
     */
    override val advertising: Advertising? = null

    override val customAdsUrl: String? = null

    override val isLiveDvr: Boolean = false

    override val isLiveVideo: Boolean = false

    override val liveEventId: Long? = null

    override val liveStatus: LiveStatus? = null

    override val playbackFeatures: List<String>? = null

    override val scheduledAt: Date? = null

    override val trailer: Boolean = false

    /**
     * These two timestamps are set when each instance is constructed and are left out of equals
     * and hashCode. Two copies built at different moments can therefore still compare equal.
     */
    override val createdAt: Date = Date()

    override val updatedAt: Date = Date()

    /**
     * This value is read from Branded when the object is constructed, and equals compares it.
     * Instances built under different site ids are therefore never equal.
     */
    override val siteId: Long = Branded.siteId.toLong()

    /**
     * This is true only when licenseUrl contains a non-whitespace character. For example, null, ""
     * and "  " all give false.
     */
    val hasDrm: Boolean get() = !licenseUrl.isNullOrBlank()
    val isCompleted: Boolean get() = legacyStatus == DownloadStatus.COMPLETED

    override fun getPlaybackInfoBuilder(): PlaybackInfo.Builder {
        // The builder is returned without calling build, so callers can set more options first.
        // The description goes through descriptionPlainText and the thumbnail through
        // listThumbnailOrBlank rather than the raw fields.
        return PlaybackInfo.Builder(ImmutableStreamProvider(Stream(legacyPath)))
            .setVideoId(id)
            .setVideoTitle(title)
            .setVideoDescription(descriptionPlainText)
            .setVideoDuration(duration)
            .setVideoThumbnail(listThumbnailOrBlank)
            .setDrmLicenseUrl(licenseUrl)
            .setOfflineLicenseId(legacyOfflineLicenseId)
    }

    /**
     * This is overridden because a data class would compare the ByteArray field by reference. Any
     * field added to the constructor has to be added here and in hashCode by hand.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OfflineVideo) return false
        if (id != other.id) return false
        if (parentName != other.parentName) return false
        if (licenseUrl != other.licenseUrl) return false
        // Both null counts as equal, and only one null counts as unequal. Otherwise contentEquals
        // compares the bytes, so two separate arrays holding the same bytes match.
        if (legacyOfflineLicenseId != null) {
            if (other.legacyOfflineLicenseId == null) return false
            if (!legacyOfflineLicenseId.contentEquals(other.legacyOfflineLicenseId)) return false
        } else if (other.legacyOfflineLicenseId != null) return false
        if (drmExpirationDate != other.drmExpirationDate) return false
        if (legacyPath != other.legacyPath) return false
        if (legacyDownloadId != other.legacyDownloadId) return false
        if (downloadOrder != other.downloadOrder) return false
        if (legacyTotalBytes != other.legacyTotalBytes) return false
        if (legacyCurrentBytes != other.legacyCurrentBytes) return false
        if (legacyStatus != other.legacyStatus) return false
        if (canonicalCollectionId != other.canonicalCollectionId) return false
        if (description != other.description) return false
        if (pageUrl != other.pageUrl) return false
        if (thumbnails != other.thumbnails) return false
        if (title != other.title) return false
        if (advertising != other.advertising) return false
        if (commentsEnabled != other.commentsEnabled) return false
        if (customAdsUrl != other.customAdsUrl) return false
        // This compares only the seconds value, so Duration instances that differ in anything else
        // still count as equal here.
        if (duration.seconds != other.duration.seconds) return false
        if (isFree != other.isFree) return false
        if (metadata != other.metadata) return false
        if (productIds != other.productIds) return false
        if (shortDescription != other.shortDescription) return false
        if (siteId != other.siteId) return false
        if (slug != other.slug) return false
        if (liveStatus != other.liveStatus) return false
        if (isLiveVideo != other.isLiveVideo) return false
        if (liveEventId != other.liveEventId) return false
        if (scheduledAt != other.scheduledAt) return false
        return trailer == other.trailer
    }

    /**
     * This covers exactly the fields that equals checks, so equal objects always hash equal. It
     * uses contentHashCode for the byte array and duration.seconds for the same reasons as equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (parentName?.hashCode() ?: 0)
        result = 31 * result + (licenseUrl?.hashCode() ?: 0)
        // A null license id adds 0. Otherwise the hash comes from the array's bytes, which matches
        // the content comparison in equals.
        result = 31 * result + (legacyOfflineLicenseId?.contentHashCode() ?: 0)
        result = 31 * result + drmExpirationDate.hashCode()
        result = 31 * result + (legacyPath?.hashCode() ?: 0)
        result = 31 * result + legacyDownloadId.hashCode()
        result = 31 * result + downloadOrder
        result = 31 * result + legacyTotalBytes.hashCode()
        result = 31 * result + legacyCurrentBytes.hashCode()
        result = 31 * result + legacyStatus.hashCode()
        result = 31 * result + canonicalCollectionId.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (pageUrl?.hashCode() ?: 0)
        result = 31 * result + (thumbnails?.hashCode() ?: 0)
        result = 31 * result + title.hashCode()
        result = 31 * result + (advertising?.hashCode() ?: 0)
        result = 31 * result + commentsEnabled.hashCode()
        result = 31 * result + (customAdsUrl?.hashCode() ?: 0)
        result = 31 * result + duration.seconds.hashCode()
        result = 31 * result + isFree.hashCode()
        result = 31 * result + (metadata?.hashCode() ?: 0)
        result = 31 * result + (productIds?.hashCode() ?: 0)
        result = 31 * result + (shortDescription?.hashCode() ?: 0)
        result = 31 * result + siteId.hashCode()
        result = 31 * result + (slug?.hashCode() ?: 0)
        result = 31 * result + (liveStatus?.hashCode() ?: 0)
        result = 31 * result + isLiveVideo.hashCode()
        result = 31 * result + (scheduledAt?.hashCode() ?: 0)
        result = 31 * result + (liveEventId?.hashCode() ?: 0)
        result = 31 * result + trailer.hashCode()
        return result
    }
}
