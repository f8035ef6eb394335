/*
 * TV sign-in with two paths at once. While the fragment is resumed, a coroutine runs
 * authenticateWithCode, which reports each verification URI and user code to show; when that call
 * returns, the token has arrived and OAUTH_TOKEN_RECEIVED is sent. The email and password rows
 * open an input dialog on click and feed signInWithPassword, which checks the input, stores the
 * email and authenticates through the parent's AuthViewModel. activationJob is cancelled on pause,
 * on refresh before restarting, and after a successful password sign-in, so the code poll does not
 * run on a hidden screen.
 */
package tv.vhx.ui.subscription.stepviews.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.authentication.AuthenticationResponse
import tv.vhx.dialog.showActivationCodeError
import tv.vhx.dialog.showAuthenticationError
import tv.vhx.dialog.showInvalidLoginInputError
import tv.vhx.extension.isEmail
import tv.vhx.extension.openInputFor
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.AuthViewModel
import tv.vhx.ui.subscription.TvIasActionView
import tv.vhx.ui.subscription.stepviews.StepFragment

/**
 * TV sign in. The screen shows an activation code to enter on the site from another device (the
 * code is renewed when it expires, and the token arrives by polling), and an email + password form
 * for signing in on the TV itself.
 */
class TvSignInStepFragment : StepFragment() {

    private val authViewModel by viewModels<AuthViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * The running activation coroutine; it stays null until the first onResume.
     */
    private var activationJob: Job? = null
    private var emailAction: TvIasActionView? = null
    private var passwordAction: TvIasActionView? = null

    override fun getScreen(): Screen = Screen.ACTIVATION

    override fun createContentView(container: ViewGroup?) {
        container ?: return
        LayoutInflater.from(container.context).inflate(R.layout.tv_signin_step_layout, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStepTitle(R.string.subscription_sign_in_activation_title_text)

        emailAction = view.findViewById<TvIasActionView>(R.id.email_action_view)?.apply {
            actionInputType = TvIasActionView.EMAIL
            editable = true
            // Starts with the saved email so a returning user only types the password.
            VHXApplication.preferences.subscriptionEmail?.let { inputEditText.setText(it) }
        }
        passwordAction = view.findViewById<TvIasActionView>(R.id.password_action_view)?.apply {
            actionInputType = TvIasActionView.PASSWORD
            editable = true
        }
        // OK on a row opens the input dialog, which writes what is typed back into the row.
        listOfNotNull(emailAction, passwordAction).forEach { row -> row.setOnClickListener { openInputFor(row) { row.requestFocus() } } }
        view.findViewById<View>(R.id.login_button)?.setOnClickListener { signInWithPassword() }
        view.findViewById<View>(R.id.forgot_password_button)?.setOnClickListener {
            sendStepEvent("GateFragment.resetPassword")
        }
        // Refresh restarts activation, cancelling the current poll first, to get a new code.
        view.findViewById<View>(R.id.refresh_button)?.setOnClickListener { startActivation() }
    }

    override fun onResume() {
        super.onResume()
        // Activation restarts on every resume, so coming back to the screen requests a fresh code.
        startActivation()
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while the screen is not visible; onResume starts it again.
        activationJob?.cancel()
    }

    private fun startActivation() {
        activationJob?.cancel()
        // Launched in the view lifecycle scope, so destroying the view cancels the job as well.
        activationJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Each callback replaces the message and title with the latest URI and code; view
                // is null-checked because the callback may run after the view is gone.
                authViewModel.authenticateWithCode { verificationUri, userCode ->
                    view?.findViewById<TextView>(R.id.tv_msg)?.text =
                        getString(R.string.subscription_sign_in_activation_step_1_description_text, verificationUri)
                    view?.findViewById<TextView>(R.id.tv_title)?.text = userCode
                }
                sendStepEvent(AuthGateFragment.OAUTH_TOKEN_RECEIVED)
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from onPause, refresh or a password sign-in ends
                // the coroutine quietly instead of showing the error dialog.
                throw e
            } catch (e: Exception) {
                // Any other failure shows the activation error; the old code stays on screen until
                // refresh or the next resume.
                showActivationCodeError()
            }
        }
    }

    private fun signInWithPassword() {
        val email = emailAction?.text?.trim().orEmpty()
        val password = passwordAction?.text.orEmpty()
        if (!email.isEmail() || password.isEmpty()) {
            // Focus goes to the first bad row. For example, a valid email with an empty password
            // focuses the password row, and an invalid email focuses the email row whatever the
            // password is.
            showInvalidLoginInputError { (if (email.isEmail()) passwordAction else emailAction)?.requestFocus() }
            return
        }
        // Saved before the request, so the email is kept even if authentication fails.
        VHXApplication.preferences.setSubscriptionEmail(email)
        showLoading()
        authViewModel.authenticate(email, password)
            .subscribeBy(
                onSuccess = { result ->
                    hideLoading()
                    if (result is AuthenticationResponse.Result.Authenticated) {
                        // Cancelled so the code poll cannot send a second OAUTH_TOKEN_RECEIVED
                        // after this one.
                        activationJob?.cancel()
                        sendStepEvent(AuthGateFragment.OAUTH_TOKEN_RECEIVED)
                    }
                },
                onError = {
                    hideLoading()
                    showAuthenticationError(
                        onResetPassword = { sendStepEvent("GateFragment.resetPassword") },
                        onDismiss = { passwordAction?.requestFocus() }
                    )
                }
            ).addTo(compositeDisposable)
    }
}
