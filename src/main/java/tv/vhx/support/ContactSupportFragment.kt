/*
 * Shows a contact-support form whose name, email, issue and details fields are validated live and
 * then sent as a Zendesk support request. onViewCreated prefills the form and wires the picker and
 * send button, and onResume subscribes to text changes to check each field and to dim the send
 * button. The subscriptions live in a shared CompositeDisposable that is cleared in onStop, so
 * each onResume builds them again. The issue label shown to the user and its category value, kept
 * in the issue field's tag, are picked by the same index. Both must be in place for the issue to
 * validate or be sent.
 */
package tv.vhx.support

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import com.vimeo.player.core.CodecHelper
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.Screen
import tv.vhx.databinding.FragmentContactSupportBinding
import tv.vhx.dialog.showIssuesPicker
import tv.vhx.extension.isEmail
import tv.vhx.util.Branded
import tv.vhx.util.ConnectivityHelper
import tv.vhx.util.ui.theme.ThemeManager
import zendesk.support.CreateRequest
import zendesk.support.CustomField
import zendesk.support.Request
import zendesk.support.Support

class ContactSupportFragment : Fragment() {
    companion object {
        private const val KEY_NAME = "key_name"
        private const val KEY_EMAIL = "key_email"
        private const val KEY_ISSUE = "key_issue"
        private const val KEY_ISSUE_VALUE = "key_issue_value"
        /**
         * Bundle keys for form state; KEY_ISSUE_VALUE holds the tag, so the category survives
         * recreation alongside its label.
         */
        private const val KEY_DETAILS = "key_details"

        private const val PLATFORM_NAME = "Android"

        /**
         * Details must have at least this many characters, whitespace included: 29 fails, 30
         * passes.
         */
        private const val DETAILS_MIN_LENGTH = 30
    }

    private var _binding: FragmentContactSupportBinding? = null
    /**
     * Throws IllegalStateException if used after onDestroyView clears the backing field, so async
     * callbacks must read _binding instead.
     */
    private val binding get() = checkNotNull(_binding)

    private val disposables = CompositeDisposable()

    /**
     * Display labels for the picker. Each index must match the same index in issueValues, and lazy
     * resolution requires the fragment to be attached on first use.
     */
    private val issues by lazy {
        arrayOf(
            getString(R.string.settings_contact_support_playback_issue_text),
            getString(R.string.settings_contact_support_account_issue_text),
            getString(R.string.settings_contact_support_subscription_management_text),
            getString(R.string.settings_contact_support_content_specific_text),
            getString(R.string.settings_contact_support_payment_issues_text),
            getString(R.string.settings_contact_support_offline_downloads_text),
            getString(R.string.settings_contact_support_subtitles_text),
            getString(R.string.settings_contact_support_data_request_text),
            getString(R.string.settings_contact_support_other_text)
        )
    }

    private val issueValues by lazy {
        // Category values that are sent to Zendesk. It must have at least as many entries as
        // issues, because a picker index is used on both arrays.
        resources.getStringArray(R.array.vimeo_zendesk_issue_category_values)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentContactSupportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logged-in users get their stored name and email, and the email is locked and greyed so
        // requests go out under the account's address.
        if (VHXApplication.preferences.isLoggedIn()) {
            binding.nameField.setText(VHXApplication.preferences.getUserName())
            binding.emailField.setText(VHXApplication.preferences.getUserEmail())
            binding.emailField.isEnabled = false
            binding.emailField.setTextColor(
                ThemeManager.getAttributeColor(
                    binding.emailField.context,
                    R.attr.secondaryTextColor
                )
            )
        }

        binding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

        binding.issueClickArea.setOnClickListener {
            showIssuesPicker(
                items = issues,
                itemsSelected = { index ->
                    binding.issueField.tag = issueValues[index]
                    binding.issueField.setText(issues[index])
                    binding.issueLayout.hint = getString(R.string.settings_contact_support_issue_field_placeholder)
                    binding.detailsField.requestFocus()
                },
                onCancel = {
                    if (!validateIssue()) {
                        binding.issueLayout.hint = getString(R.string.settings_contact_support_issue_field_placeholder)
                    }
                }
            )
        }

        binding.sendButton.setTextColor(
            ThemeManager.getTextColor(
                VHXApplication.getColor(Branded.focusColor)
            )
        )
        binding.sendButton.setOnClickListener {
            // Runs with errors shown, so a dimmed button still reports the first failing field on
            // click.
            if (validateFields()) {
                sendRequest()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        AnalyticsClient.sendScreenEvent(Screen.CONTACT_FORM)

        val nameEvents = binding.nameField.afterTextChangeEvents()
        val nameChanges = nameEvents
            .skipInitialValue()

        // skipInitialValue stops the fields from flagging errors as soon as the screen appears;
        // only edits trigger a check.
        disposables += nameChanges
            .subscribe({ validateName() }, {})

        val emailEvents = binding.emailField.afterTextChangeEvents()
        val emailChanges = emailEvents
            .skipInitialValue()

        disposables += emailChanges
            .subscribe({ validateEmail() }, {})

        val issueEvents = binding.issueField.afterTextChangeEvents()
        val issueChanges = issueEvents
            .skipInitialValue()

        disposables += issueChanges
            .subscribe({ validateIssue() }, {})

        val detailsEvents = binding.detailsField.afterTextChangeEvents()
        val detailsChanges = detailsEvents
            .skipInitialValue()

        disposables += detailsChanges
            .filter { !it.editable.isNullOrBlank() }
            .subscribe({ validateDetails() }, {})

        // Includes the initial values so the send button state is set right away
        Observables.combineLatest(nameEvents, emailEvents, issueEvents, detailsEvents) { _, _, _, _ ->
            validateFields(false)
        }.subscribeBy(onError = {}, onNext = { isValid ->
            binding.sendButton.alpha = if (isValid) 1f else 0.6f
        }).addTo(disposables)
    }

    /**
     * Runs before onResume subscribes, so these setText calls trigger no per-field validation; the
     * combined stream then picks up the restored values as its initial emission.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        savedInstanceState?.let {
            binding.nameField.setText(savedInstanceState.getString(KEY_NAME))
            binding.emailField.setText(savedInstanceState.getString(KEY_EMAIL))
            // The value is present only if the tag was non-null when saved; otherwise the tag
            // stays unset and the issue fails validation.
            if (savedInstanceState.containsKey(KEY_ISSUE_VALUE)) {
                binding.issueField.tag = savedInstanceState.getString(KEY_ISSUE_VALUE)
            }
            binding.issueField.setText(savedInstanceState.getString(KEY_ISSUE))
            binding.detailsField.setText(savedInstanceState.getString(KEY_DETAILS))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(KEY_NAME, binding.nameField.text.toString())
        outState.putString(KEY_EMAIL, binding.emailField.text.toString())
        outState.putString(KEY_ISSUE, binding.issueField.text.toString())
        binding.issueField.tag?.let {
            outState.putString(KEY_ISSUE_VALUE, "$it")
        }
        outState.putString(KEY_DETAILS, binding.detailsField.text.toString())
    }

    override fun onStop() {
        super.onStop()

        // Drops every subscription made in onResume so the listeners do not outlive the visible
        // screen.
        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    private fun getDeviceDiagnostics(): String {
        val deliveryParams = CodecHelper.inferDeliveryParams()
        val diagnosticsInfo = listOf(
            "model=${deliveryParams.model}",
            "max_height=${deliveryParams.maxHeight}",
            "max_width=${deliveryParams.maxWidth}",
            "codecs=${deliveryParams.codecs}",
            "max_fps=${deliveryParams.maxFps}",
            "os_version=${deliveryParams.osVersion}"
        )
        // Produces one line of key=value pairs separated by " | ", such as "model=… | max_height=…
        // | …", sent as a custom field.
        return diagnosticsInfo.joinToString(" | ")
    }

    private fun sendRequest() {
        val name = binding.nameField.text.toString()
        val email = binding.emailField.text.toString()
        // The entered name and email are handed to ZendeskActivity.ZendeskIdentity before the
        // request is built.
        ZendeskActivity.ZendeskIdentity(name, email).setOnZendesk()

        // Null when no Zendesk provider is available, in which case nothing is sent and the
        // loading view stays hidden.
        val requestProvider = Support.INSTANCE.provider()?.requestProvider()

        val createRequest = CreateRequest()
        // Requests made against the QA server get a "[TEST] " prefix on the subject.
        val testString = if (VHXApplication.isUsingQaServer()) "[TEST] " else ""
        // The subject format string receives, in order, the platform name, the app version and the
        // user's name.
        createRequest.subject = testString + String.format(
            getString(R.string.settings_contact_support_subject_text),
            PLATFORM_NAME,
            Branded.ottVersion,
            name
        )
        // Trimmed here, although the length check in validateDetails counts untrimmed text.
        createRequest.description = binding.detailsField.text.trim().toString()
        // Falls back to Branded.appName when the appName resource resolves to an empty string.
        val appName = getString(R.string.appName).takeIf { it.isNotEmpty() } ?: Branded.appName
        // Null when no issue was picked; validateFields blocks sending in that case.
        val issueValue = binding.issueField.tag?.toString()
        createRequest.customFields = listOf(
            CustomField(360016862014, issueValue),
            CustomField(360016861634, appName),
            CustomField(360018110293L, Branded.siteId),
            CustomField(360017104353, "customer_android_app"),
            CustomField(360019303873, VHXApplication.preferences.isLoggedIn()),
            CustomField(360021407693, Branded.ottVersion),
            CustomField(360021407994, "${android.os.Build.MANUFACTURER.capitalize()} ${Build.MODEL}"),
            CustomField(360021408014, "Android ${Build.VERSION.RELEASE}"),
            CustomField(19177181284371, getDeviceDiagnostics())
        )
        // Tags the request by site, e.g. siteId 42 gives "site_42".
        createRequest.tags = listOf("site_${Branded.siteId}")
        requestProvider?.createRequest(createRequest, object : ZendeskCallback<Request>() {
            override fun onSuccess(request: Request?) {
                // Skips closing and the toast when the fragment is detached or its activity is
                // already finishing.
                activity?.takeIf {
                    !it.isFinishing
                }?.let {
                    // The host activity closes itself when it is a ZendeskActivity; any other host
                    // goes back, which pops this form.
                    when (it) {
                        is ZendeskActivity -> it.finish()
                        else -> it.onBackPressed()
                    }
                    VHXApplication.showToast(R.string.settings_contact_support_request_sent_text)
                }
            }

            override fun onError(errorResponse: ErrorResponse?) {
                // Uses the nullable backing field because the view may already be destroyed when
                // the callback arrives.
                _binding?.loadingView?.visibility = View.GONE
                // The message depends on connectivity: a generic error when the network is
                // reachable, a check-connection error otherwise.
                when (ConnectivityHelper.hasNetworkAccess) {
                    true -> VHXApplication.showToast(R.string.item_details_generic_title_error)
                    else -> VHXApplication.showToast(R.string.general_errors_generic_check_connection_error)
                }
            }
        })?.let {
            binding.loadingView.visibility = View.VISIBLE
        }
    }

    private fun validateName(showError: Boolean = true): Boolean {
        return validateField(
            layout = binding.nameLayout,
            predicate = { !binding.nameField.text.isNullOrBlank() },
            showError = showError,
            errorRes = R.string.settings_contact_support_name_field_error
        )
    }

    private fun validateEmail(showError: Boolean = true): Boolean {
        return validateField(
            layout = binding.emailLayout,
            predicate = { it.isEmail() },
            showError = showError,
            errorRes = R.string.general_invalid_email_error
        )
    }

    private fun validateIssue(showError: Boolean = true): Boolean {
        return validateField(
            layout = binding.issueLayout,
            predicate = {
                issues.contains(it) && issueValues.contains(binding.issueField.tag)
            },
            showError = showError,
            errorRes = R.string.settings_contact_support_issue_field_initial_placeholder,
            showKeyBoard = false
        )
    }

    private fun validateField(
        layout: TextInputLayout,
        predicate: (String) -> Boolean,
        showError: Boolean,
        @StringRes errorRes: Int,
        showKeyBoard: Boolean = true
    ): Boolean {
        // The predicate receives the edit text's content as a String; validateName ignores it and
        // reads the name field directly.
        val isFieldValid = predicate(layout.editText?.text.toString())

        if (showError) {
            layout.error = if (!isFieldValid) {
                // Focus and the soft keyboard move to the failing field only if it is not already
                // focused and the caller allows the keyboard.
                if (layout.editText?.hasFocus() == false && showKeyBoard) {
                    layout.editText?.requestFocus()
                    val imm = layout.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.toggleSoftInput(1, 0)
                }
                getString(errorRes)
            } else {
                // A passing check clears any earlier error on the layout.
                null
            }
        }

        return isFieldValid
    }

    private fun validateDetails(showError: Boolean = true): Boolean {
        // Details errors are shown by recolouring and rewording the label instead of setting a
        // layout error.
        val isValid = binding.detailsField.text.length >= DETAILS_MIN_LENGTH

        if (showError) {
            if (!isValid) {
                // Without an attached context the label and focus are left unchanged, though the
                // result is still returned.
                context?.let {
                    binding.detailsLabel.setTextColor(
                        ContextCompat.getColor(
                            binding.detailsLabel.context,
                            R.color.error_color
                        )
                    )
                    binding.detailsLabel.text = getString(R.string.settings_contact_support_details_field_error)
                    if (!binding.detailsField.hasFocus()) {
                        binding.detailsField.requestFocus()
                        val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        imm?.toggleSoftInput(1, 0)
                    }
                }
            } else {
                val color = ThemeManager.getAttributeColor(
                    binding.detailsLabel.context,
                    R.attr.secondaryTextColor
                )
                // A valid length restores the normal label colour and text.
                binding.detailsLabel.setTextColor(color)
                binding.detailsLabel.text = getString(R.string.settings_contact_support_details_field_text)
            }
        }


        return isValid
    }

    private fun validateFields(showError: Boolean = true): Boolean {
        // The checks short-circuit: if the name passes but the email fails, the issue and details
        // are not checked, so only the first failing field gets an error and focus.
        return validateName(showError) && validateEmail(showError) && validateIssue(showError) &&
            validateDetails(showError)
    }
}
