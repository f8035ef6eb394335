/*
 * Validates a password by a null check and a minimum length.
 */
package tv.vhx.api.models.subscription

object Password {

    fun isValidPassword(password: String?): Boolean {
        // With the minimum of 6, five characters fail and six pass.
        return if (password != null && password.length >= PASSWORD_MINIMUM_LENGTH) {
            true
        } else {
            false
        }
    }
}
