package tv.vhx.ui.access

import android.os.Bundle
import android.view.View
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.settings.ManageAccountRestoreFragment
import tv.vhx.ui.subscription.stepviews.StartStepFragment
import tv.vhx.util.Branded

/**
 * The gate shown over the TV home at start (per the brand's welcome-gate policy): sign up, sign in,
 * restore, or browse the catalogue. Browsing is remembered and closes the gate.
 */
class WelcomeGateFragment : GateFragment() {

    override val startStepScreen = Screen.WELCOME_GATE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateNavigationButtons(false, false)
        setupStepEventListener()
        openFirstStep {
            StartStepFragment.newInstance(startStepScreen)
        }
    }

    private fun setupStepEventListener() {
        childFragmentManager.setFragmentResultListener(STEP_EVENT, viewLifecycleOwner) { _, bundle ->
            when (bundle.getString(STEP_EVENT)) {
                SIGN_UP_REQUESTED -> when {
                    VHXApplication.preferences.unsentReceiptData != null ->
                        navigateTo(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.RESUME_ASSOCIATION))
                    Branded.isFree -> navigateTo(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_UP))
                    else -> navigateTo(SubscriptionGateFragment())
                }
                SIGN_IN_REQUESTED -> navigateTo(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_IN))
                RESTORE_REQUESTED -> navigateTo(ManageAccountRestoreFragment.newInstance())
                RoadblockGateFragment.BROWSE_REQUESTED -> {
                    VHXApplication.preferences.isBrowsingEnabled = true
                    // Popping the gate's back-stack entry also shows the fragments it hid.
                    closeCurrentGate()
                }
            }
        }
    }
}
