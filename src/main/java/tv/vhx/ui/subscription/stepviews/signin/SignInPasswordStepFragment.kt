/*
 * Second step of phone sign-in: it asks for the password that goes with the email saved in
 * preferences. The field's editor action and the continue button both call signIn. signIn rejects
 * an empty password, then disables the button and shows loading while the parent's AuthViewModel
 * authenticates, and it undoes both on either outcome. An Authenticated result sends
 * OAUTH_TOKEN_RECEIVED. A failure shows a dialog whose reset action sends FORGOT_PASSWORD and
 * whose dismissal empties the field.
 */
package tv.vhx.ui.subscription.stepviews.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.authentication.AuthenticationResponse
import tv.vhx.dialog.showAuthenticationError
import tv.vhx.dialog.showInvalidLoginInputError
import tv.vhx.extension.hideKeyboard
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.AuthViewModel
import tv.vhx.ui.subscription.stepviews.StepFragment
import tv.vhx.ui.subscription.utils.LineEditText

/**
 * Sign in, second step: the password for the email entered before. A wrong password shows the
 * authentication error, which also offers to reset the password.
 */
class SignInPasswordStepFragment : StepFragment() {

    /**
     * Owned by the parent fragment, so this step shares the view model used by the email step
     * before it.
     */
    private val authViewModel by viewModels<AuthViewModel>(ownerProducer = { requireParentFragment() })

    private var passwordField: LineEditText? = null
    private var continueButton: View? = null

    override fun getScreen(): Screen = Screen.LOGIN

    override fun createContentView(container: ViewGroup?) {
        container ?: return
        LayoutInflater.from(container.context).inflate(R.layout.subscription_sign_in_password_layout, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title shows the email that the previous step stored.
        setStepTitle(VHXApplication.preferences.subscriptionEmail)

        passwordField = view.findViewById<LineEditText>(R.id.sign_in_password_field)?.apply {
            // The only local rule is that some text is present; the server decides whether the
            // password is right.
            textValidator = { !it.isNullOrEmpty() }
            onEditingDoneAction = { _, _ -> signIn() }
        }
        continueButton = view.findViewById<View>(R.id.sign_in_password_continue)?.apply {
            setOnClickListener { signIn() }
        }
        view.findViewById<View>(R.id.sign_in_forgot_password_button)?.setOnClickListener {
            sendStepEvent(AuthGateFragment.FORGOT_PASSWORD)
        }
        view.findViewById<TextView>(R.id.sign_in_password_magic_link_button)?.setOnClickListener {
            sendStepEvent(AuthGateFragment.MAGIC_LINK_REQUESTED)
        }
    }

    private fun signIn() {
        val password = passwordField?.text
        // The value is null when the field is missing and empty when nothing was typed. Both cases
        // show the input error and return focus to the field without calling the server.
        if (password.isNullOrEmpty()) {
            showInvalidLoginInputError { passwordField?.editText?.requestFocus() }
            return
        }
        view?.hideKeyboard()
        // Disabled so that a second tap cannot start a parallel authenticate call.
        continueButton?.isEnabled = false
        showLoading()
        // Only the password is passed here. The subscription is added to the base fragment's
        // compositeDisposable, so it ends with the rest of the step's work.
        authViewModel.authenticate(password)
            .subscribeBy(
                onSuccess = { result ->
                    hideLoading()
                    continueButton?.isEnabled = true
                    if (result is AuthenticationResponse.Result.Authenticated) {
                        // Any other kind of result, such as MagicLink, leaves the step as it is.
                        sendStepEvent(AuthGateFragment.OAUTH_TOKEN_RECEIVED)
                    }
                },
                onError = {
                    hideLoading()
                    continueButton?.isEnabled = true
                    showAuthenticationError(
                        onResetPassword = { sendStepEvent(AuthGateFragment.FORGOT_PASSWORD) },
                        onDismiss = { passwordField?.setText("") }
                    )
                }
            ).addTo(compositeDisposable)
    }
}
