/*
 * First step of phone sign-in. It checks the email, stores it in preferences and sends
 * REGISTERED_EMAIL to the gate. The field starts with the saved email, and its editor action and
 * the login button both call continueWithEmail. A sign-up shortcut is shown unless
 * Branded.disableSignUp is set.
 */
package tv.vhx.ui.subscription.stepviews.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.dialog.showInvalidEmailInputError
import tv.vhx.extension.hideKeyboard
import tv.vhx.extension.isEmail
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.GateFragment
import tv.vhx.ui.subscription.stepviews.StepFragment
import tv.vhx.ui.subscription.utils.LineEditText
import tv.vhx.util.Branded
import tv.vhx.util.SwitchApiBaseUrl

/**
 * Sign in, first step: the email. A valid email is kept as the subscription email and the gate
 * moves on to the password (or magic link) step.
 */
class SignInStepFragment : StepFragment() {

    private var emailField: LineEditText? = null

    override fun getScreen(): Screen = Screen.LOGIN

    override fun createContentView(container: ViewGroup?) {
        container ?: return
        LayoutInflater.from(container.context).inflate(R.layout.subscription_signin_layout, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStepTitle(R.string.subscription_sign_in_button)

        emailField = view.findViewById<LineEditText>(R.id.signin_email)?.apply {
            // Drives the field's own error display; continueWithEmail runs the same isEmail check
            // before moving on.
            textValidator = { it.isEmail() }
            errorMessage = getString(R.string.general_invalid_email_error)
            setText(VHXApplication.preferences.subscriptionEmail)
            onEditingDoneAction = { _, _ -> continueWithEmail() }
        }
        view.findViewById<View>(R.id.signin_login)?.setOnClickListener { continueWithEmail() }
        view.findViewById<View>(R.id.sign_in_shortcut)?.apply {
            // Gone for brands with sign-up turned off, so users there can only sign in.
            visibility = if (Branded.disableSignUp) View.GONE else View.VISIBLE
            setOnClickListener { sendStepEvent(GateFragment.SIGN_UP_REQUESTED) }
        }
    }

    private fun continueWithEmail() {
        val email = emailField?.text?.trim()
        // An invalid email makes validate mark the field with errorMessage, and the dialog
        // explains the problem; the step does not advance.
        if (!email.isEmail()) {
            emailField?.validate(email)
            showInvalidEmailInputError()
            return
        }
        view?.hideKeyboard()
        // A QA or live e-mail switches the API environment; the app starts again on it.
        if (SwitchApiBaseUrl.check(email.orEmpty()) { activity?.let { VHXApplication.restart(it) } }) return
        // Stored only after the switch check, so an address that restarts the app is never kept as
        // the subscription email.
        VHXApplication.preferences.setSubscriptionEmail(email)
        sendStepEvent(AuthGateFragment.REGISTERED_EMAIL)
    }
}
