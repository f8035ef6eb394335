/*
 * A legal submenu that loads settings_legal and makes the privacy policy and terms of service rows
 * open their branded URLs in WebViewActivity.
 */
package tv.vhx.settings

import android.os.Bundle
import tv.vhx.R
import tv.vhx.util.Branded
import tv.vhx.util.ui.WebViewActivity

class LegalFragment : SubSettingsFragment() {

    /* Overridden properties */

    override fun getTitleResId(): Int = R.string.settings_option_legal_info_tv_text

    /* Lifecycle */

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings_legal)

        findPreference<CustomPreference>("privacy_policy")?.setOnPreferenceClickListener {
            // With no context (fragment detached), nothing opens, but the click is still reported
            // as handled.
            context?.let { context ->
                WebViewActivity.launchFor(context, Branded.privacyPolicyUrl)
            }
            // Returning true marks the click as consumed, so no default handling follows.
            true
        }

        findPreference<CustomPreference>("terms_of_service")?.setOnPreferenceClickListener {
            context?.let { context ->
                WebViewActivity.launchFor(context, Branded.termsOfServiceUrl)
            }
            true
        }
    }
}
