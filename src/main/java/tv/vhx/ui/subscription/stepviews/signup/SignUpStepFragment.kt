/*
 * Phone account creation. The name, email and password fields each carry a validator and an error
 * message; the email starts from preferences and the opt-in box from marketingOptInDefault.
 * createAccount validates every field, stores the email, disables the continue button and calls
 * the parent's AuthViewModel.createAccount. Completion sends ACCOUNT_CREATED. Errors split into an
 * email that already has an account (HTTP 422), network failures (IOException) and everything
 * else, and each gets its own dialog.
 */
package tv.vhx.ui.subscription.stepviews.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.viewModels
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import retrofit2.HttpException
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.subscription.NewUserSettings
import tv.vhx.api.models.subscription.UserAuthentication
import tv.vhx.dialog.showEmailAlreadyRegisteredMessage
import tv.vhx.dialog.showInvalidEmailInputError
import tv.vhx.dialog.showInvalidLoginInputError
import tv.vhx.dialog.showNewAccountError
import tv.vhx.dialog.showNewAccountNetworkError
import tv.vhx.extension.hideKeyboard
import tv.vhx.extension.isEmail
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.AuthViewModel
import tv.vhx.ui.access.GateFragment
import tv.vhx.ui.subscription.stepviews.StepFragment
import tv.vhx.ui.subscription.utils.LineEditText
import tv.vhx.util.Branded

/**
 * Creates an account from name, email and password (with the marketing opt-in), then lets the gate
 * sign the new account in (account setup uses the same credentials).
 */
class SignUpStepFragment : StepFragment() {

    companion object {
        /** The API answers an email that already has an account with 422. */
        private const val HTTP_EMAIL_TAKEN = 422
        /**
         * Also used by TvSignUpStepFragment. For example, a 5-character password fails and a
         * 6-character one passes.
         */
        const val MIN_PASSWORD_LENGTH = 6
    }

    /**
     * Owned by the parent fragment, so the gate's later steps see the same view model that created
     * the account.
     */
    private val authViewModel by viewModels<AuthViewModel>(ownerProducer = { requireParentFragment() })

    private var nameField: LineEditText? = null
    private var emailField: LineEditText? = null
    private var passwordField: LineEditText? = null
    private var marketingOptIn: CompoundButton? = null
    private var continueButton: View? = null

    override fun getScreen(): Screen = Screen.ACCOUNT_CREATION

    override fun createContentView(container: ViewGroup?) {
        container ?: return
        LayoutInflater.from(container.context).inflate(R.layout.subscription_new_account_layout, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStepTitle(R.string.subscription_create_account_title_text)
        setStepDescription(getString(if (Branded.isFree) R.string.subscription_create_account_fvod_text else R.string.subscription_create_account_svod_text))

        nameField = view.findViewById<LineEditText>(R.id.new_account_name_field)?.apply {
            // Blank names fail too: a name of only spaces is rejected.
            textValidator = { !it.isNullOrBlank() }
            errorMessage = getString(R.string.registration_invalid_name_text)
        }
        emailField = view.findViewById<LineEditText>(R.id.new_account_email_field)?.apply {
            textValidator = { it.isEmail() }
            errorMessage = getString(R.string.registration_invalid_email_text)
            setText(VHXApplication.preferences.subscriptionEmail)
        }
        passwordField = view.findViewById<LineEditText>(R.id.new_account_password_field)?.apply {
            // Counts the characters of the raw text; a null text counts as 0 and fails.
            textValidator = { (it?.length ?: 0) >= MIN_PASSWORD_LENGTH }
            errorMessage = getString(R.string.registration_invalid_password_text)
            onEditingDoneAction = { _, _ -> createAccount() }
        }
        marketingOptIn = view.findViewById<CompoundButton>(R.id.new_account_marketing_opt_in)?.apply {
            // The box starts from the site's default, and the user's choice is what gets sent.
            isChecked = VHXApplication.preferences.marketingOptInDefault
        }
        continueButton = view.findViewById<View>(R.id.new_account_continue_button)?.apply {
            setOnClickListener { createAccount() }
        }
        // Retry runs the same checks and request as the continue button.
        view.findViewById<View>(R.id.new_account_retry_button)?.setOnClickListener { createAccount() }
        view.findViewById<TextView>(R.id.sign_in_action)?.setOnClickListener { sendStepEvent(GateFragment.SIGN_IN_REQUESTED) }
    }

    private fun createAccount() {
        val name = nameField?.text?.trim().orEmpty()
        val email = emailField?.text?.trim().orEmpty()
        // The password is not trimmed, so leading or trailing spaces count towards the minimum
        // length.
        val password = passwordField?.text.orEmpty()
        // map calls validate on every field before all looks at the results, so each invalid field
        // shows its error at once; calling all on the fields directly would stop at the first
        // failure.
        val fieldsValid = listOfNotNull(nameField, emailField, passwordField).map { it.validate() }.all { it }
        // The email is checked on its own so that its specific dialog wins. When only the name or
        // the password fails, the general input error is shown instead.
        if (!email.isEmail()) {
            showInvalidEmailInputError()
            return
        }
        if (!fieldsValid) {
            showInvalidLoginInputError { }
            return
        }
        view?.hideKeyboard()
        // Stored before the request, so the sign-in steps start with this email even if creation
        // fails.
        VHXApplication.preferences.setSubscriptionEmail(email)
        // Disabled against a second submission; both outcomes turn it back on.
        continueButton?.isEnabled = false
        showLoading()
        authViewModel.createAccount(
            UserAuthentication(email, password),
            NewUserSettings(marketingOptIn = marketingOptIn?.isChecked == true),
            name
        ).subscribeBy(
            onComplete = {
                hideLoading()
                continueButton?.isEnabled = true
                sendStepEvent(AuthGateFragment.ACCOUNT_CREATED)
            },
            onError = { error ->
                hideLoading()
                continueButton?.isEnabled = true
                when {
                    (error as? HttpException)?.code() == HTTP_EMAIL_TAKEN -> showEmailAlreadyRegisteredMessage(
                        openSignIn = { sendStepEvent(AuthGateFragment.REGISTERED_EMAIL) },
                        retry = { emailField?.editText?.requestFocus() }
                    )
                    // IOException covers failed connections and timeouts, which get the network
                    // message. A 422 above offers sign-in with this email (REGISTERED_EMAIL) or
                    // puts focus back on the email field. Any other error gets the general dialog,
                    // which offers plain sign-in instead.
                    error is IOException -> showNewAccountNetworkError()
                    else -> showNewAccountError(
                        onDismiss = { },
                        openSignIn = { sendStepEvent(GateFragment.SIGN_IN_REQUESTED) }
                    )
                }
            }
        ).addTo(compositeDisposable)
    }
}
