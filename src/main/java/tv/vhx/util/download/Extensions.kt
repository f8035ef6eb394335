/*
 * Download helpers. They map a download state and its unmet requirements to an icon, grey out a
 * progress bar's progress layer on a white background, flag subtitle-related errors by their text,
 * and add the immutable PendingIntent flag on API 23 and above.
 */
package tv.vhx.util.download

import android.app.PendingIntent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.widget.ProgressBar
import com.google.android.exoplayer2.upstream.HttpDataSource
import tv.vhx.R
import tv.vhx.util.Branded

/**
 * Download Helpers
 * **/

fun resolveDownloadIconResource(state: Int?,
                                notMetRequirements: Int = DLManager.notMetRequirements): Int? {
    // Any unmet network requirement (bits 1 and 2)
    val requiresWifi = notMetRequirements and 3 > 0

    // Example: state 0 with notMetRequirements 2 gives 2 and 3 = 2, so ic_sync_wifi; with 4 it
    // gives 0, so ic_sync_stop. A null state shows ic_sync_down, and unlisted states return null.
    return when (state) {
        3 -> R.drawable.ic_offline_remove
        0 -> if (requiresWifi) R.drawable.ic_sync_wifi else R.drawable.ic_sync_stop
        null, 5, 4, 1 -> R.drawable.ic_sync_down
        7, 2 -> R.drawable.ic_sync_stop
        else -> null
    }
}

/**
 * The layer of the progress LayerDrawable that receives the grey filter; nothing happens if the
 * drawable is not a LayerDrawable.
 */
const val PROGRESS_INDEX = 1

// Guarantees that the progress bar is visible over the background color
fun ProgressBar.enforceProgressIsVisible(parentBackgroundColor: Int = Branded.progressBarColor) {
    (this.progressDrawable as? LayerDrawable)?.getDrawable(PROGRESS_INDEX)?.let { progressDrawable ->
        if (parentBackgroundColor == Color.WHITE) {
            // Only exact white triggers the grey filter; any other colour leaves the layer's
            // current filter unchanged.
            val filter = PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
            progressDrawable.colorFilter = filter
        }
    }
}

/**
 * Exception Helpers
 * **/

private fun mentionsSubtitle(string: String?): Boolean = string?.contains("vtt") == true || string?.contains("srt") == true

val Exception.isSubtitlesRelated: Boolean
    get() {
        val message = this.message
        val cause = this.cause
        // The match is a case-sensitive substring check on the message, on the cause's message
        // and, when the cause is an HTTP response code failure, on the requested URI.
        val causeUrl = (cause as? HttpDataSource.InvalidResponseCodeException)?.dataSpec?.uri?.toString()

        return mentionsSubtitle(message) || mentionsSubtitle(cause?.message) || mentionsSubtitle(causeUrl)
    }

/**
 * Int Helpers
 * **/

fun Int.orImmutableFlag(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        this or PendingIntent.FLAG_IMMUTABLE
    }
    else {
        this
    }
}
