/*
 * Shortcut that passes a LiveInfo to LiveBadgeViewStateFactory; showDescription defaults to false.
 */
package tv.vhx.ui.live

import tv.vhx.api.models.live.LiveInfo

fun LiveInfo.toLiveBadgeViewState(showDescription: Boolean = false): ThumbLiveBadgeState =
    LiveBadgeViewStateFactory.fromLiveInfo(this, showDescription)
