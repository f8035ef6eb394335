/*
 * Immutable snapshot of the reset-password step: each subclass carries the email, Failure also its
 * error, and isEmailValid is computed once at construction.
 */
package tv.vhx.ui.subscription.stepviews.resetpassword

import tv.vhx.extension.isEmail

sealed class ResetPasswordViewState private constructor(
    val email: String
) {
    class Input(email: String) : ResetPasswordViewState(email)
    class Loading(email: String) : ResetPasswordViewState(email)
    class Success(email: String) : ResetPasswordViewState(email)
    class Failure(email: String, val error: Throwable) : ResetPasswordViewState(email)

    val isEmailValid: Boolean = email.isEmail()
}
