/*
 * Connects the reset step's email field and button to a ResetPasswordController. The field pushes
 * each text change into controller.email, and both the button and the keyboard's done action call
 * resetPassword. The controller reports view states back through render, which enables the button
 * only when not loading and the email is valid, then passes the state to renderResetPassword. The
 * binding exists only between createContentView and onDestroyView, while the controller and its
 * disposables live until onDestroy.
 */
package tv.vhx.ui.subscription.stepviews.resetpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tv.vhx.R
import tv.vhx.api.analytics.Screen
import tv.vhx.databinding.SubscriptionResetPasswordLayoutBinding
import tv.vhx.extension.hideKeyboard
import tv.vhx.extension.isEmail
import tv.vhx.ui.access.withArguments
import tv.vhx.ui.subscription.stepviews.StepFragment
import tv.vhx.ui.subscription.utils.HideKeyboardManager

/**
 * Sends the password reset email for the given (editable) address; on success tells the user to
 * check their email and goes back to the password step.
 */
class ResetPasswordFragment : StepFragment() {

    companion object {
        private const val EMAIL = "ResetPasswordFragment.email"

        fun newInstance(email: String) = ResetPasswordFragment().withArguments {
            it.putString(EMAIL, email)
        }
    }

    /**
     * Set in createContentView and cleared in onDestroyView, so code running without a view sees
     * null rather than stale views.
     */
    private var binding: SubscriptionResetPasswordLayoutBinding? = null

    /**
     * Created with the fragment, so it outlives each view; its render callback reaches the views
     * only through the nullable binding.
     */
    private val controller = ResetPasswordController { render(it) }

    override fun getScreen(): Screen = Screen.FORGOT_PASSWORD

    override fun createContentView(container: ViewGroup?) {
        container ?: return
        binding = SubscriptionResetPasswordLayoutBinding.inflate(LayoutInflater.from(container.context), container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStepTitle(R.string.settings_option_reset_password_text)
        // Returns if no content was inflated, which leaves the controller without an email.
        val binding = binding ?: return
        binding.emailTextField.apply {
            textValidator = { it.isEmail() }
            errorMessage = getString(R.string.general_invalid_email_error)
            // The address given to newInstance is only a starting value; edits replace it through
            // onTextChangedAction.
            setText(arguments?.getString(EMAIL))
            onTextChangedAction = { controller.email = it.orEmpty() }
            onEditingDoneAction = { _, _ -> controller.resetPassword() }
        }
        // Copies the field's text into the controller directly, so the controller holds the
        // prefilled address without relying on onTextChangedAction having fired.
        controller.email = binding.emailTextField.text.orEmpty()
        HideKeyboardManager(binding.resetPasswordContent, listOf(binding.emailTextField.editText))
        binding.resetPasswordButton.setOnClickListener {
            it.hideKeyboard()
            controller.resetPassword()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here rather than in onDestroyView, so a request still running when the view goes
        // away keeps going. Its button update in render is then skipped through the null binding.
        controller.compositeDisposable.clear()
    }

    private fun render(state: ResetPasswordViewState) {
        // A valid address during Loading still leaves the button disabled, so it can't be tapped
        // again while a request runs.
        binding?.resetPasswordButton?.isEnabled = state !is ResetPasswordViewState.Loading && state.isEmailValid
        renderResetPassword(state, controller)
    }
}
