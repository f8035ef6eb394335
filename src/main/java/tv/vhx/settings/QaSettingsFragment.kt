/*
 * Builds a QA settings screen from R.xml.settings_qa and wires each preference to a debug
 * override. Each switch is first set from its current value (a Branded flag, DeliveryResponse or
 * VHXApplication.preferences). A click listener then writes the new checked state back through
 * preferences or a static field. Buttons run one-off actions: pushing TVOD expiry forward,
 * expiring the OAuth token on the server, or copying the Firebase token. Every listener returns
 * true, so the click counts as handled, and a key missing from the XML makes findPreference return
 * null, which silently skips that setup.
 */
package tv.vhx.settings

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.vimeo.player.ott.models.response.DeliveryResponse
import java.util.Date
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.RestClient
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.dialog.showRestartRequiredMessage
import tv.vhx.firebase.VHXFirebaseMessagingService
import tv.vhx.util.Branded

class QaSettingsFragment : SubSettingsFragment() {

    override fun getTitleResId(): Int {
        return R.string.qa_settings
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings_qa)

        // Force all new TVOD purchased content to expire in 30 seconds.
        (findPreference<Preference>("force_tvod_expire") as? CustomPreference)?.setOnPreferenceClickListener {
            // Date().time is in epoch milliseconds, so the 30000 offset is 30 s; a click at time T
            // stores T+30000, and each later click moves the deadline again.
            VimeoOTTApiClient.PurchasesApiClient.forceExpiresAt = Date(Date().time + 30000)
            true
        }

        // QA-only toggle to change the disablePassword flag in preferences
        findPreference<SwitchPreferenceCompat>("disable_password")?.let { cb ->
            cb.isChecked = Branded.disablePassword
            // Preference.performClick toggles a switch before calling this listener, so
            // cb.isChecked is already the new state; the same holds for the other switch listeners
            // below.
            cb.setOnPreferenceClickListener {
                VHXApplication.preferences.forceDisablePassword(cb.isChecked)
                true
            }
        }

        // QA-only toggle to change the disableSignUp flag in preferences
        findPreference<SwitchPreferenceCompat>("sign_in_only")?.let { cb ->
            cb.isChecked = Branded.disableSignUp
            cb.setOnPreferenceClickListener {
                VHXApplication.preferences.forceDisableSignUp(cb.isChecked)
                true
            }
        }

        // QA-only toggle to change the zendesk opt-out flag in preferences
        findPreference<SwitchPreferenceCompat>("contact_form_opt_out")?.let { cb ->
            cb.isChecked = Branded.zendeskOptOut
            cb.setOnPreferenceClickListener {
                VHXApplication.preferences.forceZendeskOptOut(cb.isChecked)
                true
            }
        }

        // QA-only toggle to invalidate the access and refresh token.
        findPreference<CustomPreference>("invalidate_tokens")?.let { btn ->
            btn.setOnPreferenceClickListener {
                // With no stored token the block is skipped and the click still returns true, with
                // no feedback shown.
                VHXApplication.preferences.privateOAuthToken?.let { token ->
                    VHXApplication.preferences.privateOAuthToken = token.copy(refreshToken = null)
                    // The stored token loses its refresh token before the server is asked to
                    // expire the access token.
                    RestClient.getApiServices()
                        .expireToken(token.accessToken)
                        .subscribe { _, err ->
                            if (err == null) {
                                // A restart is prompted only when the expire call succeeds; an
                                // error shows a toast instead.
                                showRestartRequiredMessage()
                            } else {
                                VHXApplication.showToast("Invalidate tokens failed")
                            }
                        }
                }
                true
            }
        }

        findPreference<CustomListPreference>("fail_subscription")?.let { failSubscription ->
            failSubscription.run {
                entries = context.resources.getStringArray(R.array.fail_subscription_errors)
                entryValues = context.resources.getStringArray(R.array.fail_subscription_values)
                // The listener receives the chosen index, and entries and entryValues are parallel
                // arrays, so the stored value sits at the same index as the label the user picked.
                itemSelectedListener = {
                    VHXApplication.preferences.failSubscription = entryValues!![it].toString()
                }
                // Reports the stored value, or an empty string when none has been stored.
                getSelectedValue = {
                    VHXApplication.preferences.failSubscription ?: ""
                }
            }
        }

        // QA-only toggle to disable subscription welcome gate
        findPreference<SwitchPreferenceCompat>("hide_subscription_welcome_gate")?.let { cb ->
            cb.isChecked = Branded.welcomeGatePolicy == Branded.WelcomeGatePolicy.never
            cb.setOnPreferenceClickListener {
                // The switch has already flipped, so confirming persists the new state and signs
                // the user out, while cancelling flips it back so the UI matches the unchanged
                // setting.
                showRestartRequiredMessage(
                    R.string.qa_settings_hide_gate_dialog_message_text,
                    {
                        VHXApplication.preferences.forceDisableWelcomeGate(cb.isChecked)
                        VHXApplication.signOut()
                    },
                    {
                        cb.isChecked = !cb.isChecked
                    }
                )
                true
            }
        }

        // Copies the Firebase messaging token to the clipboard
        findPreference<CustomPreference>("copy_firebase_token")?.let { btn ->
            btn.setOnPreferenceClickListener {
                VHXFirebaseMessagingService.copyTokenToClipboard()
                true
            }
        }

        findPreference<SwitchPreferenceCompat>("ignore_dash_streams")?.let { cb ->
            cb.isChecked = DeliveryResponse.forceIgnoreDash
            cb.setOnPreferenceClickListener {
                // Written straight to the static DeliveryResponse field instead of
                // VHXApplication.preferences.
                DeliveryResponse.forceIgnoreDash = cb.isChecked
                true
            }
        }

        findPreference<SwitchPreferenceCompat>("force_parental_gate")?.let { cb ->
            cb.isChecked = VHXApplication.preferences.getForceParentalGate()
            cb.setOnPreferenceClickListener {
                VHXApplication.preferences.setForceParentalGate(cb.isChecked)
                true
            }
        }

        findPreference<SwitchPreferenceCompat>("resend_pending_subscription")?.let { cb ->
            cb.isChecked = VHXApplication.preferences.getResendPendingSubscription()
            cb.setOnPreferenceClickListener {
                VHXApplication.preferences.setResendPendingSubscription(cb.isChecked)
                // Re-reads the flag just written; only when it is enabled is any stored unsent
                // receipt data cleared, by passing null for both parts.
                if (VHXApplication.preferences.getResendPendingSubscription()) {
                    VHXApplication.preferences.setUnsentReceiptData(null, null)
                }
                true
            }
        }
    }
}
