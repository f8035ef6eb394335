/*
 * Lists the text tracks passed in the fragment's arguments as a leanback guided step, with a
 * leading option that turns subtitles off, and reports the picked track index. Each action's id is
 * the track's index in the argument list, and the off option uses -1. The listener therefore
 * receives either -1 or a track position. The current track is read from the arguments, then
 * checked and preselected.
 */
package tv.vhx.tv.player

import android.os.Bundle
import android.view.View

import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction

import tv.vhx.R
import tv.vhx.VHXApplication

class TvSubtitlePickerFragment : GuidedStepSupportFragment() {

    var onDismissListener: (() -> Unit)? = null
    var subtitleSelectedListener: ((Int) -> Unit)? = null

    private val subtitles: List<String> by lazy {
        arguments?.getStringArrayList("text_track_array") ?: emptyList()
    }

    private val currentIndex: Int by lazy {
        // Without arguments, or without this key, the value is 0. The first track is then marked
        // as current, not the off option.
        arguments?.getInt("current_text_track_index") ?: 0
    }

    private val noneLabel = VHXApplication.getString(R.string.video_player_dialog_select_subtitle_disable_option_text)

    override fun onProvideTheme(): Int = R.style.AppTheme_LeanbackWizard

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val title = getString(R.string.video_player_dialog_select_subtitle_title_text)
        return GuidanceStylist.Guidance(title, "", "", null)
    }

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        add(actions, noneLabel, -1)

        subtitles.forEachIndexed { index, title ->
            add(actions, title, index)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Position 0 holds the "none" option, so track positions are shifted by one
        setSelectedActionPosition(currentIndex + 1)
    }

    override fun onGuidedActionClicked(action: GuidedAction?) {
        // A null action falls back to the current index, so the existing choice is reported again.
        subtitleSelectedListener?.invoke(action?.id?.toInt() ?: currentIndex)
        finishGuidedStepSupportFragments()
    }

    override fun onDestroy() {
        onDismissListener?.invoke()
        super.onDestroy()
    }

    private fun add(actions: MutableList<GuidedAction>, title: String, index: Int) {
        val action = GuidedAction.Builder(activity)
            .title(title)
            .id(index.toLong())
            .checked(index == currentIndex)
            .build()
        actions.add(action)
    }
}
