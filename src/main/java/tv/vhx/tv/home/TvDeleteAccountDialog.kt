/*
 * Runs account deletion as a chain of helper dialogs on top of this OttDialog. Progress is shown
 * from onCreate, and the confirmation dialog only on a first creation. Confirming calls the
 * account API client's delete through UserController. On success it shows the account-deleted
 * dialog, whose action signs out through the hosting BaseTvActivity, and then dismisses. On
 * failure it shows the connection error, which dismisses when closed. The single Rx subscription
 * is kept in disposables until onDestroy.
 */
package tv.vhx.tv.home

import android.os.Bundle
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import tv.vhx.dialog.showGenericConnectionError
import tv.vhx.dialog.showTvAccountDeletedDialog
import tv.vhx.dialog.showTvConfirmAccountDeletionDialog
import tv.vhx.controllers.UserController
import tv.vhx.tv.BaseTvActivity

/**
 * Deletes the user's account from TV settings: asks for confirmation, shows progress while the
 * account is deleted, tells the user it is gone and signs out. Declining closes it.
 */
class TvDeleteAccountDialog : OttDialog() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showProgress()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped on restore so the confirmation is not stacked a second time over a recreated
        // one.
        if (savedInstanceState == null) {
            showTvConfirmAccountDeletionDialog(
                onPositiveButton = { deleteAccount() },
                onNegativeButton = { dismissAllowingStateLoss() }
            )
        }
    }

    /**
     * Clearing drops a pending deletion result, so its callbacks cannot touch a destroyed
     * fragment.
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun deleteAccount() {
        val deletion = UserController.withAccountApiClient { it.delete() } ?: run {
            // Signed out: there is no account to delete.
            dismissAllowingStateLoss()
            return
        }
        deletion
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = {
                    val activity = activity as? BaseTvActivity
                    showTvAccountDeletedDialog {
                        // The activity was read before dismissAllowingStateLoss. Sign-out can
                        // still reach it after this fragment has detached.
                        activity?.signOut()
                    }
                    dismissAllowingStateLoss()
                },
                onError = {
                    showGenericConnectionError { dismissAllowingStateLoss() }
                }
            )
            .addTo(disposables)
    }
}
