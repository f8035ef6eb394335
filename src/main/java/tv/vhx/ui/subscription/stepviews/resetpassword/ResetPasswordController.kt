/*
 * Runs the reset-password step as a small state machine. Every assignment to state, whether from
 * the email setter, resetPassword or the async callbacks, is passed to onViewStateChanged, and
 * renderResetPassword turns each state into loading, message or error UI on a StepFragment.
 * resetPassword checks the current email, stores it in preferences and moves to Loading. It then
 * sends the request on the IO scheduler and sets Success or Failure on the main thread. An invalid
 * email goes straight to Failure with InvalidEmailException, which the renderer tells apart from
 * request errors to decide whether to offer a retry.
 */
package tv.vhx.ui.subscription.stepviews.resetpassword

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import tv.vhx.VHXApplication
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.dialog.showCheckYourEmailMessage
import tv.vhx.dialog.showInvalidEmailInputError
import tv.vhx.dialog.showResetPasswordFailedError
import tv.vhx.extension.addToContainer
import tv.vhx.ui.subscription.stepviews.StepFragment

/**
 * onViewStateChanged runs synchronously inside the state setter, on whichever thread made the
 * assignment.
 */
class ResetPasswordController(val onViewStateChanged: (viewState: ResetPasswordViewState) -> Unit) {
    /**
     * Holds the pending request subscription; nothing in this class disposes it, so that is left
     * to the owner.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * The initial value is not set through the setter, so the callback does not fire for it.
     */
    var state: ResetPasswordViewState = ResetPasswordViewState.Input("") // Use empty to prevent nullable var
        set(value) {
            field = value
            onViewStateChanged(value)
        }

    var email: String
        get() = state.email
        set(value) {
            // Any edit replaces the whole state with Input, so a shown Success or Failure is
            // dropped and the renderer hides loading.
            state = ResetPasswordViewState.Input(value)
        }

    fun resetPassword() {
        if (state.isEmailValid) {
            // Save email to user preferences
            saveSubscriptionEmail()

            // Sending password reset request
            state = ResetPasswordViewState.Loading(state.email)
            AccessApiClient.forgotPassword()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        state = ResetPasswordViewState.Failure(state.email, it)
                    },
                    onSuccess = {
                        state = ResetPasswordViewState.Success(state.email)
                    }
                ).addToContainer(compositeDisposable)
        } else {
            // Email is invalid
            state = ResetPasswordViewState.Failure(state.email, InvalidEmailException())
        }
    }

    /**
     * Called before the request is sent, so a valid address is stored even if the request then
     * fails.
     */
    private fun saveSubscriptionEmail() {
        if (state.isEmailValid) {
            VHXApplication.preferences.setSubscriptionEmail(state.email)
        }
    }

    class InvalidEmailException : Exception("Email is invalid")
}

/**
 * Shows a reset-password [state] on its step (phone and TV): loading while it is sent, then the
 * check-your-email message (back to the step before) or the error, with a retry.
 */
internal fun StepFragment.renderResetPassword(state: ResetPasswordViewState, controller: ResetPasswordController) {
    when (state) {
        is ResetPasswordViewState.Loading -> showLoading()
        is ResetPasswordViewState.Success -> {
            hideLoading()
            showCheckYourEmailMessage(state.email) { parentFragmentManager.popBackStack() }
        }
        is ResetPasswordViewState.Failure -> {
            hideLoading()
            // Only InvalidEmailException, raised locally before any request, shows the input error
            // with no retry; any other error offers a retry that runs resetPassword again with the
            // current email.
            if (state.error is ResetPasswordController.InvalidEmailException) {
                showInvalidEmailInputError()
            } else {
                showResetPasswordFailedError { controller.resetPassword() }
            }
        }
        is ResetPasswordViewState.Input -> hideLoading()
    }
}
