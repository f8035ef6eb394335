/*
 * Settings page shown inside the leanback home browse fragment; it shows a version label and
 * routes parental-gate outcomes. Settings actions are tagged with one of the companion event
 * names. When ParentalGateInteractor reports a correct answer, the observer maps that name to a
 * destination screen or to a purchase restore. Navigation waits until the gate has closed and then
 * hands the fragment to TvHomeActivity, while the two customer-association callbacks open the auth
 * gate directly at the matching first step.
 */
package tv.vhx.tv.home.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.subscription.CustomerWithOAuth
import tv.vhx.interactors.parentalgate.ParentalGateInteractor
import tv.vhx.tv.home.NoScaleMainFragmentAdapter
import tv.vhx.tv.home.TvHomeActivity
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.RestoreStepFragment
import tv.vhx.ui.access.SubscriptionGateFragment

class TvSettingsFragment : RestoreStepFragment(),
        BrowseSupportFragment.MainFragmentAdapterProvider {

    companion object {
        /**
         * Event names compared against ParentalGateInteractor results; the observer ignores any
         * name not listed here.
         */
        const val SETTINGS_SUBSCRIBE    = "TvSettingsFragment.subscribe"
        const val SETTINGS_MANAGE_ACCOUNT = "TvSettingsFragment.manageAccount"
        const val SETTINGS_LOGIN   = "TvSettingsFragment.logIn"
        const val SETTINGS_RESUME_ASSOCIATION= "TvSettingsFragment.resumeAssociation"
        const val SETTINGS_RESTORE_PURCHASE   = "TvSettingsFragment.restorePurchase"
        const val SETTINGS_SIGN_UP    = "TvSettingsFragment.signUp"

    }

    private val tvHomeActivity: TvHomeActivity?
        get() = activity as? TvHomeActivity

    /**
     * Lazy, so the same adapter instance is given to the browse host and notified in
     * onViewCreated.
     */
    private val fragmentAdapter by lazy { NoScaleMainFragmentAdapter(this) }

    override fun getMainFragmentAdapter() = fragmentAdapter

    override fun createContentView(container: ViewGroup) { }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) : View? = inflater.inflate(R.layout.fragment_tv_settings, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tells the hosting BrowseSupportFragment that this page's view exists, as the leanback
        // main-fragment contract expects once the view is created.
        fragmentAdapter.getFragmentHost().notifyViewCreated(fragmentAdapter)

        updateVersionLabel()

        // Observed with the view lifecycle, so results are handled only while this view exists. A
        // wrong answer triggers nothing.
        ParentalGateInteractor.answerResultLiveData.observe(viewLifecycleOwner) { result ->
            if (result.isCorrect) {
                when (result?.eventName) {
                    SETTINGS_SUBSCRIBE -> {
                        navigateToFragment(SubscriptionGateFragment())
                    }
                    SETTINGS_MANAGE_ACCOUNT -> {
                        navigateToFragment(TvSettingsGridFragment.newInstance(settings = Settings.ManageAccount))
                    }
                    SETTINGS_LOGIN -> {
                        navigateToFragment(AuthGateFragment.newInstance(firstStep = AuthGateFragment.FirstStep.SIGN_IN))
                    }
                    SETTINGS_RESUME_ASSOCIATION -> {
                        navigateToFragment(AuthGateFragment.newInstance(firstStep = AuthGateFragment.FirstStep.RESUME_ASSOCIATION))
                    }
                    SETTINGS_RESTORE_PURCHASE -> {
                        restorePurchase()
                    }
                    SETTINGS_SIGN_UP -> {
                        navigateToFragment(AuthGateFragment.newInstance(firstStep = AuthGateFragment.FirstStep.SIGN_UP))
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the activity is not a TvHomeActivity. Otherwise the fragment is pushed
     * only after the parental gate has closed, on the main dispatcher inside this fragment's
     * lifecycle scope.
     */
    private fun navigateToFragment(fragment: Fragment) {
        tvHomeActivity?.let { activity ->
            ParentalGateInteractor.executeActionAfterParentalGateIsClosed(parentFragmentManager) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // short pause after the parental gate closes before navigating
                    delay(100)
                    activity.navigateToFragment(fragment)
                }
            }
        }
    }


    override fun onEnteredForeground() {
        super.onEnteredForeground()
        // Refreshes the label on return to the foreground, since the login state or user email may
        // have changed in the meantime.
        updateVersionLabel()
    }

    override fun onNoCustomerAssociatedFound() {
        navigateToAuthGate(firstStep = AuthGateFragment.FirstStep.RESUME_ASSOCIATION)
    }

    /**
     * Unlike navigateToFragment, these callbacks navigate at once, without waiting on the parental
     * gate.
     */
    override fun onCustomerAssociatedFound(customer: CustomerWithOAuth) {
        navigateToAuthGate(firstStep = AuthGateFragment.FirstStep.ACCOUNT_SETUP)
    }

    private fun navigateToAuthGate(firstStep: AuthGateFragment.FirstStep) {
        tvHomeActivity?.navigateToFragment(AuthGateFragment.newInstance(firstStep = firstStep))
    }

    fun restorePurchase() {
        // Passes this fragment's lifecycle scope to the inherited purchase check.
        verifyPurchase(lifecycleScope)
    }

    /**
     * Logged-in users see their email on one line and the display version on the next, while
     * logged-out users see only the version. If the app_version view is missing, nothing is
     * updated.
     */
    private fun updateVersionLabel() {
        findViewById<TextView>(R.id.app_version)?.text = if (VHXApplication.preferences.isLoggedIn) {
            "${VHXApplication.preferences.userEmail}\n${VHXApplication.getDisplayVersion()}"
        } else {
            VHXApplication.getDisplayVersion()
        }
    }
}
