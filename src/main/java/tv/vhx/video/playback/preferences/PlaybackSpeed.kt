/*
 * Lists the six playback speeds, each with a label string resource, a rate multiplier and an icon.
 * The companion object maps a raw Float rate back to an entry or its position.
 */
package tv.vhx.video.playback.preferences

import androidx.annotation.DrawableRes
import tv.vhx.R
import tv.vhx.VHXApplication

enum class PlaybackSpeed(val nameRes: Int, val value: Float, @DrawableRes val drawableRes: Int) {
    X0_5(R.string.setting_playback_speed_050x_text, 0.5f, R.drawable.tv_playback_speed_0_5x_icon),
    X0_75(R.string.setting_playback_speed_075x_text, 0.75f, R.drawable.tv_playback_speed_0_75x_icon),
    X1(R.string.settings_option_video_playback_speed_normal_text, 1f, R.drawable.tv_playback_speed_icon),
    X1_25(R.string.setting_playback_speed_125x_text, 1.25f, R.drawable.tv_playback_speed_1_25x_icon),
    X1_50(R.string.setting_playback_speed_150x_text, 1.5f, R.drawable.tv_playback_speed_1_5x_icon),
    X2(R.string.setting_playback_speed_2x_text, 2f, R.drawable.tv_playback_speed_2x_icon);

    companion object {
        /**
         * Float equality must be exact, and first throws NoSuchElementException when no entry
         * matches, for example 1.75f.
         */
        fun valueOf(value: Float) = values().first { it.value == value }
        /**
         * Never fails: an unknown rate falls back to X1's ordinal, so 1.75f gives 2 and 1.25f
         * gives 3.
         */
        fun indexOf(value: Float): Int {
            return values()
                .indexOfFirst { it.value == value }
                .takeIf { it >= 0 } ?: X1.ordinal
        }
    }

    /**
     * Returns the localized label rather than the constant name.
     */
    override fun toString(): String {
        return VHXApplication.getString(nameRes)
    }
}
