/*
 * Builds the delete-account explanation from string resources, adding a cancel-in-store paragraph
 * for paid subscribers. On the delete button it asks for confirmation in an OttDialog, then runs
 * the account client's delete over Rx. The request's Disposable is disposed in onDestroy. On
 * success, a notice opens whose OK signs out and restarts the app; when the account client is
 * missing or the request fails, the blocked dialog is shown instead.
 */
package tv.vhx.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.controllers.UserController
import tv.vhx.tv.home.OttDialog
import tv.vhx.extension.applyTheme
import tv.vhx.util.Device

/**
 * Explains what deleting the account means (a store subscription must be cancelled in the store
 * first) and deletes it after a confirmation. Once deleted, the user is told, signed out and the
 * app restarts; when the server refuses, the user is told it is blocked.
 */
class DeleteAccountActivity : AppCompatActivity() {

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        applyTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_account)

        findViewById<Toolbar>(R.id.toolbar)?.apply {
            setTitle(R.string.settings_option_delete_account_title_text)
            setNavigationOnClickListener { finish() }
        }
        // explanation() reads the subscriber state each time the activity is created.
        findViewById<TextView>(R.id.message)?.text = explanation()
        findViewById<View>(R.id.delete_button)?.setOnClickListener { confirmDeletion() }
    }

    override fun onDestroy() {
        // Disposing stops the callbacks, which show dialogs, from running after the activity is
        // destroyed.
        disposable?.dispose()
        super.onDestroy()
    }

    private fun explanation(): String {
        val parts = mutableListOf(getString(R.string.settings_option_delete_account_instruction_message_text))
        // Only paid subscribers get the cancel note, and the device type picks which version of
        // it.
        if (UserController.isPaidSubscriber) {
            parts += if (Device.isFireTablet) {
                getString(R.string.settings_option_delete_account_need_to_cancel_message_amazon_text)
            } else {
                getString(R.string.settings_option_delete_account_need_to_cancel_message_text_google)
            }
        }
        parts += getString(R.string.settings_option_delete_account_what_happens_to_content_message_text)
        // Paragraphs are separated by a blank line; a paid subscriber sees the instruction, then
        // the cancel note, then the content note.
        return parts.joinToString("\n\n")
    }

    private fun confirmDeletion() {
        OttDialog.newInstance(R.string.settings_option_delete_account_title_text, R.string.settings_option_delete_account_what_happens_to_content_message_text)
            .setPrimaryButton(R.string.general_confirm_button, action = { deleteAccount() })
            .setSecondaryButton(R.string.general_cancel_button)
            .show(supportFragmentManager)
    }

    private fun deleteAccount() {
        // A null result from withAccountApiClient is handled the same way as a refused deletion.
        val deletion = UserController.withAccountApiClient { it.delete() } ?: return showBlocked()
        // The delete runs on the io scheduler, and its outcome is handled on the main thread,
        // where the dialogs are shown.
        disposable = deletion
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { showBlocked() },
                onComplete = {
                    OttDialog.newInstance(R.string.general_prompt_delete_account_title_text, R.string.general_prompt_delete_account_message_text)
                        .setPrimaryButton(R.string.general_ok_button, action = {
                            VHXApplication.signOut()
                            VHXApplication.restart(this)
                        })
                        .show(supportFragmentManager)
                }
            )
    }

    private fun showBlocked() {
        OttDialog.newInstance(R.string.settings_option_delete_account_blocked_error_title_text, R.string.settings_option_delete_account_blocked_error)
            .setPrimaryButton(R.string.general_ok_button)
            .show(supportFragmentManager)
    }
}
