/*
 * Derives LiveInfo for videos: an event's latest video gives the event's recurring info, a plain
 * live video gives one-off info, and others give null.
 */
@file:JvmName("LiveInfoKt")

package tv.vhx.api.models.live

import com.vimeo.player.ott.models.video.OttVideo
import tv.vhx.api.models.video.getFormattedSuffixed

fun OttVideo.getLiveInfo(): LiveInfo? = when {
    this is LiveEventVideo && isLatestVideo -> liveEvent.getLiveInfo()
    isLiveVideo -> liveStatus?.let { status -> LiveInfo(false, scheduledAt, status, duration.getFormattedSuffixed()) }
    else -> null
}

fun LiveEvent.getLiveInfo(): LiveInfo? = latestVideo?.let {
    LiveInfo(true, it.scheduledAt, it.status)
}
