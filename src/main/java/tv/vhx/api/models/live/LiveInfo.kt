/*
 * Holds the scheduling state of a live stream and turns it into user-facing text or a calendar
 * insertion intent. createCalendarIntent needs a schedule date and books a fixed one-hour slot
 * from it. getDescription picks a localized string from the status and the schedule date,
 * comparing the date with the clock at call time, so the same instance can yield different text
 * later.
 */
package tv.vhx.api.models.live

import android.content.Intent
import android.provider.CalendarContract
import com.vimeo.player.ott.models.video.LiveStatus
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.util.DateUtils
import tv.vhx.util.time.ReadableRelativeTimeSpan
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * isRecurring is true when built from a LiveEvent and false for a standalone live video, and only
 * the latter passes a duration.
 */
data class LiveInfo(
    val isRecurring: Boolean,
    val scheduleDate: Date?,
    val status: LiveStatus?,
    val duration: String? = null
) {
    fun createCalendarIntent(title: String, description: String): Intent? {
        return if (scheduleDate != null) {
            val beginTime = Calendar.getInstance().apply { time = scheduleDate }
            // The end is the start plus one hour, so a 19:00 start yields a 20:00 end whatever the
            // stream's duration.
            val endTime = Calendar.getInstance().apply { time = Date(scheduleDate.time + TimeUnit.HOURS.toMillis(1)) }
            Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.timeInMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.timeInMillis)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, description)
        } else {
            // Without a schedule date no calendar entry can be built, so callers get null.
            null
        }
    }

    fun getDescription(): String {
        return when {
            status == LiveStatus.STARTED -> {
                VHXApplication.getString(R.string.browse_featured_live_event_has_started_text)
            }
            // Reached for ended events or any not-started event with a known date; a null status
            // with no date falls to the last branch.
            status == LiveStatus.ENDED || scheduleDate != null -> {
                when {
                    // The outer branch guarantees ended or dated, so this test is true exactly for
                    // ended events, and dated ones not yet ended go to the countdown.
                    status == LiveStatus.ENDED || scheduleDate == null -> {
                        when {
                            scheduleDate == null -> VHXApplication.getString(R.string.browse_featured_live_ended_no_date_text)
                            // With a blank or missing duration, the duration and separator prefix
                            // of the next branch is dropped.
                            duration.isNullOrBlank() -> String.format(Locale.US, VHXApplication.getString(R.string.browse_featured_live_ended_text), DateUtils.getFormattedDateTime(scheduleDate))
                            else -> "$duration ${VHXApplication.getString(R.string.live_separator)} ${String.format(Locale.US, VHXApplication.getString(R.string.browse_featured_live_ended_text), DateUtils.getFormattedDateTime(scheduleDate))}"
                        }
                    }
                    else -> {
                        // Milliseconds until the scheduled start, negative once that time has
                        // passed.
                        val difference = scheduleDate.time - Date().time
                        when {
                            // toDays truncates, so a start 30 hours away gives 1 and shows the
                            // full date, while 23 hours gives 0 and falls through.
                            TimeUnit.MILLISECONDS.toDays(difference) > 0 -> String.format(Locale.US, VHXApplication.getString(R.string.browse_featured_live_start_datetime_text), DateUtils.getFormattedDateTime(scheduleDate))
                            // A past start that has not reported STARTED or ENDED reads as not
                            // started, but -500 ms truncates to 0 seconds and reaches the next
                            // branch instead.
                            TimeUnit.MILLISECONDS.toSeconds(difference) < 0 -> VHXApplication.getString(R.string.browse_featured_live_event_not_started_yet_text)
                            // Under a minute away, e.g. 45000 ms gives 45 seconds; anything from a
                            // minute up to a day shows a relative span below.
                            TimeUnit.MILLISECONDS.toSeconds(difference) < 60 -> String.format(VHXApplication.getString(R.string.browse_featured_live_starting_soon_text), DateUtils.getFormattedTime(scheduleDate))
                            else -> String.format(Locale.US, VHXApplication.getString(R.string.browse_featured_live_start_time_today_text), ReadableRelativeTimeSpan.fromMilliseconds(difference), DateUtils.getFormattedDateTime(scheduleDate))
                        }
                    }
                }
            }
            else -> {
                // No started or ended status and no date, including a null status.
                VHXApplication.getString(R.string.browse_featured_live_event_not_started_yet_text)
            }
        }
    }
}
