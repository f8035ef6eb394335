/*
 * Builds the app settings screen from an XML preference resource and binds each switch and list to
 * a field on VHXApplication.preferences, writing user changes back through listeners. Most switch
 * change listeners store the inverse of the switch's current isChecked, because androidx calls the
 * change listener before the switch updates itself. Loop playback and continuous playback are
 * linked, so turning looping on disables the continuous playback switch. On each resume the
 * quality entries are refreshed and the notification switch is reconciled with the real push
 * state, which can change while the screen is away.
 */
package tv.vhx.settings

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.Screen
import tv.vhx.api.analytics.bigpicture.BigPictureEvent
import tv.vhx.api.analytics.bigpicture.VxSettingName
import tv.vhx.api.models.video.DownloadQuality
import tv.vhx.api.models.video.StreamQuality
import tv.vhx.dialog.showChangeThemeDialog
import tv.vhx.firebase.VHXFirebaseMessagingService
import tv.vhx.home.HomeActivity
import tv.vhx.util.Branded
import tv.vhx.util.download.DLManager

/**
 * A SubSettingsFragment whose title comes from getTitleResId; every preference is wired once in
 * onCreatePreferences and refreshed in onResume.
 */
class AppSettingsFragment : SubSettingsFragment() {

    override fun getTitleResId(): Int = R.string.settings_section_app_title_text

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings_app_settings)

        // Show/hide preferences
        findPreference<SwitchPreferenceCompat>("enable_notifications")?.let {
            // The switch is shown only on Android 13 or later and only while push is off, so once
            // notifications are granted it disappears on the next build of the screen.
            it.isVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !VHXApplication.isPushNotificationsEnabled()
            it.isChecked = VHXApplication.isPushNotificationsEnabled()

            // Nothing happens here if the host activity is not a HomeActivity, because the
            // permission request lives on that activity.
            it.setOnPreferenceChangeListener { _, _ ->
                val activity = activity as? HomeActivity
                activity?.showPushPermissionDialogIfNeeded(true, Screen.SETTINGS)

                // Return false; the switch state is synced in updateEnableNotifications
                false
            }
        }

        findPreference<SwitchPreferenceCompat>("default_theme")?.let { pref ->
            if (Branded.enableThemeSwitch) {
                // When light is the default, the switch means "use dark", so its checked state is
                // the inverse of useLightTheme. For example, with a light default and
                // useLightTheme false, the switch shows checked under the dark title.
                val isThemeLightStart = Branded.isLightThemeDefault
                pref.title = getString(
                    R.string.settings_option_enable_theme_text,
                    if (isThemeLightStart) getString(R.string.general_theme_dark_title_text) else getString(R.string.general_theme_light_title_text)
                )
                pref.isChecked =
                    if (isThemeLightStart) !VHXApplication.preferences.useLightTheme else VHXApplication.preferences.useLightTheme

                // androidx toggles the switch before this click listener runs, so pref.isChecked
                // already holds the new state inside the dialog callbacks. With a light default
                // and the switch just checked, the positive button stores useLightTheme = false
                // and restarts the app.
                pref.setOnPreferenceClickListener {
                    showChangeThemeDialog(
                        onPositiveButton = {
                            VHXApplication.preferences.useLightTheme =
                                if (isThemeLightStart) {
                                    !pref.isChecked
                                } else {
                                    pref.isChecked
                                }

                            (activity as? HomeActivity)?.let {
                                VHXApplication.restart(it)
                            }
                        },
                        onNegativeButton = {
                            pref.isChecked = !pref.isChecked
                        }
                    )

                    // The switch is flipped back in the dismiss callback.
                    true
                }
            } else {
                pref.isVisible = false
            }
        }

        findPreference<CustomSwitchPreferenceCompat>("hide_continue_watching")?.let {
            it.isChecked = VHXApplication.preferences.hideContinueWatching
            // Inside the listener, pref still holds the old checked state, so the saved value is
            // its negation.
            it.setOnPreferenceChangeListener { pref, _ ->
                VHXApplication.preferences.hideContinueWatching = !(pref as SwitchPreferenceCompat).isChecked
                true
            }
        }

        // This runs after the notification and theme switches have set their visibility, so the
        // heading is hidden only when none of its children remain visible.
        findPreference<CustomPreferenceCategory>("app_settings_heading")?.let { cat ->
            var showCategory = false
            for (x in 0 until cat.preferenceCount) {
                if (cat.getPreference(x).isVisible) {
                    showCategory = true
                    break
                }
            }
            cat.isVisible = showCategory
        }
        
        findPreference<SwitchPreferenceCompat>("autoplay")?.let {
            it.isChecked = VHXApplication.preferences.autoplay
            it.setOnPreferenceChangeListener { pref, _ ->
                VHXApplication.preferences.autoplay = !(pref as SwitchPreferenceCompat).isChecked
                true
            }
        }

        // Computed once per creation. Continuous playback starts disabled only when the brand
        // allows the loop UI and looping is already on.
        val isLoopVideoEnabled = Branded.enableLoopPlaybackUi && VHXApplication.preferences.loopVideos

        findPreference<SwitchPreferenceCompat>("continuous_playback")?.let {
            it.isEnabled = !isLoopVideoEnabled
            it.isChecked = VHXApplication.preferences.continuousPlayback
            it.setOnPreferenceChangeListener { pref, _ ->
                VHXApplication.preferences.continuousPlayback = !(pref as SwitchPreferenceCompat).isChecked
                true
            }
        }

        findPreference<SwitchPreferenceCompat>("background_audio")?.let {
            it.isChecked = VHXApplication.preferences.backgroundAudio
            it.setOnPreferenceChangeListener { pref, _ ->
                VHXApplication.preferences.backgroundAudio = !(pref as SwitchPreferenceCompat).isChecked
                true
            }
        }

        findPreference<SwitchPreferenceCompat>("loop_videos")?.let {
            it.isVisible = Branded.enableLoopPlaybackUi
            it.isChecked = VHXApplication.preferences.loopVideos
            it.setOnPreferenceChangeListener { pref, _ ->
                val loopVideos = (pref as SwitchPreferenceCompat).isChecked

                // loopVideos is the old state, so the preference, the player and the switch all
                // receive its negation. If looping was off (false), it turns on and continuous
                // playback gets isEnabled = false.
                VHXApplication.preferences.loopVideos = !loopVideos
                VHXApplication.player.setShouldLoop(!loopVideos)
                it.isChecked = !loopVideos

                // If loop video is on, we want to disable continuous playback
                findPreference<SwitchPreferenceCompat>("continuous_playback")?.let { continuousPlaybackPref ->
                    continuousPlaybackPref.isEnabled = loopVideos
                }

                true
            }
        }

        findPreference<CustomListPreference>("stream_quality")?.let { preferenceList ->
            preferenceList.entries = StreamQuality.values().map { getString(it.getEntryName()) }.toTypedArray()
            // Labels and values both come from StreamQuality.values() in the same order, so the
            // index passed to itemSelectedListener maps a visible label to its enum string.
            preferenceList.entryValues = StreamQuality.values().map { it.toString() }.toTypedArray()

            // The quality is saved as a string, and the player's height and bitrate limits are
            // then applied immediately if a quality was resolved.
            preferenceList.itemSelectedListener = {
                VHXApplication.preferences.setStreamQuality(preferenceList.entryValues[it].toString())
                VHXApplication.preferences.streamQuality?.let { quality -> VHXApplication.player.changeVideoQuality(quality.maxVideoHeight, quality.maxBitrate) }
                updateQualities()
            }
            preferenceList.getSelectedValue = {
                VHXApplication.preferences.streamQuality.toString()
            }
        }

        findPreference<SwitchPreferenceCompat>("pip_mode")?.let {
            // Picture-in-picture is offered only on Android 8 or later, on devices that report the
            // feature, and only while no PiP error has been recorded.
            it.isVisible =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && VHXApplication.context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                        && !VHXApplication.preferences.detectedPipError)

            it.isChecked = VHXApplication.preferences.isPipModeAllowed

            // Unlike the change listeners, a click listener runs after the switch has toggled, so
            // it stores isChecked as is.
            it.setOnPreferenceClickListener { _ ->
                VHXApplication.preferences.isPipModeAllowed = it.isChecked
                true
            }
        }

        findPreference<CustomListPreference>("download_quality")?.let { preferenceList ->
            preferenceList.entries = DownloadQuality.values().map { getString(it.entryName) }.toTypedArray()
            preferenceList.entryValues = DownloadQuality.values().map { it.toString() }.toTypedArray()

            // Same index-to-value mapping as the stream list, but a download quality change does
            // not touch the player.
            preferenceList.itemSelectedListener = {
                VHXApplication.preferences.setDownloadQuality(preferenceList.entryValues[it].toString())
                updateQualities()
            }
            preferenceList.getSelectedValue = {
                VHXApplication.preferences.downloadQuality.toString()
            }
        }

        findPreference<SwitchPreferenceCompat>("sync_over_wifi_only")?.let {
            it.isChecked = VHXApplication.preferences.syncOverWifiOnly
            // newStringValue is a Boolean. Any newValue other than true, including null, counts as
            // false and removes the requirement, while the stored setting is the negation of the
            // old checked state.
            it.setOnPreferenceChangeListener { pref, newValue ->
                val newStringValue = newValue == true
                val oldValue = (pref as SwitchPreferenceCompat).isChecked
                VHXApplication.preferences.setSyncOverWifiOnly(!oldValue)
                // Download requirement flag 2 is set while syncing over Wi-Fi only
                if (newStringValue) {
                    DLManager.addRequirement(2)
                } else {
                    DLManager.removeRequirement(2)
                }
                true
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Both refreshes run on every resume, so changes made in dialogs or system settings show
        // up when the user returns.
        updateQualities()
        updateEnableNotifications()
    }

    /**
     * Keeps the notifications switch in sync with the push notification state, e.g. after the
     * permission dialog or when returning to settings from the background.
     */
    private fun updateEnableNotifications() {
        (findPreference<Preference>("enable_notifications") as? SwitchPreferenceCompat)?.let {
            // The switch flips only on a mismatch, so the analytics event and the token upload
            // fire once per real change rather than on every resume.
            if (it.isChecked != VHXApplication.isPushNotificationsEnabled()) {
                it.isChecked = !it.isChecked
                AnalyticsClient.sendEvent(
                    BigPictureEvent.SettingUpdated(
                        setting = VxSettingName.Notifications,
                        enabled = it.isChecked
                    )
                )

                VHXFirebaseMessagingService.sendRegistrationTokenToBackend()
            }
        }
    }

    /**
     * Sets each list's value to the localized label of the stored quality. It is called on resume
     * and after each selection, so the lists show the latest choice.
     */
    private fun updateQualities() {
        (findPreference<Preference>("stream_quality") as? CustomListPreference)?.let {
            it.value = getString(VHXApplication.preferences.streamQuality.getEntryName())
        }
        (findPreference<Preference>("download_quality") as? CustomListPreference)?.let {
            it.value = getString(VHXApplication.preferences.downloadQuality.entryName)
        }
    }
}
