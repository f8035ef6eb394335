/*
 * Builds and shows a configurable message dialog whose content is held in plain fields, set by
 * chained setters before show. Only the style and the screen go into the fragment arguments.
 * onCreate reads them, onCreateView picks the layout by device type, and onViewCreated binds the
 * texts and buttons from the fields. Because the fields and the button lambdas are lost on
 * recreation, a restored dialog with no title and no message dismisses itself. setTitle,
 * setMessage and showProgress rebind a dialog that is already showing; the other setters take
 * effect only if they are called before the view is created.
 */
package tv.vhx.tv.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.extension.stackTag
import tv.vhx.util.Device

/**
 * The app's message dialog on every form (TV, tablet, phone): an optional title, a message, up to
 * two buttons, and optionally a footer, an error code, the app version or a progress indicator.
 * Every setter returns the dialog, so a dialog is built in one chain and then shown.
 * A button runs its action and then closes the dialog.
 */
open class OttDialog : AppCompatDialogFragment() {

    /**
     * These fields are set only through the setters and are not part of the arguments, so a
     * recreated instance starts with all of them at their defaults.
     */
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var footerText: CharSequence? = null
    private var errorCodeText: String? = null
    private var primaryButton: Button? = null
    private var secondaryButton: Button? = null
    private var secondaryButtonAsDefaultFocus = false
    private var showAppVersion = false
    /**
     * When true, bindButtons shows progressBar and hides the buttons container and both buttons.
     */
    private var isShowingProgress = false
    private var screen: Screen? = null
    private var onDismissListener: ((DialogInterface) -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null

    /**
     * Holds a button's label, whether it uses the destructive background, and the action that runs
     * before the dialog is dismissed.
     */
    private class Button(val text: CharSequence, val isDestructive: Boolean, val action: () -> Unit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val defaultStyle = if (Device.type == Device.Type.TV) R.style.TvThemedDialog else R.style.ThemedDialog
        /**
         * A style of 0 in the arguments, which create stores when none is given, means the device
         * default; for example, newInstance(screen) on a TV uses TvThemedDialog.
         */
        setStyle(STYLE_NO_TITLE, arguments?.getInt(STYLE_ARGUMENT, 0)?.takeIf { it != 0 } ?: defaultStyle)
        (arguments?.getSerializable(SCREEN_ARGUMENT) as? Screen)?.let { screen = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = when (Device.type) {
            Device.Type.TV -> R.layout.dialog_ott_tv
            Device.Type.TABLET -> R.layout.dialog_ott_tablet
            Device.Type.PHONE -> R.layout.dialog_ott_phone
        }
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The buttons' actions cannot be restored, so a recreated dialog closes itself.
        if (savedInstanceState != null && title == null && message == null) {
            dismissAllowingStateLoss()
            return
        }
        bindTexts(view)
        bindButtons(view)
        view.findViewById<View>(R.id.closeButton)?.setOnClickListener {
            // cancel goes through onCancel and then onDismiss, so both listeners run; button
            // clicks dismiss without cancelling, so only the dismiss listener runs for them.
            dialog?.cancel()
        }
        // Sends the screen event only on first creation, not when the view is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            screen?.let { AnalyticsClient.sendScreenEvent(it) }
        }
    }

    private fun bindTexts(view: View) {
        view.findViewById<TextView>(R.id.title)?.apply {
            text = title
            isVisible = !title.isNullOrEmpty()
        }
        view.findViewById<TextView>(R.id.message)?.apply {
            text = message
            isVisible = !message.isNullOrEmpty()
        }
        view.findViewById<TextView>(R.id.footerText)?.apply {
            text = footerText
            isVisible = !footerText.isNullOrEmpty()
        }
        view.findViewById<TextView>(R.id.errorCodeText)?.apply {
            text = errorCodeText
            isVisible = !errorCodeText.isNullOrEmpty()
        }
        // The version text is always set, but the row shows only when show was called with
        // showAppVersion true.
        view.findViewById<TextView>(R.id.app_version)?.apply {
            text = VHXApplication.getDisplayVersion()
            isVisible = showAppVersion
        }
    }

    private fun bindButtons(view: View) {
        val progress = view.findViewById<View>(R.id.progressBar)
        val primary = view.findViewById<TextView>(R.id.primaryButton)
        val secondary = view.findViewById<TextView>(R.id.secondaryButton)

        // Progress and the buttons container are never visible together, and bindButton also hides
        // each button while progress is showing.
        progress?.isVisible = isShowingProgress
        view.findViewById<View>(R.id.buttonsContainer)?.isVisible = !isShowingProgress

        bindButton(primary, primaryButton)
        bindButton(secondary, secondaryButton)

        // With no button at all, the dialog is closed with back.
        val focused = when {
            // Focus goes to the secondary button if that was asked for and it is set, otherwise to
            // the primary if set, otherwise to the secondary. In that last case the secondary is
            // hidden, so the visibility check below skips it.
            secondaryButtonAsDefaultFocus && secondaryButton != null -> secondary
            primaryButton != null -> primary
            else -> secondary
        }
        focused?.takeIf { it.isVisible }?.requestFocus()
    }

    private fun bindButton(buttonView: TextView?, button: Button?) {
        buttonView ?: return
        // A view with no button is hidden and keeps whatever text and listener the layout gave it.
        buttonView.isVisible = button != null && !isShowingProgress
        button ?: return
        buttonView.text = button.text
        // Only the primary button can be destructive, since setSecondaryButton always passes
        // false.
        if (button.isDestructive) {
            buttonView.setBackgroundResource(
                if (Device.type == Device.Type.TV) R.drawable.tv_colored_button_destructive_bg else R.drawable.destructive_button_background
            )
        }
        buttonView.setOnClickListener {
            // The action runs while the dialog is still attached, so it can still read
            // parentFragmentManager. dismissAllowingStateLoss then closes the dialog even when
            // state is already saved.
            button.action()
            dismissAllowingStateLoss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs for back and for the close button, not for clicks on the dialog's buttons.
        onCancelListener?.invoke()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(dialog)
    }

    fun setTitle(@StringRes titleRes: Int): OttDialog = setTitle(VHXApplication.getString(titleRes))

    fun setTitle(title: CharSequence?): OttDialog = apply {
        this.title = title
        // Rebinds only once the view exists; before that, onViewCreated picks the field up through
        // bindTexts.
        view?.let { bindTexts(it) }
    }

    fun setMessage(@StringRes messageRes: Int): OttDialog = setMessage(VHXApplication.getString(messageRes))

    fun setMessage(message: CharSequence?): OttDialog = apply {
        this.message = message
        view?.let { bindTexts(it) }
    }

    fun setFooterText(footerText: CharSequence): OttDialog = apply {
        // Not rebound here, so the footer shows only if it is set before the view is created.
        this.footerText = footerText
    }

    /**
     * Like the footer, this is read only when the view is created.
     */
    fun setErrorCodeText(errorCodeText: String): OttDialog = apply {
        this.errorCodeText = errorCodeText
    }

    fun setPrimaryButton(@StringRes textRes: Int, action: () -> Unit = {}): OttDialog =
        setPrimaryButton(textRes, false, action)

    fun setPrimaryButton(@StringRes textRes: Int, isDestructive: Boolean, action: () -> Unit): OttDialog = apply {
        primaryButton = Button(VHXApplication.getString(textRes), isDestructive, action)
    }

    fun setPrimaryButton(text: CharSequence, action: () -> Unit = {}): OttDialog = apply {
        primaryButton = Button(text, false, action)
    }

    fun setSecondaryButton(@StringRes textRes: Int, action: () -> Unit = {}): OttDialog = apply {
        secondaryButton = Button(VHXApplication.getString(textRes), false, action)
    }

    /**
     * bindButtons ignores this unless a secondary button is also set.
     */
    fun setSecondaryButtonAsDefaultFocus(): OttDialog = apply {
        secondaryButtonAsDefaultFocus = true
    }

    fun setOnDismissListener(listener: ((DialogInterface) -> Unit)?): OttDialog = apply {
        onDismissListener = listener
    }

    fun setOnCancelListener(listener: () -> Unit): OttDialog = apply {
        onCancelListener = listener
    }

    fun setScreen(screen: Screen): OttDialog = apply {
        this.screen = screen
    }

    /**
     * Shows a progress indicator in place of the buttons.
     */
    fun showProgress(): OttDialog = apply {
        isShowingProgress = true
        // Rebinding hides the buttons at once on a dialog that is already showing.
        view?.let { bindButtons(it) }
    }

    fun show(manager: FragmentManager) {
        show(manager, stackTag)
    }

    /**
     * Shows the dialog with the app version under the message when [showAppVersion] is true.
     */
    fun show(manager: FragmentManager, showAppVersion: Boolean) {
        // Set before showing so that bindTexts, which runs in onViewCreated, sees the flag.
        this.showAppVersion = showAppVersion
        show(manager)
    }

    companion object {
        private const val STYLE_ARGUMENT = "OttDialog.style"
        private const val SCREEN_ARGUMENT = "OttDialog.screen"

        fun getStackTag(): String = OttDialog::class.java.name

        fun newInstance(screen: Screen? = null): OttDialog = create(screen, null)

        fun newInstance(style: Int): OttDialog = create(null, style)

        private fun create(screen: Screen?, style: Int?): OttDialog = OttDialog().apply {
            // Only the style and the screen are stored here, so only they survive recreation; a
            // null style is stored as 0 so that onCreate falls back to the default.
            arguments = bundleOf(STYLE_ARGUMENT to (style ?: 0), SCREEN_ARGUMENT to screen)
        }

        fun newInstance(
            title: CharSequence?,
            message: CharSequence?,
            style: Int? = null,
            screen: Screen? = null
        ): OttDialog = create(screen, style).setTitle(title).setMessage(message)

        /**
         * A null resource id gives a null text, which bindTexts hides.
         */
        fun newInstance(
            @StringRes titleRes: Int?,
            @StringRes messageRes: Int? = null,
            style: Int? = null,
            screen: Screen? = null
        ): OttDialog = newInstance(
            titleRes?.let { VHXApplication.getString(it) },
            messageRes?.let { VHXApplication.getString(it) },
            style,
            screen
        )

        /**
         * Asks to sign out every other device of the account. Confirming revokes the other
         * devices' sessions and then tells the user they were signed out.
         */
        fun newInstanceForManageDevicesDialog(): OttDialog {
            val dialog = newInstance(
                R.string.general_prompt_manage_devices_title_text,
                R.string.general_prompt_manage_devices_message_text
            )
            return dialog
                .setSecondaryButton(R.string.general_cancel_button)
                .setPrimaryButton(R.string.general_confirm_button) {
                    // Read while the dialog is still attached, because the request completes after
                    // the button has dismissed the dialog, when its parentFragmentManager could no
                    // longer be read.
                    val manager = dialog.parentFragmentManager
                    AccessApiClient.revokeOtherDevicesToken()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                            onSuccess = {
                                if (!manager.isStateSaved) {
                                    // Showing commits a fragment transaction, which would throw
                                    // once state is saved, so the follow-up dialog is skipped in
                                    // that case.
                                    newInstance(R.string.general_prompt_logout_success_title_text, R.string.general_prompt_logout_success_message_text)
                                        .setPrimaryButton(R.string.general_ok_button)
                                        .show(manager)
                                }
                            },
                            onError = {
                                if (!manager.isStateSaved) {
                                    // The null title leaves only the connection error message
                                    // visible.
                                    newInstance(null, R.string.general_errors_generic_check_connection_error)
                                        .setPrimaryButton(R.string.general_ok_button)
                                        .show(manager)
                                }
                            }
                        )
                }
        }
    }
}
