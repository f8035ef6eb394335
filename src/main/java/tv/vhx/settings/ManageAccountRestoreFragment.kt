/*
 * Runs the purchase-restore step from settings with only a loading overlay as its view, starting
 * verifyPurchase when that view is created. The overrides below handle each outcome: errors or no
 * receipt pop this fragment, no linked customer opens the auth gate to resume association, and a
 * found customer is restored at once or after a confirmation dialog. Restoring signs the customer
 * in, clears the shared customer LiveData, closes settings and opens the auth gate at account
 * setup.
 */
package tv.vhx.settings

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.subscription.CustomerWithOAuth
import tv.vhx.dialog.showRestoreMessage
import tv.vhx.dialog.showStoreUnavailableError
import tv.vhx.extension.getStackTag
import tv.vhx.home.HomeActivity
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.RestoreStepFragment
import tv.vhx.util.Branded
import tv.vhx.util.ui.theme.ThemeManager

class ManageAccountRestoreFragment : RestoreStepFragment() {

    companion object {
        const val RESTORE_PURCHASE = "restorePurchase"

        /** The restore that settings open: the store's purchases, then the receipt look-up, restoring what it finds. */
        fun newInstance() = ManageAccountRestoreFragment().apply { arguments = Bundle().apply { putBoolean(RESTORE_PURCHASE, true) } }
    }

    override fun onNoReceiptFound() {
        super.onNoReceiptFound()
        // Popping returns the user to the screen beneath this step.
        parentFragmentManager.popBackStack()
    }

    override fun onNoCustomerAssociatedFound() {
        closeManageAccountAndNavigateTo(AuthGateFragment.FirstStep.RESUME_ASSOCIATION)
    }

    override fun onCustomerAssociatedFound(customer: CustomerWithOAuth) {
        // Missing arguments yield false; the settings screen creates this fragment with its plain
        // constructor, so it takes the dialog path.
        val restorePurchase = arguments?.getBoolean(RESTORE_PURCHASE) ?: false

        if (restorePurchase) {
            restorePurchase(customer)
        } else {
            // A receipt email differing from the stored user email gets the already-subscribed
            // text with the app name; a matching one gets the pending-subscription text.
            val noReceiptMessage =
                if (customer.email != VHXApplication.preferences.userEmail) VHXApplication.res.getString(
                    R.string.subscription_sign_up_dialog_already_subscribed_message_error,
                    Branded.appName
                )
                else VHXApplication.getString(R.string.subscription_sign_up_dialog_pending_subscription_message_error)

            val title = getString(R.string.subscription_sign_up_dialog_already_subscribed_title_error)

            showRestoreMessage(
                title = title,
                message = noReceiptMessage,
                restoreAction = { restorePurchase(customer) },
                onCancel = { parentFragmentManager.popBackStack() }
            )
        }
    }

    private fun restorePurchase(customer: CustomerWithOAuth) {
        // Sign-in is requested first, then the shared customer value is cleared, and settings are
        // closed only after both.
        authViewModel.signCustomerIn(customer)

        // Reset customer live data.
        AccessApiClient.customerLiveData.value = null

        closeManageAccountAndNavigateTo(AuthGateFragment.FirstStep.ACCOUNT_SETUP)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Tied to lifecycleScope, so verification is cancelled if the fragment is destroyed.
        verifyPurchase(lifecycleScope)

        // Overriding the theme context only for the loading overlay.
        return View.inflate(
            ContextThemeWrapper(context, ThemeManager.getThemeBasedOnLuminosity()),
            R.layout.loading_overlay,
            null
        )
    }

    /**
     * Empty because the overlay returned by onCreateView is the whole view.
     */
    override fun createContentView(container: ViewGroup?) {}

    override fun onCustomerFetchError(throwable: Throwable) {
        super.onCustomerFetchError(throwable)
        parentFragmentManager.popBackStack()
    }

    override fun onReceiptsFetchError(throwable: Throwable) {
        // Base handling is skipped here; the dialog's callback pops this step.
        showStoreUnavailableError { parentFragmentManager.popBackStack() }
    }

    /**
     * Pops the settings entry inclusively, removing it and every entry above, then pushes the auth
     * gate through the home activity; with no home activity only the pop happens.
     */
    private fun closeManageAccountAndNavigateTo(step : AuthGateFragment.FirstStep) {
        // Close Manage Account fragment.
        parentFragmentManager.popBackStack(SettingsFragment::class.getStackTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE)

        val fragment = AuthGateFragment.newInstance(
            firstStep = step
        )
        homeActivity?.navigateToFragment(fragment, fragment.getStackTag())
    }
}
