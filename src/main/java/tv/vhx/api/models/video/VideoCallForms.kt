package tv.vhx.api.models.video

import com.vimeo.player.ott.models.video.Duration
import com.vimeo.player.ott.models.video.OttVideo

// Other forms of the video extensions, for the callers that use them.

@JvmName("formattedDurationOf")
fun OttVideo.getFormattedDuration(): String = formattedDuration

@JvmName("parentNameOf")
fun OttVideo.getParentName(): String = parentName

val Duration.formattedSuffixed: String
    @JvmName("formattedSuffixedOf")
    get() = getFormattedSuffixed()
