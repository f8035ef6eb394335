/*
 * Shows a leanback guided step that lists every playback speed, preselects the speed stored in
 * preferences and reports the chosen speed to the caller. Each action's id is its speed's enum
 * ordinal, and onViewCreated and onGuidedActionClicked use that id to map actions back to speeds.
 * Callers set both listeners before the fragment is shown, and dismissal is reported from
 * onDestroy.
 */
package tv.vhx.tv.player

import android.os.Bundle
import android.view.View

import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.video.playback.preferences.PlaybackSpeed

class TvPlaybackSpeedPickerFragment : GuidedStepSupportFragment() {

    var onDismissListener: (() -> Unit)? = null
    var playbackSpeedSelectedListener: (PlaybackSpeed) -> Unit = {}

    override fun onProvideTheme(): Int = R.style.AppTheme_LeanbackWizard

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val title = getString(R.string.settings_option_video_playback_speed_text)
        return GuidanceStylist.Guidance(title, "", "", null)
    }

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        PlaybackSpeed.values().forEach {
            val action = GuidedAction.Builder(context)
                .title(it.nameRes)
                .id(it.ordinal.toLong())
                .build()
            actions.add(action)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val currentPlaybackSpeed = VHXApplication.preferences.getPlaybackSpeed()
        // Actions are matched by their ordinal id. If nothing matches, indexOfFirst returns -1 and
        // the default selection is left as it is.
        val index = actions.indexOfFirst { it.id == currentPlaybackSpeed.ordinal.toLong() }
        if (index != -1) {
            setSelectedActionPosition(index)
        }
    }

    override fun onGuidedActionClicked(action: GuidedAction?) {
        // A null action or an unknown id finds no speed. The listener is then skipped, but the
        // step is still closed.
        val playbackSpeed = PlaybackSpeed.values().find { action != null && it.ordinal.toLong() == action.id }
        if (playbackSpeed != null) {
            playbackSpeedSelectedListener.invoke(playbackSpeed)
        }
        finishGuidedStepSupportFragments()
    }

    override fun onDestroy() {
        onDismissListener?.invoke()

        super.onDestroy()
    }
}
