/*
 * Stream quality caps, each pairing a maximum video height with a maximum bitrate, where HIGH uses
 * Int max values and so sets no limit. Each value maps to a display name and a string resource,
 * and from() maps back from either a name or a height.
 */
package tv.vhx.api.models.video

import tv.vhx.R

enum class StreamQuality private constructor(val maxVideoHeight: Int, val maxBitrate: Int) {

    HIGH(Integer.MAX_VALUE, Integer.MAX_VALUE),
    MEDIUM(540, 2_000_000),
    LOW(360, 1_000_000);

    override fun toString(): String {
        // The name is picked by height, so from(name) can round-trip these exact strings.
        return when (maxVideoHeight) {
            MEDIUM.maxVideoHeight -> "Medium"
            LOW.maxVideoHeight -> "Low"
            else -> "High"
        }
    }

    fun getEntryName(): Int {
        return when (this) {
            HIGH -> R.string.settings_stream_quality_option_auto_text
            MEDIUM -> R.string.settings_stream_quality_option_medium_text
            LOW -> R.string.settings_stream_quality_option_low_text
        }
    }

    companion object {
        fun from(name: String): StreamQuality? {
            return values().firstOrNull { name == it.toString() }
        }

        fun from(quality: Int): StreamQuality? {
            // Only exact height matches are found, so 480 gives null.
            return values().firstOrNull { quality == it.maxVideoHeight }
        }
    }
}
