package tv.vhx.api.models.video

import com.vimeo.player.ott.models.video.OttVideo

// Other forms of the video extensions, for the callers that use them.

@JvmName("parentNameOf")
fun OttVideo.getParentName(): String = parentName
