// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video), written from this app's callers only.
package com.vimeo.player.ott.models.video

import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.Thumbnails
import com.vimeo.player.ott.models.video.metadata.Metadata
import java.util.Date

/** A playable video of the catalogue. */
interface OttVideo : Item, OttVideoInfo {
    override val id: Long
    override val title: String?
    override val description: String?
    val metadata: Metadata?
    override val pageUrl: String?
    override val productIds: List<Long>?
    val isFree: Boolean
    val advertising: Advertising?
    val canonicalCollectionId: Long?
    val commentsEnabled: Boolean
    val customAdsUrl: String?
    val duration: Duration
    val liveEventId: Long?
    val liveStatus: LiveStatus?
    override val playbackFeatures: List<String>?
    val scheduledAt: Date?
    val shortDescription: String?
    override val siteId: Long?
    val slug: String?
    override val thumbnails: Thumbnails?
    val trailer: Boolean
    override val updatedAt: Date
    override val createdAt: Date
    val isLiveDvr: Boolean
    val isLiveVideo: Boolean

    /** A video is its own playback info. */
    override val video: OttVideo get() = this

    /** What kind of content this is, as analytics report it. */
    val contentType: ContentType
        get() = when {
            trailer -> ContentType.TRAILER
            isLiveVideo -> ContentType.LIVE
            else -> ContentType.VOD
        }

    enum class ContentType(val value: String) {
        VOD("vod"),
        LIVE("live"),
        TRAILER("trailer"),
    }
}
