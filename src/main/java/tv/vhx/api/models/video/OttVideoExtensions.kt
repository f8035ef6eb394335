/*
 * Derived display values for OttVideo and Duration: a parent name, checks on live state,
 * clock-style and suffixed duration strings, and a comments URL built from the stored base URL.
 * The suffixes come from the application's string resources.
 */
package tv.vhx.api.models.video

import com.vimeo.player.ott.models.video.Duration
import com.vimeo.player.ott.models.video.LiveStatus
import com.vimeo.player.ott.models.video.OttVideo
import java.util.concurrent.TimeUnit
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.live.LiveEventVideo

val OttVideo.parentName: String
    get() = metadata?.parentName.orEmpty()

val OttVideo.isLiveOrPending: Boolean
    get() = isLiveVideo && liveStatus != LiveStatus.ENDED

val OttVideo.formattedDuration: String
    get() {
        // Splits the total seconds into clock fields. For example, 3725 seconds gives 01:02:05,
        // and 125 seconds gives 02:05 because the hour part is left out when it is zero. Hours are
        // not wrapped.
        val hours = TimeUnit.SECONDS.toHours(duration.seconds)
        val minutes = TimeUnit.SECONDS.toMinutes(duration.seconds) % 60
        val seconds = (duration.seconds % 60)
        val durationBuilder = StringBuilder()
        if (hours > 0) {
            durationBuilder.append(String.format("%02d:", hours))
        }
        return durationBuilder.append(String.format("%02d", minutes))
                .append(String.format(":%02d", seconds)).toString()
    }

fun Duration.getFormattedSuffixed(): String {
    // A negative duration gives an empty string.
    if (this.seconds < 0) {
        return ""
    }
    val hoursCount = this.hours
    val minutes = this.minutes % 60
    val seconds = this.seconds % 60
    val durationBuilder = StringBuilder()
    if (hoursCount >= 1) {
        durationBuilder.append(this.hours).append(VHXApplication.getString(R.string.general_time_duration_display_hours_format))
    }
    // Once minutes are shown the string ends, so seconds never follow minutes. For example, 1 hour
    // 5 minutes gives only the hours and minutes parts.
    if (minutes > 0) {
        durationBuilder.append(minutes).append(VHXApplication.getString(R.string.general_time_duration_display_minutes_format))
        return durationBuilder.toString()
    }
    // Seconds are added only when there is no minutes part and the hour count is at most one. For
    // example, 45 seconds gives only the seconds part, and 0 seconds gives an empty string.
    if (hoursCount <= 1 && seconds > 0) {
        durationBuilder.append(seconds).append(VHXApplication.res.getString(R.string.general_time_duration_display_seconds_format))
        return durationBuilder.toString()
    }
    return durationBuilder.toString()
}

val OttVideo.isLiveAndPendingOrEnded: Boolean
    get() {
        // A live video is counted only when its status is pending, preview or ended; any other
        // status gives false.
        return isLiveVideo && (liveStatus == LiveStatus.PENDING || liveStatus == LiveStatus.PREVIEW || liveStatus == LiveStatus.ENDED)
    }

val OttVideo.urlForComments: String
    get() {
        return "${VHXApplication.preferences.baseUrl}/videos/$id"
    }

val OttVideo.isLiveEventLatest: Boolean
    get() {
        // True for a LiveEventVideo flagged as latest, or for any live video that has a live event
        // id.
        return (this as? LiveEventVideo)?.isLatestVideo == true || (isLiveVideo && liveEventId != null)
    }
