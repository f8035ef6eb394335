/*
 * Each object pairs string resources with a builder that looks up the string through
 * VHXApplication and fills the number in with String.format. Count labels use the singular only
 * for exactly 1 and the plural otherwise, so build(0) and build(-1) get the plural.
 */
package tv.vhx.ui.label

import androidx.annotation.StringRes
import tv.vhx.R
import tv.vhx.VHXApplication

/**
 * Count and number labels ("1 video", "3 episodes", "Season 2", "Episode 5") from the string
 * resources; the singular string is used for exactly 1.
 */
object LabelsBuilder {

    abstract class CountLabel(@StringRes private val singular: Int, @StringRes private val plural: Int) {
        /**
         * For example, Episodes.build(3) fills 3 into the plural episode string, and
         * Episodes.build(1) fills 1 into the singular one.
         */
        fun build(count: Int): String =
            String.format(VHXApplication.getString(if (count == 1) singular else plural), count)
    }

    abstract class NumberLabel(@StringRes private val format: Int) {
        /**
         * There is a single format and no plural choice, so SeasonName.build(1) and build(2) use
         * the same string.
         */
        fun build(number: Int): String = String.format(VHXApplication.getString(format), number)
    }

    object Items : CountLabel(R.string.general_item_detail_item_text, R.string.general_item_detail_item_plural_text)

    object Videos : CountLabel(R.string.general_item_detail_video_text, R.string.general_item_detail_video_plural_text)

    object Episodes : CountLabel(R.string.general_item_detail_episode_text, R.string.general_item_detail_episode_plural_text)

    object Seasons : CountLabel(R.string.general_item_detail_season_text, R.string.general_item_detail_season_plural_text)

    object Collections : CountLabel(R.string.general_item_detail_collection_text, R.string.general_item_detail_collection_plural_text)

    object SeasonName : NumberLabel(R.string.general_item_detail_season_number_suffix_text)

    object EpisodeName : NumberLabel(R.string.general_item_detail_episode_number_suffix_text)
}
