/*
 * Hosts the profile screen: it embeds a SettingsFragment, shows the app version, and routes gate
 * requests from child fragments to the auth, subscription or restore screens. The
 * version-and-email line in tv_version is shown only when the display is taller than a configured
 * height and the settings fragment has not asked to hide it. versionVisible remembers that choice
 * so a configuration change can reapply it. The settings fragment is refreshed through its
 * onResume on resume, on return to the foreground and after a completed sign-in.
 */
package tv.vhx.profile

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import tv.vhx.BaseFragment
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.extension.stackTag
import tv.vhx.extension.profileVersionAndEmailSpannable
import tv.vhx.extension.updateListPadding
import tv.vhx.settings.ManageAccountRestoreFragment
import tv.vhx.settings.SettingsFragment
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.SubscriptionGateFragment
import tv.vhx.util.Branded

class ProfileFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflate(inflater, R.layout.fragment_profile, container)
    }

    private var settingsFragment: SettingsFragment? = null

    private var versionVisible = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showAppVersionTextVisible(view)
        setupSettingsFragment(view)

        findViewById<TextView>(R.id.app_version)?.apply {
            visibility = View.VISIBLE
            text = VHXApplication.getDisplayVersion()
        }

        setupResultListeners()
    }

    private fun setupSettingsFragment(view: View) {
        settingsFragment = SettingsFragment().also { settingsFragment ->
            parentFragmentManager.beginTransaction().run {
                // The fragment goes into parentFragmentManager, so onDestroyView only drops this
                // reference and does not remove the fragment.
                replace(R.id.settings_container, settingsFragment, settingsFragment.stackTag)
                // Allows the commit even after state has been saved, in which case the transaction
                // can be lost on restore.
                commitAllowingStateLoss()
            }

            // The callback captures the view that was passed to onViewCreated.
            settingsFragment.settingsPreferencesActionCallback = {
                when (it) {
                    SettingsFragment.SettingsPreferenceAction.HIDE_VERSION -> showAppVersionTextVisible(view, false)
                    SettingsFragment.SettingsPreferenceAction.SHOW_VERSION -> showAppVersionTextVisible(view)
                }
            }
        }
    }

    private fun showAppVersionTextVisible(view: View, visible: Boolean = true) {
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val maxHeight = VHXApplication.res.getDimensionPixelSize(R.dimen.non_scrollable_settings_max_height)
        versionVisible = visible

        view.findViewById<TextView>(R.id.tv_version)!!.apply {
            // For example, with a 1920 px display and a 1600 px limit the text shows when visible
            // is true, while on a 1200 px display it stays gone either way.
            visibility = if (height > maxHeight && visible) View.VISIBLE else View.GONE
            // The text is refreshed on every call, not only when visibility changes.
            text = profileVersionAndEmailSpannable()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Calls to the settings fragment below are skipped once the view is gone.
        settingsFragment = null
    }

    override fun onResume() {
        super.onResume()
        settingsFragment?.onResume()
    }

    override fun onEnteredForeground() {
        super.onEnteredForeground()
        settingsFragment?.onResume()
    }

    private fun setupResultListeners() {
        // The listener is tied to the view lifecycle, so it is removed when the view is destroyed
        // and registered again in each onViewCreated.
        childFragmentManager.setFragmentResultListener("GateFragment.stepEvent", viewLifecycleOwner) { s, bundle ->
            when (bundle.getString("GateFragment.stepEvent")) {
                "GateFragment.signUpRequested" -> when {
                    // Receipt data waiting to be sent leads to the resume-association step, and
                    // this takes priority over the subscription gate for paid brands; otherwise
                    // the plain sign-up step is used.
                    VHXApplication.preferences.unsentReceiptData != null -> {
                        navigateToAuthGate(AuthGateFragment.FirstStep.RESUME_ASSOCIATION)
                    }
                    Branded.isPaid -> {
                        navigateToSubscriptionGate()
                    }
                    else -> {
                        navigateToAuthGate(AuthGateFragment.FirstStep.SIGN_UP)
                    }
                }
                "GateFragment.signInRequested" -> navigateToAuthGate(AuthGateFragment.FirstStep.SIGN_IN)
                "GateFragment.restoreRequested" -> ManageAccountRestoreFragment.newInstance().let { homeActivity?.navigateToFragment(it, it.stackTag) }
            }
        }

        // Auth results arrive through the parent manager, and only the all-set value refreshes
        // settings; any other value is ignored.
        parentFragmentManager.setFragmentResultListener("AuthGateFragment.authResult", viewLifecycleOwner) { s, bundle ->
            when (bundle.get("AuthGateFragment.authResult")) {
                "GateFragment.allSet" -> settingsFragment?.onResume()
                else -> {}
            }
        }
    }

    private fun navigateToAuthGate(firstStep: AuthGateFragment.FirstStep) {
        val fragment = AuthGateFragment.newInstance(firstStep)
        // Nothing happens if homeActivity is null.
        homeActivity?.navigateToFragment(fragment, fragment.stackTag)
    }

    private fun navigateToSubscriptionGate() {
        val fragment = SubscriptionGateFragment()
        homeActivity?.navigateToFragment(fragment, fragment.stackTag)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Height changes with orientation. This call keeps the last chosen visibility.
        view?.also { showAppVersionTextVisible(it, versionVisible) }
    }

    override fun onTabBarHeightChanged() {
        super.onTabBarHeightChanged()
        // Recomputes the settings list padding after the tab bar height changes.
        settingsFragment?.also { fragment ->
            fragment.updateListPadding(fragment.listView, VHXApplication.res.configuration)
        }
    }

    override fun onBackPressed(): Boolean = false
}
