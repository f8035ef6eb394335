package tv.vhx.settings

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import tv.vhx.VHXApplication
import tv.vhx.controllers.UserController

object DeleteAccountHelper {

    /**
     * Only a signed-in user has an account to delete.
     */
    fun canDeleteAccount(): Boolean = VHXApplication.preferences.isLoggedIn

    /** Deletes the signed-in user's account on the server; fails when nobody is signed in. */
    fun deleteAccount(): Completable =
        (UserController.withAccountApiClient { it.delete() } ?: Completable.error(IllegalStateException("Not signed in")))
            .subscribeOn(Schedulers.io())
}
