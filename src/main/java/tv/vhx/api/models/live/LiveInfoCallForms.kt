package tv.vhx.api.models.live

import com.vimeo.player.ott.models.video.OttVideo

// Property forms of getLiveInfo(), for the callers that use them.

val OttVideo.liveInfo: LiveInfo?
    @JvmName("liveInfoOf")
    get() = getLiveInfo()

val LiveEvent.liveInfo: LiveInfo?
    @JvmName("liveInfoOf")
    get() = getLiveInfo()
