/*
 * Presents a video that belongs to a live event as an OttVideo, so it can be used wherever a plain
 * video is expected. Title, description, metadata, page URL, product ids and the free flag come
 * from the live event only while the wrapped video's id matches the event's latest video;
 * otherwise they come from the video itself. Every other member except createdAt and liveEventId
 * is forwarded to the video. All getters are recomputed on each read, so nothing is cached.
 */
package tv.vhx.api.models.live

import com.vimeo.player.ott.models.video.OttVideo

/**
 * Wraps a video of a [LiveEvent]. Live event metadata is favored unless the
 * video is not the latest video of the live event.
 */
data class LiveEventVideo(
    override val video: OttVideo,
    val liveEvent: LiveEvent
) : OttVideo {

    /**
     * Uses the video's own live event id, and the wrapper's event id only when the video has none.
     */
    override val liveEventId get() = video.liveEventId ?: liveEvent.id

    /**
     * Unlike the fields below, creation time ignores isLatestVideo and always reports the event's
     * date.
     */
    override val createdAt get() = liveEvent.createdAt

    override val title get() = if (isLatestVideo) liveEvent.title else video.title

    override val description get() = if (isLatestVideo) liveEvent.description else video.description

    override val metadata get() = if (isLatestVideo) liveEvent.metadata else video.metadata

    override val pageUrl get() = if (isLatestVideo) liveEvent.pageUrl else video.pageUrl

    override val productIds get() = if (isLatestVideo) liveEvent.productIds else video.productIds

    override val isFree get() = if (isLatestVideo) liveEvent.isFree else video.isFree

    val isLatestVideo get() = video.id == liveEvent.latestVideo?.id

    /* derived from video */

    override val advertising get() = video.advertising
    override val canonicalCollectionId get() = video.canonicalCollectionId
    override val commentsEnabled get() = video.commentsEnabled
    override val contentType get() = video.contentType
    override val customAdsUrl get() = video.customAdsUrl
    override val duration get() = video.duration
    override val has4kBadge get() = video.has4kBadge
    override val has51AudioBadge get() = video.has51AudioBadge
    override val hasHdrBadge get() = video.hasHdrBadge
    override val id get() = video.id
    override val liveStatus get() = video.liveStatus
    override val playbackFeatures get() = video.playbackFeatures
    override fun getPlaybackInfoBuilder() = video.getPlaybackInfoBuilder()
    override val scheduledAt get() = video.scheduledAt
    override val shortDescription get() = video.shortDescription
    override val siteId get() = video.siteId
    override val slug get() = video.slug
    override val thumbnails get() = video.thumbnails
    override val trailer get() = video.trailer
    override val updatedAt get() = video.updatedAt

    override val isLiveDvr get() = video.isLiveDvr
    override val isLiveVideo get() = video.isLiveVideo
}
