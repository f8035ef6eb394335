/*
 * Builds the manage-account settings screen from an XML preference resource and wires its buttons.
 * Restore purchase pushes a restore fragment onto the settings container, while the subscription,
 * devices and delete-account buttons open their own activities. Restore and manage-subscription
 * visibility is computed from UserController flags at creation and recomputed whenever unlocked
 * product ids change, after which the subscription category hides itself if no child is visible.
 */
package tv.vhx.settings

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.preference.Preference

import tv.vhx.R
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.controllers.UserController
import tv.vhx.extension.getStackTag
import tv.vhx.ui.subscription.ManageSubscriptionActivity
import tv.vhx.util.Branded

class ManageAccountFragment : SubSettingsFragment() {

    override fun getTitleResId(): Int = R.string.settings_section_manage_account_text

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings_manage_account)

        // Restore Purchase button
        findPreference<CustomPreference>("restore_purchase")?.apply {
            // Shown only to non-subscribers of brands that enable restore, so a subscriber never
            // sees it even when Branded.hasRestoreButton is true.
            isVisible = !UserController.isSubscriber && Branded.hasRestoreButton
            setOnPreferenceClickListener {
                parentFragmentManager
                    .beginTransaction()
                    .let { fragmentTransaction ->
                        ManageAccountRestoreFragment().let { restoreFragment ->
                            fragmentTransaction.add(R.id.settings_container, restoreFragment, restoreFragment.getStackTag())
                            // Because the transaction is added to the back stack, pressing back
                            // removes the restore fragment and returns to this screen.
                            fragmentTransaction.addToBackStack(restoreFragment.getStackTag())
                        }
                    }.commitAllowingStateLoss()

                true
            }
        }

        // Manage Subscription button
        (findPreference<Preference>("manage_subscriptions") as? CustomPreference)?.also { manageSubscriptions ->
            manageSubscriptions.isVisible = UserController.isPaidSubscriber
            manageSubscriptions.setOnPreferenceClickListener {
                // With no attached activity the click does nothing but is still reported as
                // handled.
                activity?.also {
                    // Disable activity animation.
                    it.overridePendingTransition(0, 0)
                    it.startActivity(Intent(context, ManageSubscriptionActivity::class.java))
                }
                true
            }
        }

        // Manage Devices button
        findPreference<CustomPreference>("manage_devices")?.setOnPreferenceClickListener {
            context?.startActivity(Intent(context, ManageDevicesActivity::class.java))
            true
        }

        // Delete Account button
        findPreference<CustomPreference>("delete_account")?.apply {
            // Set only here at creation; the subscription observer below never updates this
            // button.
            isVisible = DeleteAccountHelper.canDeleteAccount()
        }
        findPreference<CustomPreference>("delete_account")?.setOnPreferenceClickListener {
            context?.startActivity(Intent(context, DeleteAccountActivity::class.java))
            true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observe subscription change to update settings.
        AccessApiClient.unlockedProductIdsLiveData.observe(viewLifecycleOwner, {
            findPreference<CustomPreference>("restore_purchase")?.let { restorePurchase ->
                restorePurchase.isVisible = !UserController.isSubscriber && Branded.hasRestoreButton
            }

            onSubscriptionStateChanged()
        })
    }

    private fun onSubscriptionStateChanged() {
        (findPreference<Preference>("manage_subscriptions") as? CustomPreference)?.let { manageSubscriptions ->
            manageSubscriptions.isVisible = UserController.isPaidSubscriber
        }
        // Runs after the button updates so it sees their new visibility; if every child is hidden,
        // or there are none, any() is false and the category is hidden.
        findPreference<CustomPreferenceCategory>("subscription_settings")?.let { subscriptionSettings ->
            // Hide category if all subscription settings are hidden.
            subscriptionSettings.isVisible =
                (0 until subscriptionSettings.preferenceCount)
                    .any { subscriptionSettings.getPreference(it).isVisible }
        }
    }
}
