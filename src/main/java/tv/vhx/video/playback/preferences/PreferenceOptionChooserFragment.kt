/*
 * A Fragment whose whole content is a PlaybackPreferencesView, with setState passing a state
 * through to that view.
 */
package tv.vhx.video.playback.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class PreferenceOptionChooserFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return PlaybackPreferencesView(inflater.context)
    }

    /**
     * Does nothing when the view doesn't exist yet or has been destroyed, so the state is dropped
     * without any error.
     */
    fun setState(state: PlaybackPreferencesView.State) {
        (view as? PlaybackPreferencesView)?.let {
            it.setState(state)
        }
    }

}
