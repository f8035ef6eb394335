/*
 * Extension functions that build and show the app's confirmation, error and information dialogs.
 * Most configure an OttDialog through chained setters and then show it on a FragmentManager: the
 * fragment's child or parent manager, or the activity's support manager. The rest use
 * AlertDialog.Builder or a toast. The two showDialogIfNotFinishing helpers check whether the
 * activity is finishing, run the caller's configuration block at once, and post only the showing
 * step to VHXApplication.uiHandler; when they abort, they log through AnalyticsClient. Many
 * messages branch on Device.isTv() or on whether the app came from Amazon, and the
 * concurrent-viewing dialogs report the user's choice as a fragment result instead of through
 * callbacks.
 */
package tv.vhx.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.media.MediaCodec
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import java.util.Date
import kotlin.math.max
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.SubscriptionPlatform
import tv.vhx.controllers.UserController
import tv.vhx.extension.asActivity
import tv.vhx.extension.getStackTag
import tv.vhx.extension.removeHttp
import tv.vhx.extension.showKeyboard
import tv.vhx.extension.toHtml
import tv.vhx.support.ZendeskHelper
import tv.vhx.tv.home.OttDialog
import tv.vhx.tv.home.TvHomeActivity
import tv.vhx.ui.subscription.stepviews.signup.SignUpFailedDialog
import tv.vhx.util.Branded
import tv.vhx.util.ConnectivityHelper
import tv.vhx.util.DateUtils
import tv.vhx.util.Device

// Builds the dialog and shows it on the UI thread, unless the activity is finishing.
private fun Context?.showDialogIfNotFinishing(styleRes: Int? = null, buildBlock: AlertDialog.Builder.() -> Unit): Any {
    // A receiver that is an Activity already finishing is treated like a null context, so both
    // cases reach the same abort path below.
    val safeContext = if ((this as? Activity)?.isFinishing == true) {
        null
    } else {
        this
    }

    // The builder is configured synchronously on the calling thread, and only show() is deferred.
    // When no style is given, R.style.ThemedDialog is used.
    safeContext?.let {
        val builder = if (styleRes == null) {
            AlertDialog.Builder(it, R.style.ThemedDialog)
        } else {
            AlertDialog.Builder(it, styleRes)
        }
        buildBlock(builder)
        // The function returns whatever the post call returns, which is the Handler's Boolean for
        // whether the runnable was queued. It returns early, so the logging branch is skipped.
        return VHXApplication.uiHandler.post {
            builder.show()
        }
    } ?: AnalyticsClient.logException(Exception("Aborting Dialog creation. Activity is finishing."))
    // Reached only after the abort has been logged. The log message says the activity is finishing
    // even when the receiver was simply null.
    return Unit
}

// Builds the dialog and shows it on the UI thread, unless the activity is finishing.
fun Fragment.showDialogIfNotFinishing(styleRes: Int? = null, buildBlock: OttDialog.() -> Unit): Any {
    // A null context (the fragment is detached) and a finishing activity both end at the logging
    // elvis, because the inner let yields null when safeContext is null.
    context?.let {
        val safeContext = if ((it as? Activity)?.isFinishing == true) {
            null
        } else {
            it
        }

        // The style, when given, is handed to OttDialog.newInstance; otherwise the dialog's
        // default style applies.
        safeContext?.let {
            val dialog = if (styleRes == null) {
                OttDialog.newInstance()
            } else {
                OttDialog.newInstance(style = styleRes)
            }

            buildBlock(dialog)

            // The dialog is shown on the fragment's childFragmentManager, with a tag taken from
            // the context's stack tag. Any exception from show, such as one raised after the
            // fragment's state is saved, is logged and not rethrown.
            return VHXApplication.uiHandler.post {
                runCatching { dialog.show(childFragmentManager, it.getStackTag()) }
                    .onFailure { AnalyticsClient.logException(it) }
            }
        }
    } ?: AnalyticsClient.logException(Exception("Aborting Dialog creation. Activity is finishing."))
    // Returned only on the abort path. On success the function has already returned the Handler's
    // Boolean.
    return Unit
}

fun getHowToWatchDialog(): OttDialog {
    val title = VHXApplication.getString(R.string.general_how_to_watch_text)
    val message = VHXApplication.context.getString(R.string.general_how_to_watch_description_text, Branded.appName)
    return OttDialog.newInstance(title, message)
            .setPrimaryButton(R.string.general_ok_button)
}

fun getHowToUpgradeDialog(): OttDialog {
    val title = VHXApplication.getString(R.string.product_purchase_how_to_watch_title_text)
    // Joins the content-unavailable and upgrade sentences with a single space into one message.
    val message = String.format("%s %s",
            VHXApplication.getString(R.string.product_purchase_how_to_watch_content_unavailable_message_text),
            VHXApplication.getString(R.string.product_purchase_how_to_watch_upgrade_message_text))
    return OttDialog.newInstance(title, message)
            .setPrimaryButton(R.string.general_ok_button)
}

fun Fragment.showTvodUnavailableError() {
    showDialogIfNotFinishing {
        this.setTitle(R.string.product_purchase_unavailable_error_title_text)
        this.setMessage(R.string.product_purchase_unavailable_text)
        this.setPrimaryButton(R.string.general_ok_button)
    }
}

fun Fragment.showRestoreMessage(title: String, message: String, restoreAction: () -> Unit, onCancel: () -> Unit = {}) {
    OttDialog().setTitle(title)
            .setMessage(message)
            .setPrimaryButton(R.string.subscription_restore_button, action = restoreAction)
            .setSecondaryButton(R.string.general_cancel_button, onCancel)
            .show(parentFragmentManager)
}

fun Fragment.showRestartRequiredMessage(message: Int = R.string.qa_settings_restart_dialog_message_text,
                                        okPressed: () -> Unit = {},
                                        cancelPressed: () -> Unit = {}) {
    // This resolves to the Fragment overload, so the block configures an OttDialog.
    showDialogIfNotFinishing {
        this.setMessage(message)
        // okPressed runs before the restart. The app is restarted only if the fragment still has
        // an activity at click time.
        this.setPrimaryButton(R.string.general_ok_button) {
            okPressed()
            this@showRestartRequiredMessage.activity?.let { VHXApplication.restart(it) }
        }
        this.setSecondaryButton(R.string.general_cancel_button)
        // Dismissing with back calls cancelPressed too, so callers get the same notification as
        // from the Cancel button.
        this.setOnCancelListener {
            cancelPressed()
        }
        this.setSecondaryButton(R.string.general_cancel_button) {
            cancelPressed()
        }
    }
}

fun Fragment.showStoreUnavailableError(onDismiss: ((dialog: DialogInterface) -> Unit)? = null) {
    // The store-specific wording depends only on where the app was installed from: Amazon gets one
    // string, every other source gets the Google one.
    val title = if (VHXApplication.wasInstalledFromAmazon) {
        R.string.general_errors_store_unavailable_title_error_amazon
    } else {
        R.string.general_errors_store_unavailable_title_error_google
    }

    showDialogIfNotFinishing {
        this.setMessage(title)
        // onDismiss may be null, in which case no dismiss listener is attached.
        this.setOnDismissListener(onDismiss)

        // On TV the dialog has only an OK button. Elsewhere it offers a support button that opens
        // the Zendesk screen, plus Cancel.
        if (Device.isTv()) {
            this.setSecondaryButton(R.string.general_ok_button)
        } else {
            // The support and Cancel buttons are added only if the fragment still has a context
            // when the block runs. Without one, the dialog shows the message with no buttons set
            // here.
            this@showStoreUnavailableError.context?.let { safeContext ->
                val message = VHXApplication.context.getString(R.string.subscription_plans_help_notice_text, safeContext.getString(R.string.general_contact_support_text))

                this.setPrimaryButton(message) {
                    ZendeskHelper.openZendeskActivity(safeContext)
                }

                this.setSecondaryButton(R.string.general_cancel_button)
            }
        }
    }
}

fun Fragment.showIssuesPicker(items: Array<String>, itemsSelected: (which: Int) -> Unit, onCancel: () -> Unit) {
    // Uses the private Context overload, so this block configures an AlertDialog.Builder;
    // getString comes from the enclosing Fragment.
    context?.showDialogIfNotFinishing {
        this.setTitle(getString(R.string.settings_contact_support_issue_field_initial_placeholder))
        // which is the zero-based index into items. For example, tapping the second entry calls
        // itemsSelected(1).
        this.setItems(items) { _, which ->
            itemsSelected(which)
        }
        this.setOnCancelListener {
            onCancel()
        }
    }
}

fun Fragment.showPromptToCancelMagicLink(action: () -> Unit) {
    showDialogIfNotFinishing {
        this.setTitle(R.string.subscription_sign_in_dialog_leave_title_text)
                .setMessage(R.string.subscription_sign_in_dialog_leave_message_text)
                .setPrimaryButton(R.string.subscription_sign_in_dialog_leave_button) {
                    action()
                }
                .setSecondaryButton(R.string.general_cancel_button)
    }
}

fun Fragment.showMagicLinkError(onResendEmail: () -> Unit, onCancel: () -> Unit) {
    // The dialog is shown only while the fragment is attached. Otherwise the call does nothing and
    // nothing is logged.
    if (isAdded) {
        showDialogIfNotFinishing {
            this.setMessage(VHXApplication.getString(R.string.general_no_connection_error))
            // Back cannot dismiss this dialog, so the user must choose Resend or Cancel and one of
            // the two callbacks always runs.
            this.setCancelable(false)
            this.setPrimaryButton(R.string.subscription_sign_in_magic_link_resend_email_button) {
                onResendEmail()
            }
            this.setSecondaryButton(R.string.general_cancel_button) {
                onCancel()
            }
        }
    }
}

fun Fragment.showFileNotFoundError(onPositiveButton: () -> Unit, onNegativeButton: () -> Unit) {
    showDialogIfNotFinishing {
        setMessage(R.string.video_player_dialog_offline_file_not_found_error)
        // Not cancelable, so exactly one of onPositiveButton or onNegativeButton decides what
        // happens next.
        setCancelable(false)
        setPrimaryButton(R.string.general_ok_button) {
            onPositiveButton()
        }
        setSecondaryButton(R.string.general_cancel_button) {
            onNegativeButton()
        }
    }
}

fun Fragment.showUnsupportedDrmError() {
    showDialogIfNotFinishing {
        setMessage(R.string.item_details_failed_to_load_offline_drm_video_message_error)
        setPrimaryButton(R.string.general_ok_button)
    }
}

fun Fragment.showNoSubscriptionFoundError() {
    val message = if (VHXApplication.wasInstalledFromAmazon) {
        R.string.subscription_restore_failed_message_error_amazon
    } else {
        R.string.subscription_restore_failed_message_error_google
    }

    // Goes through showShortMessage, so on phones this is a toast, not a dialog.
    showShortMessage(message, parentFragmentManager)
}

fun Fragment.showCustomerFetchError() {
    showShortMessage(R.string.general_no_connection_error, parentFragmentManager)
}

/**
 * Shows a dialog on TV and a toast elsewhere. In the toast branch onDismiss is never called, so
 * callers cannot rely on it on non-TV devices.
 */
private fun showShortMessage(message: Int, fragmentManager: FragmentManager, onDismiss: () -> Unit = {}) {
    if (Device.isTv()) {
        OttDialog()
                .setMessage(message)
                .setSecondaryButton(R.string.general_ok_button)
                .setOnDismissListener {
                    onDismiss()
                }
                .show(fragmentManager)
    } else {
        VHXApplication.showToast(message)
    }
}

fun Fragment.showCryptoError(cryptoException: MediaCodec.CryptoException, onDismiss: () -> Unit) {
    showDialogIfNotFinishing {

        // Only error code 4 gets the insufficient-protection title and text. Every other code gets
        // the generic DRM title, with the code formatted into the message.
        if(cryptoException.errorCode == 4)
        {
            setTitle(R.string.video_player_drm_error_insufficient_protection_title_text)
            setMessage(R.string.video_player_drm_error_insufficient_protection_description_text)
        }
        else {
            setTitle(R.string.video_player_drm_unknown_error_title_text)
            setMessage(this@showCryptoError.getString(R.string.video_player_drm_unknown_error_description_text,
                    max(0, cryptoException.errorCode) // negative error codes are shown as 0
            ))
        }

        setPrimaryButton(R.string.general_ok_button)

        this.setOnDismissListener {
            onDismiss()
        }
    }

}

/**
 * Returns the dialog unshown; the caller decides which FragmentManager shows it. The default
 * listener does nothing.
 */
fun getSubscriptionExpiredDialog(onDismissListener: ((dialog: DialogInterface) -> Unit) = {}): OttDialog {
    return OttDialog().setMessage(R.string.general_renew_message_text_sign_in_only)
            .setSecondaryButton(R.string.general_ok_button)
            .setOnDismissListener(onDismissListener)
}

fun Fragment.openSignOutDialog(onPositiveButton: () -> Unit) {
    showDialogIfNotFinishing {
        this.setTitle(R.string.settings_dialog_sign_out_confirmation_title_text)
                .setMessage(R.string.settings_dialog_sign_out_confirmation_message_text)
                .setPrimaryButton(R.string.general_ok_button, action = onPositiveButton)
                .setSecondaryButton(R.string.general_cancel_button)
    }
}

fun Fragment.showTvSignOutDialog(onLogout: () -> Unit) {
    // A null title with a message resource, shown directly on the parent manager with no finishing
    // check.
    OttDialog.newInstance(null, messageRes = R.string.settings_dialog_sign_out_confirmation_title_text)
            .setPrimaryButton(R.string.settings_option_sign_out_text, action = onLogout)
            .setSecondaryButton(R.string.general_cancel_button)
            .show(parentFragmentManager)
}

fun Fragment.showTvAddToMyListDialog() {
    OttDialog.newInstance(null, messageRes = R.string.library_my_list_empty_state_message_text)
            .setPrimaryButton(R.string.general_ok_button)
            .show(parentFragmentManager)
}

fun Fragment.showTvAccountDeletedDialog(action: () -> Unit) {
    OttDialog.newInstance(R.string.general_prompt_delete_account_title_text, R.string.general_prompt_delete_account_message_text)
            .setPrimaryButton(R.string.general_ok_button, action = action)
            .show(parentFragmentManager)
}

fun Fragment.showTvConfirmAccountDeletionDialog(onPositiveButton: () -> Unit, onNegativeButton: () -> Unit) {
    // Message selection: a non-subscriber sees only the content notice. A subscriber on Fire TV
    // sees the Amazon cancel-first notice above it, and any other subscriber sees the Google
    // notice. trimMargin strips the indentation up to the pipe, so the two strings end up on
    // separate lines.
    val message = when {
        !UserController.isSubscriber -> {
            VHXApplication.getString(R.string.settings_option_delete_account_what_happens_to_content_message_text)
        }
        Device.isFireTv -> {
            """${VHXApplication.getString(R.string.settings_option_delete_account_need_to_cancel_message_amazon_text)} 
                |${VHXApplication.getString(R.string.settings_option_delete_account_what_happens_to_content_message_text)}""".trimMargin()
        }
        else -> {
            """${VHXApplication.getString(R.string.settings_option_delete_account_need_to_cancel_message_text_google)} 
                |${VHXApplication.getString(R.string.settings_option_delete_account_what_happens_to_content_message_text)}""".trimMargin()
        }
    }

    // Uses the destructive TV style for a confirmation that deletes the account.
    val ottDialog = OttDialog.newInstance(
            getString(R.string.settings_option_delete_account_message_tv_text),
            message,
            R.style.TvThemedDialog_Destructive)

    ottDialog.setSecondaryButton(R.string.general_cancel_button, action = onNegativeButton)
    // Cancel takes the default focus, so a single remote press does not confirm the deletion.
    ottDialog.setSecondaryButtonAsDefaultFocus()
    ottDialog.setPrimaryButton(R.string.general_confirm_button, true, onPositiveButton)
    // Backing out is reported exactly like the Cancel button, through onNegativeButton.
    ottDialog.setOnCancelListener {
        onNegativeButton()
    }
    ottDialog.show(parentFragmentManager)
}

fun Fragment.showTvSomethingWentWrongDialog() {
    OttDialog.newInstance(R.string.item_details_generic_title_error, R.string.item_details_generic_message_error)
            .setPrimaryButton(R.string.general_retry_button)
            .show(parentFragmentManager)
}

fun Fragment.showPreOrderContentNotAvailable(formattedReleaseDate: String?) {
    // With no release date the message uses the unknown-date text and has no format argument.
    val message = if (formattedReleaseDate != null) {
        getString(R.string.product_preorder_purchased_content_error_message_scheduled_date_text, formattedReleaseDate)
    } else {
        getString(R.string.product_preorder_purchased_tv_availability_unknown_date_text)
    }

    val title = getString(R.string.video_preorder_playback_failure_error_title_text)
    OttDialog.newInstance(title, message)
            .setPrimaryButton(R.string.general_ok_button)
            .show(childFragmentManager)
}

fun Fragment.showLiveEventContentNotAvailable(releaseDate: Date?) {
    // With a date, the scheduled text and the formatted time are joined with a newline. For
    // example, the first line is the scheduled sentence and the second is whatever DateUtils
    // returns for releaseDate.
    val message = if (releaseDate != null) {
        getString(R.string.video_player_live_event_scheduled_text) +
                "\n" + DateUtils.getLiveEventScheduledFormattedTime(releaseDate)
    } else {
        VHXApplication.context.getString(R.string.video_player_live_event_scheduled_no_date_text)
    }

    OttDialog.newInstance()
            .setMessage(message)
            .setPrimaryButton(R.string.general_ok_button)
            .show(childFragmentManager)
}

fun Fragment.showNotificationDisabledMessage(onNegativeButton: () -> Unit) {
    // Nothing is shown when the fragment has no context. The app name is substituted into the
    // notice with String.format.
    context?.let {
        val message = String.format(
                getString(R.string.settings_dialog_push_notifications_disabled_notice_text),
                Branded.appName)
        showDialogIfNotFinishing(R.style.ThemedDialog) {
            setMessage(message)
            setPrimaryButton(R.string.general_back_button)
            // The Settings button triggers onNegativeButton, while the Back button (the primary
            // button) has no action.
            setSecondaryButton(R.string.settings_dialog_push_notifications_disabled_settings_button) {
                onNegativeButton()
            }
        }
    }
}

fun Fragment.showChangeThemeDialog(onPositiveButton: () -> Unit, onNegativeButton: () -> Unit) {
    showDialogIfNotFinishing(R.style.ThemedDialog) {
        this.setMessage(R.string.settings_change_theme_dialog_message_text_google)
                .setPrimaryButton(R.string.general_ok_button, action = onPositiveButton)
                .setOnCancelListener {
                    onNegativeButton()
                }
                .setSecondaryButton(R.string.general_cancel_button) {
                    onNegativeButton()
                }
    }
}

fun Fragment.showDialogMessage(title: String, message: String, onPositiveButton: () -> Unit = {}, onDismiss: () -> Unit = {}) {
    showDialogIfNotFinishing(R.style.ThemedDialog) {
        this.setMessage(message)
                .setTitle(title)
                .setPrimaryButton(R.string.general_ok_button, action = onPositiveButton)
                .setOnDismissListener {
                    onDismiss()
                }
    }
}

fun Fragment.showChangeNameDialog(userName: String, setName: (String) -> Unit) {
    context?.let {
        // The layout is inflated with no parent, because the AlertDialog supplies the container
        // through setView.
        val view = LayoutInflater.from(it).inflate(R.layout.dialog_settings_edit_name, null)

        // The non-null assertion throws if the layout has no edit_text view. The cursor is placed
        // after the existing name.
        val editText = view.findViewById<EditText>(R.id.edit_text)!!.apply {
            setText(userName)
            setSelection(text.length)
        }

        // Posted with a 300 ms delay, so it runs only after this function has returned and show()
        // below has been called.
        editText.postDelayed({
            editText.showKeyboard()
        }, 300)

        // Shown directly on the calling thread, without the finishing check used by
        // showDialogIfNotFinishing.
        AlertDialog.Builder(it, R.style.ThemedDialog)
                .setTitle(R.string.settings_section_name_title_text)
                .setView(view)
                .setNegativeButton(R.string.general_cancel_button, null)
                .setPositiveButton(R.string.general_ok_button) { dialog, _ ->
                    (dialog as? AlertDialog)?.findViewById<EditText>(R.id.edit_text)?.text?.toString()?.let {
                        setName(it)
                    }
                }
                .show()
    }
}

fun Fragment.showQaListPreferencePicker(items: Array<String>, itemsSelected: (which: Int) -> Unit) {
    context?.let {
        // Uses the default AlertDialog theme and skips the finishing check. which is the
        // zero-based position in items.
        AlertDialog.Builder(it)
                .setItems(items) { _, which ->
                    itemsSelected(which)
                }
                .show()
    }
}

fun Context.showRemoveDownloadDialog(onRemove: () -> Unit, onDismiss: () -> Unit = {}){
    // Returns silently when the context does not resolve to a FragmentActivity, because a support
    // FragmentManager is needed to show the dialog.
    val activity = this.asActivity as? FragmentActivity ?: return
    OttDialog.newInstance(R.string.library_offline_dialog_remove_offline_video_title_text, R.string.library_offline_dialog_remove_offline_video_message_text)
            .setPrimaryButton(R.string.general_remove_button) {
                onRemove()
            }
            .setSecondaryButton(R.string.general_cancel_button)
            .setOnDismissListener {
                onDismiss()
            }
            .show(activity.supportFragmentManager, OttDialog.getStackTag())
}

fun Context.showSyncOverWifiDialog(onDismiss: () -> Unit){
    // The builder is configured at once, but show() is posted to the UI handler; unlike
    // showDialogIfNotFinishing, no finishing check is made.
    val builder = AlertDialog.Builder(this, R.style.ThemedDialog)
    builder.setTitle(R.string.library_offline_dialog_sync_over_wifi_title_text)
    builder.setMessage(R.string.library_offline_dialog_sync_over_wifi_message_text)
    builder.setPositiveButton(R.string.general_ok_button) { dialog, _ ->
        dialog.dismiss()
    }
    // OK dismisses the dialog, and so does back, so onDismiss runs on every way out.
    builder.setOnDismissListener {
        onDismiss()
    }

    VHXApplication.uiHandler.post {
        builder.show()
    }
}

fun Fragment.showGeoBlockedError(onDismiss: () -> Unit) {
    val title = getString(R.string.video_player_errors_geoblocked_title_error)
    val message = getString(R.string.video_player_errors_geoblocked_message_error)

    OttDialog.newInstance(title, message)
            .setOnDismissListener {
                onDismiss()
            }
            .setPrimaryButton(R.string.general_ok_button)
            .show(childFragmentManager)
}

fun Fragment.showCouldNotLoadContentError(onDismiss: () -> Unit) {
    val title = getString(R.string.general_content_load_title_error)
    // The message is an empty string, so only the title carries the error.
    OttDialog.newInstance(title, "")
            .setOnDismissListener {
                onDismiss()
            }
            .setPrimaryButton(R.string.general_ok_button)
            .show(childFragmentManager)
}

fun Fragment.showGenericConnectionError(onDismiss: () -> Unit = {}) {
    // Shown on the child manager on TV. On other devices it is a toast and onDismiss is not
    // called.
    showShortMessage(R.string.general_errors_generic_check_connection_error, childFragmentManager, onDismiss)
}

fun Fragment.showRevokeOthersSuccessMessage(onDismiss: () -> Unit = {}) {
    OttDialog.newInstance(R.string.general_prompt_logout_success_title_text, R.string.general_prompt_logout_success_message_text)
            .setPrimaryButton(R.string.general_ok_button)
            .setOnDismissListener {
                onDismiss()
            }
            .show(childFragmentManager)
}

fun Fragment.showInvalidLoginInputError(onDismiss: () -> Unit) {
    OttDialog()
            .setTitle(R.string.registration_account_creation_title_error)
            .setMessage(R.string.registration_invalid_name_or_email_text)
            .setSecondaryButton(R.string.general_ok_button)
            .setOnDismissListener {
                onDismiss()
            }
            .show(parentFragmentManager)
}

fun Fragment.showInvalidEmailInputError() {
    OttDialog()
            .setTitle(R.string.registration_account_creation_title_error)
            .setMessage(R.string.registration_invalid_email_error)
            .setSecondaryButton(R.string.general_ok_button)
            .show(parentFragmentManager)
}

fun Fragment.showAuthenticationError(onResetPassword: () -> Unit, onDismiss: () -> Unit) {
    OttDialog().apply {
        setTitle(R.string.registration_account_creation_title_error)
        setMessage(R.string.registration_sign_in_message_error)
        setSecondaryButton(R.string.settings_option_reset_password_text, action = onResetPassword)
        // Try again only closes the dialog; the retry itself is left to the caller.
        setPrimaryButton(R.string.general_try_again_button) {
            dismiss()
        }
        setOnDismissListener {
            onDismiss()
        }
    }.show(parentFragmentManager)
}

fun Fragment.showNewAccountError(onDismiss: () -> Unit, openSignIn: () -> Unit) {
    // TV gets an OttDialog offering retry or sign-in. Other devices get SignUpFailedDialog, and
    // onDismiss and openSignIn are not used on that path.
    if (Device.isTv()) {
        OttDialog().apply {
            setTitle(R.string.registration_account_creation_title_error)
            setMessage(R.string.registration_account_creation_message_tv_error)
            setOnDismissListener {
                onDismiss()
            }
            setPrimaryButton(R.string.general_try_again_button) {
                dismiss()
            }
            setSecondaryButton(R.string.subscription_sign_in_button, action = openSignIn)
        }.show(parentFragmentManager)
    } else {
        val dialog = SignUpFailedDialog()
        dialog.show(parentFragmentManager)
    }
}

fun Fragment.showLegalDialog() {
    val title = getString(R.string.settings_terms_of_service_privacy_policy_dialog_title_tv_text)
    // The two URLs are joined with a newline before removeHttp, so the prefix is stripped from
    // both lines of the joined text.
    val urls = "${Branded.termsOfServiceUrl}\n${Branded.privacyPolicyUrl}".removeHttp()

    OttDialog.newInstance(screen = Screen.LEGAL_POLICIES_LINKS)
            .setMessage(getSpannableMessageFor(title, urls))
            .setPrimaryButton(R.string.general_ok_button)
            .show(parentFragmentManager)
}

fun Fragment.showSupportDialog() {
    val title = getString(R.string.settings_dialog_support_message_tv_text)
    val urls = Branded.helpUrl.removeHttp()

    OttDialog.newInstance(screen = Screen.LEGAL_POLICIES_LINKS)
            .setMessage(getSpannableMessageFor(title, urls))
            .setPrimaryButton(R.string.general_ok_button)
            .show(parentFragmentManager, true)
}

/**
 * Builds "message\nurls". The whole text gets the dialog title size, and the text from the first
 * occurrence of urls to the end is bold. For example, message "Legal" with urls "a.com" gives
 * "Legal\na.com", and the bold span covers indices 6 to 11.
 */
private fun getSpannableMessageFor(message: String, urls: String): SpannableString {
    val fullMessage = "$message\n$urls"
    return SpannableString(fullMessage).apply {
        // indexOf finds the first match, so the bold span starts earlier if the title itself
        // contains the URL text.
        val urlsStartTag = indexOf(urls)
        val dialogTitleTextSize = VHXApplication.res.getDimensionPixelSize(R.dimen.tv_legal_and_support_dialog_title_size)
        setSpan(AbsoluteSizeSpan(dialogTitleTextSize), 0, length, 0)
        setSpan(StyleSpan(Typeface.BOLD), urlsStartTag, length, 0)
    }
}

fun FragmentManager.showManageSubscriptionDialog(platformName: String) {
    val platform = SubscriptionPlatform.fromPlatform(platformName)
    // An unknown platform name (fromPlatform returning null), WEB and API all get the web message.
    // Any other platform gets the generic message, with its account name formatted in.
    val message = if (platform == null || platform == SubscriptionPlatform.WEB || platform == SubscriptionPlatform.API) {
        VHXApplication.getString(R.string.settings_manage_subscription_web_message_text)
    } else {
        val accountName = platform.accountName
        String.format(
                VHXApplication.getString(R.string.settings_manage_subscription_platforms_message_text),
                accountName
        )
    }

    // The title is an empty string, so only the message is shown.
    OttDialog.newInstance("", message, screen = Screen.SETTINGS_MANAGE_SUBSCRIPTION)
            .setPrimaryButton(R.string.general_ok_button)
            .show(this, OttDialog.getStackTag())
}

fun Fragment.showCheckYourEmailMessage(email: String, onPositiveButton: () -> Unit) {
    // The email is wrapped in bold tags before it is formatted into the resource string, and the
    // result is rendered as HTML, so the address appears bold.
    val formattedEmail = "<b>$email</b>"
    OttDialog().apply {
        setTitle(R.string.registration_reset_password_success_title_text)
        setMessage(VHXApplication.res.getString(R.string.registration_reset_password_success_message_text, formattedEmail).toHtml())
        setPrimaryButton(R.string.general_ok_button) {
            // The callback runs first, then the dialog closes itself.
            onPositiveButton()
            dismiss()
        }
        setScreen(Screen.FORGOT_PASSWORD)
    }.show(childFragmentManager)
}

fun Fragment.showResetPasswordFailedError(onRetry: () -> Unit) {
    OttDialog().apply {
        setMessage(R.string.general_no_connection_error)
        setPrimaryButton(R.string.general_try_again_button) {
            // The dialog closes before onRetry runs, so the retry starts with the dialog already
            // gone.
            dismiss()
            onRetry()
        }
    }.show(childFragmentManager)
}

fun TvHomeActivity.showForcedSignOutError(execSignOut: () -> Unit) {
    OttDialog()
            .setTitle(VHXApplication.getString(R.string.general_prompt_logout_title_text))
            .setMessage(VHXApplication.getString(R.string.general_errors_logout_message_tv_error))
            .setOnDismissListener {
                execSignOut()
            }
            .setPrimaryButton(R.string.general_ok_button) {
                execSignOut()
            }
            .show(supportFragmentManager)
}

/**
 * Shown on the FragmentManager the caller passes in, not on one of this fragment's own managers.
 */
fun Fragment.requestMicPermissionRetry(fragmentManager: FragmentManager, retry: () -> Unit) {
    val message = getString(R.string.search_dialog_record_audio_permission_denied_message_text)
    OttDialog.newInstance("", message)
            .setSecondaryButton(R.string.general_cancel_button)
            .setPrimaryButton(R.string.general_retry_button) {
                retry()
            }
            .show(fragmentManager)
}

fun Fragment.showMicPermissionDeniedMessage(fragmentManager: FragmentManager, openSettings: () -> Unit) {
    val message = getString(R.string.search_dialog_record_audio_permission_denied_permanently_message_text)
    OttDialog.newInstance("", message)
            .setSecondaryButton(R.string.general_cancel_button)
            .setPrimaryButton(R.string.search_dialog_record_audio_permission_denied_permanently_settings_button) {
                openSettings()
            }
            .show(fragmentManager)
}

fun Fragment.showTransactionError(errorCodeText: String, onRetry: () -> Unit, onCancel: () -> Unit) {
    // The help URL is formatted into the footer notice and then bolded in place: the span runs
    // from the index where the URL is found to that index plus its length.
    val fullMessage = VHXApplication.context.getString(R.string.subscription_setting_things_up_help_notice_text, Branded.helpUrl)
    val message = SpannableString(fullMessage).apply {
        val helpTextIndex = indexOf(Branded.helpUrl)
        setSpan(StyleSpan(Typeface.BOLD), helpTextIndex, (helpTextIndex + Branded.helpUrl.length), 0)
    }

    OttDialog()
            .setTitle(R.string.subscription_setting_things_up_error_title_text)
            .setMessage(R.string.subscription_setting_things_up_error_message_text)
            .setFooterText(message)
            .setErrorCodeText(errorCodeText)
            .setSecondaryButton(R.string.general_try_again_button, action = onRetry)
            .setOnCancelListener {
                onCancel()
            }
            .show(parentFragmentManager)
}

fun Fragment.showActivationCodeError() {
    // The wording depends on current connectivity: with network access it reports a connection
    // issue, and without it, no connection.
    val message = if (ConnectivityHelper.hasNetworkAccess) {
        R.string.general_errors_connection_issue_message_error
    } else {
        R.string.general_no_connection_error
    }
    OttDialog.newInstance(null, messageRes = message)
            .setSecondaryButton(R.string.general_ok_button)
            .show(parentFragmentManager)
}

fun Fragment.showEmailAlreadyRegisteredMessage(openSignIn: () -> Unit, retry: () -> Unit) {
    OttDialog()
            .setMessage(R.string.subscription_sign_up_dialog_email_already_subscribed_title_text)
            .setPrimaryButton(R.string.subscription_sign_up_dialog_email_already_subscribed_log_in_tv_button, action = openSignIn)
            .setSecondaryButton(R.string.subscription_sign_up_dialog_email_already_subscribed_try_again_tv_button, action = retry)
            .show(parentFragmentManager)
}

fun Fragment.showNewAccountNetworkError() {
    OttDialog()
            .setMessage(R.string.general_no_connection_error)
            .setPrimaryButton(R.string.general_try_again_button)
            .show(parentFragmentManager)
}

fun FragmentActivity.showSessionEndedDialog(execSignOut: () -> Unit, learnMore: () -> Unit) {
    OttDialog.newInstance(R.string.general_prompt_logout_title_text, R.string.general_errors_logout_message_error)
            .setPrimaryButton(R.string.general_ok_button) {
                execSignOut()
            }
            .setSecondaryButton(R.string.general_learn_more_text) {
                learnMore()
            }
            .apply { setCancelable(false) }
            .show(supportFragmentManager, getStackTag())
}

fun Fragment.showPasswordRecoveryDialog(openResetPassword: () -> Unit) {
    OttDialog.newInstance(R.string.registration_account_creation_title_error, R.string.registration_sign_in_message_error)
            .setPrimaryButton(R.string.general_try_again_button)
            .setSecondaryButton(R.string.settings_option_reset_password_text, action = openResetPassword)
            .show(parentFragmentManager, getStackTag())
}

fun Fragment.openBlockDialog(username: String, onPositiveButton: () -> Unit) {
    // The username is formatted into both the title and the confirmation message. Only Yes runs
    // onPositiveButton.
    showDialogIfNotFinishing {
        val title = VHXApplication.context.getString(R.string.item_details_comments_block_user_button, username)
        setTitle(title)

        val message = VHXApplication.context.getString(R.string.item_details_comments_block_user_confirm_message, username)
        setMessage(message)

        setPrimaryButton(R.string.general_yes_button) {
            onPositiveButton()
        }

        setSecondaryButton(R.string.general_cancel_button)
    }
}

fun Fragment.openUnblockDialog(username: String, onPositiveButton: () -> Unit) {
    // The unblock version of the dialog above: the username is formatted into both strings, and
    // Yes runs onPositiveButton.
    showDialogIfNotFinishing {
        val title = VHXApplication.context.getString(R.string.item_details_comments_unblock_user_button, username)
        setTitle(title)

        val message = VHXApplication.context.getString(R.string.item_details_comments_unblock_user_confirm_message, username)
        setMessage(message)

        setPrimaryButton(R.string.general_yes_button) {
            onPositiveButton()
        }

        setSecondaryButton(R.string.general_cancel_button)
    }
}

fun FragmentManager.showTvConcurrentViewingDialog(deviceCount: Int): OttDialog {
    // Inside apply, this is the OttDialog, so each choice is published from the dialog as the
    // "concurrent_view" fragment result. Listeners registered on this FragmentManager receive it.
    // The dialog is returned after being shown.
    return OttDialog.newInstance(R.string.general_prompt_too_many_devices_text, screen = Screen.CONCURRENT_LIMIT).apply {
        setMessage(VHXApplication.context.getString(R.string.general_errors_maximum_devices_message_error, deviceCount))
        setSecondaryButton(R.string.general_manage_devices_button) {
            setConcurrentViewActionResult(this, "action_manage_devices")
        }
        setPrimaryButton(R.string.general_try_again_button) {
            setConcurrentViewActionResult(this, "action_try_again")
        }
        setOnCancelListener {
            setConcurrentViewActionResult(this, "action_cancel")
        }
        show(this@showTvConcurrentViewingDialog, OttDialog.getStackTag())
    }
}

fun FragmentActivity.showManageDevicesDialog() {
    // Shown on the activity's support manager, using the activity's stack tag.
    OttDialog.newInstanceForManageDevicesDialog().apply {
        show(supportFragmentManager, getStackTag())
    }
}

fun FragmentManager.showTvManageDevicesDialog(): OttDialog {
    return OttDialog.newInstance(R.string.general_prompt_manage_devices_title_text,
            R.string.general_prompt_manage_devices_message_text,
            R.style.TvThemedDialog_Destructive).apply {
        setSecondaryButton(R.string.general_cancel_button) {
            setConcurrentViewActionResult(this, "manage_devices_cancel")
        }
        setPrimaryButton(R.string.general_confirm_button) {
            setConcurrentViewActionResult(this, "manage_devices_signed_out")
        }
        setOnCancelListener {
            setConcurrentViewActionResult(this, "manage_devices_cancel")
        }
        show(this@showTvManageDevicesDialog, OttDialog.getStackTag())
    }
}

/**
 * Publishes actionKey under "concurrent_action_key" on the fragment's parent FragmentManager with
 * request key "concurrent_view". The fragment must still be attached, which holds while the user
 * is clicking its buttons.
 */
private fun setConcurrentViewActionResult(fragment: Fragment, actionKey: String) {
    fragment.setFragmentResult("concurrent_view", bundleOf("concurrent_action_key" to actionKey))
}
