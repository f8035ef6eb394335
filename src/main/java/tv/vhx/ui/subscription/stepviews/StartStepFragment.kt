/*
 * Sets the start step's title and description from branding and wires each button to a step event
 * that the enclosing gate handles. The screen is stored in the arguments by name and turned back
 * into a Screen for getScreen. Branding decides which sign-in button appears. With sign-up
 * enabled, the sign-up and regular sign-in buttons show; with it disabled, only the separate
 * sign-in-only button shows, so exactly one sign-in button is visible.
 */
package tv.vhx.ui.subscription.stepviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.dialog.showLegalDialog
import tv.vhx.ui.access.GateFragment
import tv.vhx.ui.access.RoadblockGateFragment
import tv.vhx.ui.access.withArguments
import tv.vhx.util.Branded

/**
 * The first step of the roadblock and welcome gates: sign up (or subscribe), sign in, restore a
 * purchase, or browse.
 */
class StartStepFragment : StepFragment() {

    companion object {
        private const val SCREEN = "StartStepFragment.screen"

        fun newInstance(screen: Screen) = StartStepFragment().withArguments {
            // Stored by enum name; getScreen reads it back with valueOf, so the stored name must
            // match a Screen constant.
            it.putString(SCREEN, screen.name)
        }
    }

    /**
     * Null when there are no arguments or no stored screen.
     */
    override fun getScreen(): Screen? = arguments?.getString(SCREEN)?.let { Screen.valueOf(it) }

    override fun createContentView(container: ViewGroup?) {
        container ?: return
        LayoutInflater.from(container.context).inflate(R.layout.subscription_start_layout, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStepTitle(getString(R.string.subscription_start_title_text, Branded.appName))
        setStepDescription(
            getString(if (Branded.disableSignUp) R.string.subscription_start_description_text_sign_in_only else R.string.subscription_start_description_text)
        )
        val signUpOffered = !Branded.disableSignUp

        view.findViewById<TextView>(R.id.start_sign_up_button)?.apply {
            visibility = if (signUpOffered) View.VISIBLE else View.GONE
            // The first matching case wins, and unsent receipt data outranks every branding flag.
            // A free-trial app with unsent receipt data shows the resume-registration text, and a
            // free app is checked before free trial.
            setText(
                when {
                    VHXApplication.preferences.unsentReceiptData != null -> R.string.subscription_resume_registration_button
                    Branded.isFree -> R.string.subscription_start_create_account_button_avod
                    Branded.freeTrial -> R.string.subscription_create_account_button_free_trial
                    else -> R.string.subscription_subscribe_button
                }
            )
            // Every label variant sends the same sign-up event.
            setOnClickListener { sendStepEvent(GateFragment.SIGN_UP_REQUESTED) }
        }
        view.findViewById<View>(R.id.start_sign_in_button)?.apply {
            visibility = if (signUpOffered) View.VISIBLE else View.GONE
            // Both sign-in buttons send the same event; signUpOffered decides which one is
            // visible.
            setOnClickListener { sendStepEvent(GateFragment.SIGN_IN_REQUESTED) }
        }
        view.findViewById<View>(R.id.start_sign_in_only_sign_in_button)?.apply {
            visibility = if (signUpOffered) View.GONE else View.VISIBLE
            setOnClickListener { sendStepEvent(GateFragment.SIGN_IN_REQUESTED) }
        }
        view.findViewById<View>(R.id.start_restore_button)?.apply {
            visibility = if (Branded.hasRestoreButton) View.VISIBLE else View.GONE
            setOnClickListener { sendStepEvent(GateFragment.RESTORE_REQUESTED) }
        }
        // The browse event constant comes from RoadblockGateFragment and is sent whichever gate
        // hosts this step.
        view.findViewById<View>(R.id.start_browse_button)?.setOnClickListener {
            sendStepEvent(RoadblockGateFragment.BROWSE_REQUESTED)
        }
        view.findViewById<View>(R.id.start_terms)?.setOnClickListener { showLegalDialog() }
    }
}
