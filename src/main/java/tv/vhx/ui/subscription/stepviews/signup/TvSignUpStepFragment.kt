/*
 * TV account creation, with TvIasActionView rows for name, email and password; clicking a row
 * opens an input dialog. createAccount checks the email format and the password length from
 * SignUpStepFragment.MIN_PASSWORD_LENGTH, stores the email and calls the parent's
 * AuthViewModel.createAccount. The marketing opt-in comes from marketingOptInDefault, since the
 * screen has no checkbox. Completion sends ACCOUNT_CREATED, and errors go to the same three
 * dialogs as on the phone.
 */
package tv.vhx.ui.subscription.stepviews.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import tv.vhx.dialog.showInvalidLoginInputError
import tv.vhx.dialog.showNewAccountError
import tv.vhx.dialog.showNewAccountNetworkError
import tv.vhx.extension.isEmail
import tv.vhx.extension.openInputFor
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.AuthViewModel
import tv.vhx.ui.access.GateFragment
import tv.vhx.ui.subscription.TvIasActionView
import tv.vhx.ui.subscription.stepviews.StepFragment

/**
 * TV account creation: name, email and password rows (TvIasActionView), then the same account
 * creation as on the phone.
 */
class TvSignUpStepFragment : StepFragment() {

    /**
     * Owned by the parent fragment, so the gate's later sign-in uses the same view model instance.
     */
    private val authViewModel by viewModels<AuthViewModel>(ownerProducer = { requireParentFragment() })

    private var nameAction: TvIasActionView? = null
    private var emailAction: TvIasActionView? = null
    private var passwordAction: TvIasActionView? = null

    override fun getScreen(): Screen = Screen.ACCOUNT_CREATION

    override fun createContentView(container: ViewGroup?) {
        container ?: return
        LayoutInflater.from(container.context).inflate(R.layout.subscription_new_account_layout, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStepTitle(R.string.subscription_create_account_title_text)
        setStepDescription(getString(R.string.registration_create_account_subtitle_tv_text))

        nameAction = view.findViewById<TvIasActionView>(R.id.nameField)?.apply {
            // The name row takes free text; createAccount sends the trimmed name with no check of
            // its own.
            actionInputType = TvIasActionView.TEXT
            editable = true
        }
        emailAction = view.findViewById<TvIasActionView>(R.id.email_action_view)?.apply {
            actionInputType = TvIasActionView.EMAIL
            editable = true
            // Starts with the saved email when there is one.
            VHXApplication.preferences.subscriptionEmail?.let { inputEditText.setText(it) }
        }
        passwordAction = view.findViewById<TvIasActionView>(R.id.password_action_view)?.apply {
            actionInputType = TvIasActionView.PASSWORD
            editable = true
        }
        // OK on a row opens the input dialog, which writes what is typed back into the row.
        listOfNotNull(nameAction, emailAction, passwordAction).forEach { row -> row.setOnClickListener { openInputFor(row) { row.requestFocus() } } }
        view.findViewById<View>(R.id.new_account_continue_button)?.setOnClickListener { createAccount() }
        // Switches the gate to sign-in without creating anything.
        view.findViewById<View>(R.id.sign_in_action)?.setOnClickListener { sendStepEvent(GateFragment.SIGN_IN_REQUESTED) }
    }

    private fun createAccount() {
        val name = nameAction?.text?.trim().orEmpty()
        val email = emailAction?.text?.trim().orEmpty()
        // The password is taken untrimmed, so spaces count towards its length.
        val password = passwordAction?.text.orEmpty()
        // For example, a valid email with "abc12" (5 characters) fails the length check and
        // focuses the password row; an invalid email focuses the email row.
        if (!email.isEmail() || password.length < SignUpStepFragment.MIN_PASSWORD_LENGTH) {
            showInvalidLoginInputError { (if (email.isEmail()) passwordAction else emailAction)?.requestFocus() }
            return
        }
        // Saved before the request, so the email is kept after a failed attempt.
        VHXApplication.preferences.setSubscriptionEmail(email)
        showLoading()
        // With no opt-in control on TV, the site's default from preferences is sent as the user's
        // choice.
        authViewModel.createAccount(
            UserAuthentication(email, password),
            NewUserSettings(marketingOptIn = VHXApplication.preferences.marketingOptInDefault),
            name
        ).subscribeBy(
            onComplete = {
                hideLoading()
                sendStepEvent(AuthGateFragment.ACCOUNT_CREATED)
            },
            onError = { error ->
                hideLoading()
                when {
                    (error as? HttpException)?.code() == 422 -> showEmailAlreadyRegisteredMessage(
                        openSignIn = { sendStepEvent("GateFragment.signInEmailPasswordRequested") },
                        retry = { emailAction?.requestFocus() }
                    )
                    // IOException means the request failed on the network. The 422 above is the
                    // already-registered email, the same code SignUpStepFragment checks for.
                    // Anything else shows the general error, whose dismissal puts focus back on
                    // the name row.
                    error is IOException -> showNewAccountNetworkError()
                    else -> showNewAccountError(
                        onDismiss = { nameAction?.requestFocus() },
                        openSignIn = { sendStepEvent(GateFragment.SIGN_IN_REQUESTED) }
                    )
                }
            }
        ).addTo(compositeDisposable)
    }
}
