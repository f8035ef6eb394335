/*
 * Hosts the account gate: it chooses an opening step screen from its arguments and the SSO flag,
 * then moves between step screens as child steps report events. onViewCreated sets the analytics
 * product, may retry a pending purchase and close at once, and otherwise registers the step-event
 * listener before waiting for the SSO flag to open the first step. Each child step posts a string
 * under the "GateFragment.stepEvent" key. The listener maps each known string to a navigation, a
 * nav-button change or closing with an AUTH_RESULT sent to the parent. Arguments are reread
 * through getters on every access.
 */
package tv.vhx.ui.access

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import io.reactivex.rxkotlin.addTo
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.billing.BillingViewModel
import tv.vhx.dialog.showPromptToCancelMagicLink
import tv.vhx.ui.subscription.stepviews.StepFragment
import tv.vhx.ui.subscription.stepviews.SuccessStepFragment
import tv.vhx.ui.subscription.stepviews.resetpassword.ResetPasswordFragment
import tv.vhx.ui.subscription.stepviews.resetpassword.TVResetPasswordStepFragment
import tv.vhx.ui.subscription.stepviews.signin.SignInMagicLinkStepFragment
import tv.vhx.ui.subscription.stepviews.signin.SignInPasswordStepFragment
import tv.vhx.ui.subscription.stepviews.signin.SignInStepFragment
import tv.vhx.ui.subscription.stepviews.signin.TvSignInStepFragment
import tv.vhx.ui.subscription.stepviews.signup.SignUpStepFragment
import tv.vhx.ui.subscription.stepviews.signup.TvSignUpStepFragment
import tv.vhx.util.Branded
import tv.vhx.util.Device

class AuthGateFragment : GateFragment() {

    companion object {
        /**
         * Used as both the request key and the bundle key of the result posted to the parent
         * fragment manager; the only value sent here is "GateFragment.allSet".
         */
        const val AUTH_RESULT = "AuthGateFragment.authResult"
        const val FORGOT_PASSWORD = "AuthGateFragment.forgotPassword"
        const val OAUTH_TOKEN_RECEIVED = "AuthGateFragment.oauthTokenReceived"
        const val MAGIC_LINK_REQUESTED = "AuthGateFragment.magicLinkRequested"
        const val ACCOUNT_CREATED = "AuthGateFragment.accountCreated"
        /**
         * Unlike its neighbours, the value carries the "GateFragment." prefix; the listener
         * matches on the string value, so senders must use this constant or the same string.
         */
        const val ACCOUNT_SETUP_ERROR = "GateFragment.accountSetupError"
        const val LOGIN_SUCCESSFUL = "AuthGateFragment.loginSuccessful"
        const val REGISTERED_EMAIL = "AuthGateFragment.registeredEmail"

        private const val FIRST_STEP = "AuthGateFragment.firstStep"
        private const val BUY_INFO_EXTRA = "AuthGateFragment.buyInfoExtra"
        private const val FOR_FREE_TIER = "AuthGateFragment.forFreeTier"

        /**
         * Overload without purchase info: buyInfo reads back as null, so the analytics product is
         * the free subscription id only when forFreeTier is true, and otherwise null.
         */
        fun newInstance(firstStep: FirstStep, forFreeTier: Boolean = false) =
            AuthGateFragment().withArguments {
                it.putSerializable(FIRST_STEP, firstStep)
                it.putBoolean(FOR_FREE_TIER, forFreeTier)
            }

        /**
         * Purchase overload: forFreeTier is always false, so the analytics product comes from
         * buyInfo?.productId, which is null when buyInfo is null.
         */
        fun newInstance(firstStep: FirstStep, buyInfo: BuyInfo?) =
            AuthGateFragment().withArguments {
                it.putSerializable(FIRST_STEP, firstStep)
                it.putParcelable(BUY_INFO_EXTRA, buyInfo)
                it.putBoolean(FOR_FREE_TIER, false)
            }
    }

    /**
     * Refers to the BillingViewModel object itself rather than constructing one.
     */
    private val billingViewModel = BillingViewModel

    /**
     * Null when there are no arguments or the stored value is not a FirstStep, which
     * getFirstFragment treats like an unset step.
     */
    private val firstStep: FirstStep?
        get() = arguments?.getSerializable(FIRST_STEP) as? FirstStep
    private val buyInfo: BuyInfo?
        get() = arguments?.getParcelable<BuyInfo>(BUY_INFO_EXTRA)

    private val forFreeTier: Boolean
        get() = arguments?.getBoolean(FOR_FREE_TIER, false) ?: false

    enum class FirstStep {
        SIGN_UP,
        SIGN_IN,
        ACCOUNT_SETUP,
        RESUME_ASSOCIATION;

        /**
         * Resuming receipt association needs a signed-in user. Logged out, it becomes SIGN_IN when
         * branding disables sign-up and SIGN_UP otherwise; for example, RESUME_ASSOCIATION with
         * disableSignUp false gives SIGN_UP. Every other value is returned unchanged.
         */
        fun redirectIfNeeded(): FirstStep {
            return if (this == RESUME_ASSOCIATION && !VHXApplication.preferences.isLoggedIn) {
                if (Branded.disableSignUp) SIGN_IN else SIGN_UP
            } else {
                this
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Global analytics default while this view exists; onDestroyView resets it.
        AnalyticsClient.defaultProductId = if (forFreeTier) {
            Branded.freeSubscriptionId
        } else {
            buyInfo?.productId
        }

        // Checked before the listener and first step are set up, so a retried purchase shows no
        // step and closes the gate.
        if (handlePendingPurchase()) {
            closeGateStack()
            return
        }

        setupStepEventListener()

        // Null emissions are ignored, so no step opens until the SSO flag is known; the fragment
        // is built inside the lambda handed to openFirstStep.
        AccessApiClient.ssoEnabledLiveData.observe(viewLifecycleOwner) { ssoEnabled ->
            if (ssoEnabled != null) {
                openFirstStep { getFirstFragment(ssoEnabled) }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Keeps later analytics events from carrying this gate's product.
        AnalyticsClient.defaultProductId = null
    }

    /**
     * With the magic-link step on top, closing waits for the cancel prompt; super.closeGateStack
     * runs only inside that prompt's callback.
     */
    override fun closeGateStack() {
        val currentFragment = findTopStepFragment()
        if (currentFragment is SignInMagicLinkStepFragment) {
            currentFragment.showPromptToCancelMagicLink {
                super.closeGateStack()
            }
        } else {
            super.closeGateStack()
        }
    }

    /**
     * Tied to the view lifecycle on the child fragment manager. A bundle without the string, or an
     * unmatched string, does nothing.
     */
    private fun setupStepEventListener() = childFragmentManager.setFragmentResultListener(
        "GateFragment.stepEvent",
        viewLifecycleOwner
    ) { _, bundle ->
        bundle.getString("GateFragment.stepEvent")?.let { event ->
            when (event) {
                MAGIC_LINK_REQUESTED -> {
                    navigateTo(SignInMagicLinkStepFragment())
                }

                FORGOT_PASSWORD -> {
                    // The !! throws if no subscription email has been stored before the reset is
                    // requested.
                    navigateTo(
                        ResetPasswordFragment.newInstance(
                            email = VHXApplication.preferences.subscriptionEmail!!
                        )
                    )
                }

                ACCOUNT_SETUP_ERROR -> {
                    setVisibleNavButtons(null, NavButton.SIGN_OUT)
                }

                OAUTH_TOKEN_RECEIVED, ACCOUNT_CREATED, "GateFragment.accountSetup" -> {
                    // Optional lookup; the layout is hidden only when this view contains it.
                    val webViewLayout: View? = findViewById(R.id.web_view_layout)
                    webViewLayout?.visibility = View.GONE
                    navigateTo(AccountSetupStepFragment())
                }

                LOGIN_SUCCESSFUL -> {
                    // Skipped when homeActivity is null; navigation still follows.
                    homeActivity?.onSignInCompleted()

                    // A stored unsent receipt sends the user to associate it before the success
                    // step.
                    if (VHXApplication.preferences.unsentReceiptData == null) {
                        navigateTo(SuccessStepFragment())
                    } else {
                        navigateTo(ReceiptAssociationStepFragment())
                    }
                }
                "GateFragment.associationError" -> {
                    setVisibleNavButtons(null, NavButton.FINISH_LATER)
                }

                "GateFragment.userRetried" -> {
                    setVisibleNavButtons(null, null)
                }

                "GateFragment.signUpRequested" -> {
                    val signUp = when (Device.type) {
                        Device.Type.TV -> TvSignUpStepFragment()
                        else -> SignUpStepFragment()
                    }

                    navigateTo(signUp)
                }

                "GateFragment.signInEmailPasswordRequested" -> {
                    // Always the TV sign-in step, whatever the device type.
                    navigateTo(TvSignInStepFragment())
                }

                "GateFragment.signInRequested" -> {
                    when(Device.type) {
                        Device.Type.TV -> {
                            navigateTo(TvSignInStepFragment())
                        }

                        else -> {
                            navigateTo(SignInStepFragment())
                        }
                    }
                }

                "GateFragment.resetPassword" -> {
                    navigateTo(TVResetPasswordStepFragment())
                }

                "GateFragment.resumeAssociation" -> {
                    navigateTo(ReceiptAssociationStepFragment())
                }

                "GateFragment.receiptAssociated" -> {
                    navigateTo(SuccessStepFragment())
                }

                "GateFragment.retryAssociationLater" -> {
                    onFinishLaterRequested()
                }

                "GateFragment.allSet" -> {
                    // The gate closes before the result is published to the parent.
                    closeGateStack()
                    setFragmentResult(
                        AUTH_RESULT,
                        bundleOf(AUTH_RESULT to "GateFragment.allSet")
                    )
                }

                "GateFragment.signOut" -> {
                    onSignOutRequested()
                }

                REGISTERED_EMAIL -> {
                    // Registered email: magic link when passwords are disabled by branding,
                    // otherwise the password step.
                    if (Branded.disablePassword) {
                        navigateTo(SignInMagicLinkStepFragment())
                    } else {
                        navigateTo(
                            SignInPasswordStepFragment(),
                        )
                    }
                }
            }
        }
    }

    /**
     * Explicit steps are handled first; SIGN_UP, null or an unset step fall to the SSO and device
     * defaults. Example: no first step, ssoEnabled false, phone gives SignUpStepFragment named
     * "GateFragment.signUpRequested".
     */
    private fun getFirstFragment(ssoEnabled: Boolean): StepFragment {
        when (firstStep?.redirectIfNeeded()) {
            FirstStep.RESUME_ASSOCIATION -> {
                return ReceiptAssociationStepFragment().apply {
                    setEventName("GateFragment.resumeAssociation")
                }
            }

            FirstStep.ACCOUNT_SETUP -> {
                return AccountSetupStepFragment().apply {
                    setEventName("GateFragment.accountSetup")
                }
            }

            FirstStep.SIGN_IN -> {
                // The TV check precedes SSO, so TV sign-in never gets SsoStepFragment from this
                // branch.
                return if (Device.isTv()) {
                    TvSignInStepFragment().apply {
                        setEventName("GateFragment.signInRequested")
                    }
                } else if (ssoEnabled) {
                    SsoStepFragment.newInstance(true)
                } else {
                    SignInStepFragment().apply {
                        setEventName("GateFragment.signInRequested")
                    }
                }
            }

            else -> { /* Fall through below when statement as if the first step param was not set. */ }
        }

        // The SSO default on TV returns TvSignInStepFragment without setting an event name.
        return if (ssoEnabled) {
            if (Device.isTv()) TvSignInStepFragment() else SsoStepFragment.newInstance(false)
        } else {
            if (Device.isTv()) {
                TvSignUpStepFragment().apply {
                    setEventName("GateFragment.signUpRequested")
                }
            } else {
                SignUpStepFragment().apply {
                    setEventName("GateFragment.signUpRequested")
                }
            }
        }
    }

    /**
     * True only with an attached activity, a raw first step of RESUME_ASSOCIATION (not
     * redirected), a stored product id and receipt, and a pending receipt; otherwise false and
     * nothing is started.
     */
    private fun handlePendingPurchase(): Boolean {
        val activity = activity ?: return false
        val productId = VHXApplication.preferences.unsentProductId
        val receiptData = VHXApplication.preferences.unsentReceiptData

        if (firstStep != FirstStep.RESUME_ASSOCIATION || productId == null || receiptData == null || !receiptData.isPending) {
            return false
        }

        // Restarts the purchase with the stored SKU and product; the callback ignores both value
        // and error, and the subscription is disposed with compositeDisposable.
        billingViewModel.buy(activity, receiptData.billingSku, productId)
            .subscribe { _, _ -> }
            .addTo(compositeDisposable)

        return true
    }
}
