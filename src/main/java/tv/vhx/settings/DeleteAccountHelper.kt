package tv.vhx.settings

import tv.vhx.VHXApplication

object DeleteAccountHelper {

    /**
     * Only a signed-in user has an account to delete.
     */
    fun canDeleteAccount(): Boolean = VHXApplication.preferences.isLoggedIn
}
