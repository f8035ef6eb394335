/*
 * Maps a LiveInfo status onto one of three thumbnail badge states, with the description passed
 * along only when asked for.
 */
package tv.vhx.ui.live

import com.vimeo.player.ott.models.video.LiveStatus

import tv.vhx.api.models.live.LiveInfo

object LiveBadgeViewStateFactory {
    fun fromLiveInfo(liveInfo: LiveInfo, showDescription: Boolean): ThumbLiveBadgeState {
        // When showDescription is false, every state gets an empty description.
        val description = if (showDescription) liveInfo.getDescription() else ""

        // A null status is grouped with PENDING, PREVIEW and DISCONNECTED, all shown as Upcoming.
        return when (liveInfo.status) {
            null,
            LiveStatus.PENDING,
            LiveStatus.PREVIEW,
            LiveStatus.DISCONNECTED -> ThumbLiveBadgeState.Upcoming(description)
            LiveStatus.ENDED -> ThumbLiveBadgeState.Offline(description)
            LiveStatus.STARTED -> ThumbLiveBadgeState.Live(description)
        }
    }
}
