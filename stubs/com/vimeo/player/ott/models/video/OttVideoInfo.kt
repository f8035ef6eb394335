// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video), written from this app's callers only.
package com.vimeo.player.ott.models.video

import com.vimeo.player.core.PlaybackInfo

/** What the player needs to play a video: the video, the products that unlock it, its playback info. */
interface OttVideoInfo {
    val productIds: List<Long>?
    val video: OttVideo
    fun getPlaybackInfoBuilder(): PlaybackInfo.Builder
}
