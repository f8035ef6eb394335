/*
 * Lists offline download quality levels, each capped in pixels on the video's shorter side, with a
 * display name and a string resource.
 */
package tv.vhx.api.models.video

import tv.vhx.R

enum class DownloadQuality(val maxSmallerDimension: Int) {

    HIGH(1080),
    MEDIUM(540),
    LOW(360);

    /**
     * Chosen by the dimension value, so any value other than 540 or 360 reads as High.
     */
    override fun toString() = when (maxSmallerDimension) {
        MEDIUM.maxSmallerDimension -> "Medium"
        LOW.maxSmallerDimension -> "Low"
        else -> "High"
    }

    val entryName: Int
        get() = when (this) {
            HIGH -> R.string.settings_download_quality_option_high_text
            MEDIUM -> R.string.settings_download_quality_option_medium_text
            LOW -> R.string.settings_download_quality_option_low_text
        }

    companion object {
        /**
         * Matches against toString, so only exactly "High", "Medium" or "Low" succeed,
         * case-sensitive; anything else gives null.
         */
        fun from(name: String): DownloadQuality? {
            for (quality in values()) {
                if (name == quality.toString()) {
                    return quality
                }
            }
            return null
        }
    }
}
