/*
 * Shows a TV step where the user asks for a password reset email. The email row starts with the
 * saved subscription email. The button copies the trimmed row text into the
 * ResetPasswordController and calls resetPassword. The controller hands each new
 * ResetPasswordViewState back through render, which passes it on to renderResetPassword together
 * with the controller.
 */
package tv.vhx.ui.subscription.stepviews.resetpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.ui.subscription.TvIasActionView
import tv.vhx.ui.subscription.stepviews.StepFragment

/**
 * TV password reset: an email row and a send button; on success the user is told to check their
 * email and goes back to sign in.
 */
class TVResetPasswordStepFragment : StepFragment() {

    private var emailAction: TvIasActionView? = null

    /**
     * Built with the fragment and not with its view, so it lives as long as the fragment; its
     * callback only forwards to render.
     */
    private val controller = ResetPasswordController { render(it) }

    override fun getScreen(): Screen = Screen.FORGOT_PASSWORD

    override fun createContentView(container: ViewGroup?) {
        container ?: return
        LayoutInflater.from(container.context).inflate(R.layout.tv_subscription_reset_password, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStepTitle(R.string.settings_option_reset_password_text)
        setStepDescription(getString(R.string.registration_reset_password_disclaimer_tv_text))
        emailAction = view.findViewById<TvIasActionView>(R.id.email_action_view)?.apply {
            actionInputType = TvIasActionView.EMAIL
            editable = true
            VHXApplication.preferences.subscriptionEmail?.let { inputEditText.setText(it) }
        }
        view.findViewById<View>(R.id.reset_password_button)?.setOnClickListener {
            // Must be set before resetPassword, which works on this value; a missing row gives an
            // empty string, not null.
            controller.email = emailAction?.text?.trim().orEmpty()
            controller.resetPassword()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared in onDestroy to match the controller's lifetime, which is that of the fragment
        // rather than of its view.
        controller.compositeDisposable.clear()
    }

    private fun render(state: ResetPasswordViewState) {
        renderResetPassword(state, controller)
    }
}
