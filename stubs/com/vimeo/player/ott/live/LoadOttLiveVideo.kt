// Stand-in for the maker's player SDK (com.vimeo.player.ott.live), written from this app's callers only.
@file:JvmName("OttLiveVideoLoader")
package com.vimeo.player.ott.live

import com.vimeo.player.core.PlaybackInfo
import com.vimeo.player.core.VimeoVideoPlayer
import com.vimeo.player.ott.models.video.OttVideoInfo
import com.vimeo.player.ott.models.video.OttVideo

/**
 * Plays a live video on [vimeoVideoPlayer]: makes an [OttLiveStreamManager] listening to the player,
 * starts it on the video's known live status, and returns it (destroy it when done).
 */
fun loadOttLiveVideo(
    videoInfo: OttVideo,
    vimeoVideoPlayer: VimeoVideoPlayer,
    playbackInfoBuilderAdjustments: (OttVideoInfo) -> PlaybackInfo,
    ottLiveStreamEventObserver: (OttLiveStreamManager.LiveEvent) -> Unit,
): OttLiveStreamManager {
    val manager = OttLiveStreamManager(videoInfo, { playbackInfoBuilderAdjustments(videoInfo) }, vimeoVideoPlayer, ottLiveStreamEventObserver)
    vimeoVideoPlayer.addVideoPlayerListener(manager)
    videoInfo.liveStatus?.let { manager.loadLiveStatus(it) }
    return manager
}
