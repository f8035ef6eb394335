/*
 * Acts as the roadblock gate: it opens on a start step and routes each step event that its child
 * fragments post under STEP_EVENT to sign up, sign in, restore or browse. Sign-up picks its
 * destination in priority order: pending receipt data first, then a free channel, then the paid
 * subscription gate. Choosing browse stores browsing as enabled and pops this gate from the parent
 * back stack.
 */
package tv.vhx.ui.access

import android.os.Bundle
import android.view.View
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.settings.ManageAccountRestoreFragment
import tv.vhx.ui.subscription.stepviews.StartStepFragment
import tv.vhx.util.Branded

class RoadblockGateFragment : GateFragment() {

    companion object {
        const val BROWSE_REQUESTED = "RoadblockGateFragment.browse"
    }

    override val startStepScreen = Screen.ROADBLOCK

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateNavigationButtons(false, VHXApplication.preferences.isBrowsingEnabled)
        // The blur view may be absent from the layout; the safe call skips it then, and otherwise
        // hides it.
        val blurView: View? = findViewById(R.id.gate_fragment_blur_view)
        blurView?.visibility = View.GONE

        setupStepEventListener()
        openFirstStep {
            StartStepFragment.newInstance(startStepScreen)
        }
    }

    private fun setupStepEventListener() {
        // Bound to the view lifecycle, so the listener goes away with the view and is added again
        // on each onViewCreated; a null or unmatched event string does nothing.
        childFragmentManager.setFragmentResultListener(GateFragment.STEP_EVENT, viewLifecycleOwner) { _, bundle ->
            bundle.getString(GateFragment.STEP_EVENT)?.let {
                when (it) {
                    GateFragment.SIGN_UP_REQUESTED -> {
                        when {
                            // Unsent receipt data is checked before the free/paid test, so an
                            // unassociated purchase resumes association instead of starting a new
                            // sign-up.
                            VHXApplication.preferences.unsentReceiptData != null -> {
                                navigateTo(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.RESUME_ASSOCIATION))
                            }
                            Branded.isFree -> {
                                navigateTo(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_UP))
                            }
                            else -> {
                                // paid channel
                                navigateTo(SubscriptionGateFragment())
                            }
                        }
                    }
                    GateFragment.SIGN_IN_REQUESTED -> navigateTo(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_IN))
                    GateFragment.RESTORE_REQUESTED -> navigateTo(ManageAccountRestoreFragment.newInstance())
                    BROWSE_REQUESTED -> {
                        // Browsing is stored as enabled before this gate is popped from the parent
                        // back stack.
                        VHXApplication.preferences.isBrowsingEnabled = true
                        parentFragmentManager.popBackStack()
                    }
                }
            }
        }
    }
}
