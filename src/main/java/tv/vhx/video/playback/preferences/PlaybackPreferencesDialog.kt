/*
 * Shows a bottom sheet where the viewer changes playback settings for the current video:
 * background audio, looping, continuous playback, stream quality and speed. Once the view is
 * created, a main chooser fragment is placed in the container. When that chooser is resumed, it is
 * given preferences built from app preferences and the parent fragment's view model. Tapping a
 * list row pushes a second chooser onto the child back stack. Picking an option saves the app
 * preference and, for looping, quality and speed, also tells the playback control glue. Each back
 * stack change rebinds the main list so it shows current values.
 */
package tv.vhx.video.playback.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.video.StreamQuality
import tv.vhx.extension.stackTag
import tv.vhx.tv.home.settings.Preference
import tv.vhx.util.Branded
import tv.vhx.util.ui.dialog.RoundedBottomSheetDialogFragment
import tv.vhx.video.VideoDetailsViewModel
import tv.vhx.video.player.PlayerAdapter

class PlaybackPreferencesDialog : RoundedBottomSheetDialogFragment() {

    /**
     * The view model is shared with the parent fragment, so this dialog has to be shown as a child
     * fragment; requireParentFragment throws otherwise.
     */
    private val model: VideoDetailsViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun onStart() {
        super.onStart()
        // The inflated content's parent is the bottom sheet container that
        // BottomSheetBehavior.from needs. Expanding here opens the sheet fully instead of at its
        // peek height.
        val view = requireView().parent as View
        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(view)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateCardView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?) {
        inflater.inflate(R.layout.dialog_playback_settings, parent, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looking the chooser up by tag first reuses one restored by the fragment manager, so a
        // second main list is not stacked on top.
        val mainChooser = childFragmentManager.findFragmentByTag(MAIN_PREFERENCES) as? PreferenceOptionChooserFragment
            ?: PreferenceOptionChooserFragment().also { chooser ->
                childFragmentManager
                    .beginTransaction()
                    .add(R.id.fragmentContainer, chooser, MAIN_PREFERENCES)
                    .commit()
            }
        // Waits until the chooser is resumed, which is after the transaction above has run, before
        // handing it its state.
        mainChooser.lifecycleScope.launchWhenResumed {
            mainChooser.setState(buildState())
        }

        // Popping an option screen fires this listener. Every row of the main list is then rebound
        // with the VALUE_CHANGE payload, so a value picked on the pushed screen shows up. Nothing
        // happens if the main view is not a PlaybackPreferencesView or has no adapter.
        childFragmentManager.addOnBackStackChangedListener {
            val view = mainChooser.view as? PlaybackPreferencesView
            val adapter = view?.adapter ?: return@addOnBackStackChangedListener
            adapter.notifyItemRangeChanged(0, adapter.itemCount, VALUE_CHANGE)
        }
    }

    /**
     * mutableSetOf keeps insertion order, so rows appear in the order they are added. Looping
     * appears only when the branded flag is on and the stream is not live. Quality is left out
     * while casting. Speed is left out for live streams.
     */
    private fun buildState(): PlaybackPreferencesView.State {
        val preferences = mutableSetOf<Preference<*>>()

        // The key is empty, and the getter reads VHXApplication.preferences directly instead of
        // going through a shared Preference.
        preferences.add(
            Preference.BooleanPreference(
                VHXApplication.getString(R.string.settings_option_video_background_audio_text),
                key = "",
                getValue = { VHXApplication.preferences.backgroundAudio },
                setValue = { /* setValue is handled in toListPreference. */ },
                iconRes = R.drawable.icon_background_audio_setting
            ).toListPreference { backgroundAudio ->
                VHXApplication.preferences.backgroundAudio = backgroundAudio
            }
        )

        if (Branded.enableLoopPlaybackUi && !model.playbackControlGlue.playerAdapter.isLive) {
            preferences.add(
                Preference.BooleanPreference(
                    VHXApplication.getString(R.string.settings_option_video_loop_text),
                    key = Preference.loopVideos.key,
                    getValue = Preference.loopVideos.getValue,
                    setValue = { /* setValue is handled in toListPreference. */ },
                    iconRes = R.drawable.icon_loop_setting
                ).toListPreference { loop ->
                    VHXApplication.preferences.loopVideos = loop
                    // Besides saving the setting, this tells the glue, so the current player picks
                    // up the loop change.
                    model.playbackControlGlue.setLoopVideo(loop)
                }
            )
        }

        preferences.add(
            Preference.BooleanPreference(
                name = Preference.continuousPlayback.name,
                key = Preference.continuousPlayback.key,
                getValue = Preference.continuousPlayback.getValue,
                setValue = { /* setValue is handled in toListPreference. */ },
                iconRes = R.drawable.icon_continuous_playback_setting
            ).toListPreference { autoPlay ->
                VHXApplication.preferences.continuousPlayback = autoPlay
            }
        )

        // Every StreamQuality becomes an option. The current value and each option value are
        // localized display names, and that string match is how the chooser finds the selected
        // row.
        if (!model.playbackControlGlue.playerAdapter.isCasting) {
            preferences.add(
                Preference.ListPreference(
                    VHXApplication.getString(R.string.settings_option_stream_quality_text),
                    getValue = { VHXApplication.getString(VHXApplication.preferences.streamQuality.getEntryName()) },
                    options = StreamQuality.values().map { quality ->
                        Preference.ListPreference.Option(
                            VHXApplication.getString(quality.getEntryName()),
                            "",
                            getValue = { VHXApplication.getString(quality.getEntryName()) },
                            setValue = {
                                VHXApplication.preferences.setStreamQualityImmediate(quality.toString())
                                model.playbackControlGlue.streamStreamQuality(quality)
                            }
                        )
                    },
                    iconRes = R.drawable.icon_stream_quality_setting
                )
            )
        }
        
        // Speed values are compared as toString text, both for the current value and for each
        // option.
        if (!model.playbackControlGlue.playerAdapter.isLive) {
            preferences.add(
                Preference.ListPreference(
                    VHXApplication.getString(R.string.settings_option_video_playback_speed_text),
                    getValue = { VHXApplication.preferences.playbackSpeed.toString() },
                    options = PlaybackSpeed.values().map { playbackSpeed ->
                        Preference.ListPreference.Option(
                            playbackSpeed.toString(),
                            "",
                            getValue = { playbackSpeed.toString() },
                            setValue = {
                                VHXApplication.preferences.setPlaybackSpeedImmediate(playbackSpeed)
                                model.playbackControlGlue.setPlaybackSpeed(playbackSpeed.value)
                            }
                        )
                    },
                    iconRes = R.drawable.icon_playback_speed_setting
                )
            )
        }

        // The main list gets no title, a false flag, an empty close action and the shared click
        // listener. An option screen instead gets the preference name, true and a back stack pop.
        return PlaybackPreferencesView.State(
            null,
            false,
            { },
            preferences.toSet(),
            preferenceClickListener
        )
    }

    /**
     * A ListPreference opens a new chooser screen. Any other preference applies its setValue right
     * away. Every row built in buildState is a ListPreference.
     */
    private val preferenceClickListener: (Preference<*>, index: Int) -> Unit = { preference, index ->
        when (preference) {
            is Preference.ListPreference<*> -> {
                val nextChooser = PreferenceOptionChooserFragment()
                // The chooser is created here but filled only once it is resumed, after the
                // transaction below has added it.
                nextChooser.lifecycleScope.launchWhenResumed {
                    val nextView = nextChooser.view as? PlaybackPreferencesView
                    val nextAdapter = nextView?.adapter
                    if (nextAdapter != null) {
                        // For subtitles, the selection is the position of the selected text track
                        // in textTracks, and -1 when none is selected.
                        val selectedOptionIndex = if (preference.key == PlayerAdapter.Action.Subtitles.toString()) {
                            model.playbackControlGlue.playerAdapter.selectedTextTrack?.let { track ->
                                model.playbackControlGlue.playerAdapter.textTracks.indexOf(track)
                            } ?: -1 // -1 is for No Subtitles
                        } else {
                            val getOptionValue = preference.getValue
                            // Selects the first option whose value equals the preference's current
                            // value. For example, with background audio on, the options [true,
                            // false] give index 0. If nothing matches, the index is -1.
                            preference.options.indexOfFirst { it.getValue() == getOptionValue() }
                        }
                        nextAdapter.setSelectedIndex(selectedOptionIndex)
                    }

                    val close: (View) -> Unit = {
                        childFragmentManager.popBackStack()
                    }
                    val state = PlaybackPreferencesView.State(
                        preference.name,
                        true,
                        close,
                        preference.options.toSet(),
                        { option, optionIndex ->
                            option.setValue()
                            // Picking an option applies it and moves the selection marker, but
                            // stays on this screen. The main list refreshes only once the back
                            // stack changes.
                            nextAdapter?.setSelectedIndex(optionIndex)
                        }
                    )
                    nextChooser.setState(state)
                }
                // The new chooser is added over the container, the main chooser is hidden, and the
                // step is recorded on the back stack. Back or the close action then pops it and
                // shows the main list again. The four animations are enter, exit, pop enter and
                // pop exit.
                childFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_left)
                    .setReorderingAllowed(true)
                    .add(R.id.fragmentContainer, nextChooser)
                    .apply {
                        childFragmentManager.findFragmentByTag(MAIN_PREFERENCES)?.let {
                            hide(it)
                        }
                    }
                    .addToBackStack(nextChooser.stackTag)
                    .commit()
            }
            else -> {
                preference.setValue()
            }
        }
    }

    // Convert Preference.BooleanPreference to a Preference.ListPreference with "Enabled" and "Disabled" options so that the user
    // has to explicitly select an option when changing.
    private fun Preference.BooleanPreference.toListPreference(setValue: (Boolean) -> Unit): Preference.ListPreference<Boolean> {
        // Options are ordered enabled then disabled, and each getValue returns its own Boolean, so
        // the index lookup compares them with the original getter's Boolean. Each option's
        // setValue calls the supplied lambda, which is why the BooleanPreference setters above are
        // empty.
        return Preference.ListPreference(
            name,
            getValue = getValue,
            options = listOf(true, false).map { enabled ->
                Preference.ListPreference.Option(
                    VHXApplication.getString(if (enabled) R.string.settings_option_enabled_text else R.string.settings_option_disabled_text),
                    "",
                    getValue = { enabled },
                    setValue = { setValue(enabled) }
                )
            },
            iconRes = iconRes,
            key = key
        )
    }

    companion object {
        const val TAG = "tv.vhx.video.playback.preferences.PlaybackSettingsDialog"
        /**
         * Payload sent with notifyItemRangeChanged when the back stack changes.
         */
        const val VALUE_CHANGE = "value_change"
        /**
         * Tag used both to add and to find the main chooser, and to hide it when an option screen
         * is pushed.
         */
        private const val MAIN_PREFERENCES = "main_preferences"
    }

}
