package tv.vhx.util

import java.util.Locale
import java.util.concurrent.TimeUnit

object TimecodeFormatter {

    /**
     * Formats a position as a timecode with the fields the duration needs: "H:MM:SS" when the
     * duration reaches an hour, "M:SS" otherwise, e.g. 65 000 ms of 10 min gives "1:05" and of
     * 2 h gives "0:01:05". Negative values count as zero.
     */
    fun formatWithDuration(positionMs: Long, durationMs: Long): String {
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(positionMs.coerceAtLeast(0))
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0 || durationMs >= TimeUnit.HOURS.toMillis(1)) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%d:%02d", minutes, seconds)
        }
    }
}
