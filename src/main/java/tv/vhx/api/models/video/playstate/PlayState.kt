/*
 * Holds a video's playback state as deserialized from JSON and exposes it through OttPlayState,
 * storing times in seconds but reporting them in milliseconds.
 */
package tv.vhx.api.models.video.playstate

import com.google.gson.annotations.SerializedName
import com.vimeo.player.ott.models.video.OttPlayState
import java.util.concurrent.TimeUnit

data class PlayState(
        @SerializedName("video_id") override var videoId: Long = 0,
        @SerializedName("timecode") var timeCodeInSeconds: Long = 0,
        @SerializedName("duration") var durationInSeconds: Long = 0,
        @SerializedName("platform") var platform: String? = "",
        @SerializedName("timestamp") override var timestamp: Long = 0,
        @SerializedName("completed") override var completed: Boolean = false
) : OttPlayState {
    /**
     * Interface readers get milliseconds, so a stored timecode of 90 seconds reads as 90000.
     */
    override val timecode: Long
        get() = TimeUnit.SECONDS.toMillis(timeCodeInSeconds)

    /**
     * Converts the same way as timecode, so 3600 seconds reads as 3600000.
     */
    override val duration: Long
        get() = TimeUnit.SECONDS.toMillis(durationInSeconds)
}
