/*
 * Fills a cancelable standard dialog that reports a failed account creation. Its try-again button
 * only dismisses the dialog, and its help button dismisses it and opens the support activity.
 */
package tv.vhx.ui.subscription.stepviews.signup

import android.content.Intent
import android.widget.TextView

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.support.ZendeskActivity
import tv.vhx.ui.StandardDialogFragment
import tv.vhx.util.Branded
import tv.vhx.util.ui.theme.ThemeManager

class SignUpFailedDialog : StandardDialogFragment() {
    override fun bind() {
        // bind needs the inflated view; if it does not exist yet, nothing is filled in.
        val standardView = view ?: return

        isCancelable = true
        standardView.findViewById<TextView>(R.id.title)?.setText(R.string.registration_account_creation_title_error)
        standardView.findViewById<TextView>(R.id.message)?.setText(R.string.registration_account_creation_message_error)

        standardView.findViewById<TextView>(R.id.primaryButton)?.let {
            it.setText(R.string.general_try_again_button)
            // The try-again text color is computed by ThemeManager from the branded focus color.
            it.setTextColor(ThemeManager.getTextColor(VHXApplication.getColor(Branded.focusColor)))
            it.setOnClickListener { dismiss() }
        }

        standardView.findViewById<TextView>(R.id.secondaryButton)?.let {
            it.setText(R.string.settings_option_help_center_text)
            it.setOnClickListener {
                dismiss()
                // The intent is built from the clicked button's context, and the activity is
                // started after the dialog is dismissed.
                startActivity(
                    Intent(it.context, ZendeskActivity::class.java)
                )
            }
        }
    }
}
