/*
 * Builds the top-level settings screen from R.xml.settings and wires each entry's click to a
 * sub-settings page, an auth or subscription gate, or an external action. Most clicks go through
 * ParentalGateInteractor.createParentalGateOrDoAction with an event name, and answerResultLiveData
 * later replays correct answers by that same name in the observer set up in onViewCreated.
 * Visibility and titles of the sign-up, subscribe and restore entries are recomputed from login
 * state, unsent receipt data, subscriber status and Branded flags whenever the related LiveData
 * fire or the screen becomes visible again. Sub-settings pages replace the content of
 * R.id.settings_container on the parent fragment manager's back stack, and each one receives this
 * fragment's action callback.
 */
package tv.vhx.settings

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.google.android.material.color.MaterialColors
import java.util.Locale
import okhttp3.Response
import okhttp3.ResponseBody
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.RestClient
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.legacy.retrofit.LegacyCallback
import tv.vhx.api.legacy.retrofit.RetrofitError
import tv.vhx.controllers.UserController
import tv.vhx.dialog.openSignOutDialog
import tv.vhx.dialog.showChangeNameDialog
import tv.vhx.extension.debugLog
import tv.vhx.extension.getStackTag
import tv.vhx.extension.getSignUpLabel
import tv.vhx.extension.profileVersionAndEmailSpannable
import tv.vhx.extension.updateListPadding
import tv.vhx.firebase.VHXFirebaseMessagingService
import tv.vhx.home.HomeActivity
import tv.vhx.interactors.parentalgate.ParentalGateInteractor
import tv.vhx.sharedpreferences.SegmentPreferences
import tv.vhx.support.ZendeskHelper
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.SubscriptionGateFragment
import tv.vhx.util.Branded
import tv.vhx.util.ToastHelper

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Values passed to settingsPreferencesActionCallback; this fragment itself only sends
     * SHOW_VERSION, from onHiddenChanged when it becomes visible.
     */
    enum class SettingsPreferenceAction {
        SHOW_VERSION,
        HIDE_VERSION,
    }

    /**
     * Handed to every sub-settings fragment before its transaction commits, so pages opened from
     * here report to the same receiver as this screen.
     */
    var settingsPreferencesActionCallback: ((action: SettingsPreferenceAction) -> Unit)? = null

    /**
     * Null when the host activity is not a HomeActivity; every use is safe-called, so navigation,
     * sign-out and status bar updates then silently do nothing.
     */
    var homeActivity: HomeActivity? = null

    companion object {
        /**
         * The SETTINGS_* names below are parental-gate event names; the answer observer in
         * onViewCreated matches them to rebuild the destination after a correct answer.
         */
        const val SETTINGS_RESUME_ASSOCIATION = "SettingsFragment.resumeAssociation"
        const val SETTINGS_SUBSCRIBE = "SettingsFragment.subscribe"
        const val SETTINGS_SIGN_UP = "SettingsFragment.signUp"
        const val SETTINGS_SIGN_IN = "SettingsFragment.signIn"
        const val SETTINGS_SUBSCRIPTION_GATE = "SettingsFragment.subscriptionGate"

        /**
         * RESTORE_PURCHASE, SETTINGS_MANAGE_ACCOUNT and SETTINGS_LEGAL are both preference keys
         * and gate event names, which is why the answer observer matches the literal strings
         * "restore_purchase", "manage_account" and "legal".
         */
        const val RESTORE_PURCHASE = "restore_purchase"
        /**
         * Request key for fragment results; the bundle value stored under this same key picks
         * which sub-screen to open.
         */
        const val SETTINGS_KEY = "SettingsFragment.settingsKey"
        const val SETTINGS_MANAGE_ACCOUNT = "manage_account"
        const val SETTINGS_APP = "app_settings"
        const val SETTINGS_LEGAL = "legal"

        // Disables the preference for a second to swallow repeated taps
        private fun Preference?.disableMultipleClicks() = this?.run {
            // The re-enable is posted on the shared UI handler, so it still runs one second later
            // even if the screen has been left by then.
            isEnabled = false
            VHXApplication.uiHandler.postDelayed({ isEnabled = true }, 1_000)
        }
    }

    /**
     * homeActivity is resolved before initPreferences so the listeners wired there can reach the
     * activity.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        homeActivity = activity as? HomeActivity
        addPreferencesFromResource(R.xml.settings)

        updateDisplayName()
        initPreferences()
    }

    /**
     * Uses preferenceName as the gate event name, so a correct gate answer is replayed under the
     * preference key; with checkParentalGate false the page opens directly.
     */
    private fun setupPreference(
        preferenceName: String,
        checkParentalGate: Boolean = true,
        newInstance: () -> SubSettingsFragment,
    ) {
        findPreference<CustomPreference>(preferenceName)?.apply {
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                if (checkParentalGate) {
                    ParentalGateInteractor.createParentalGateOrDoAction(
                        controller = homeActivity,
                        eventName = preferenceName,
                    ) {
                        openSubSettings(newInstance)
                    }
                } else {
                    openSubSettings(newInstance)
                }
                // Returning true marks the click as handled by this listener.
                true
            }
        }
    }

    /**
     * The factory is only invoked when the page actually opens, so each visit gets a fresh
     * instance.
     */
    private fun openSubSettings(newInstance: () -> SubSettingsFragment) {
        val fragment = newInstance()
        parentFragmentManager.beginTransaction().apply {
            // Set before commit so the callback is in place by the time the new fragment's
            // lifecycle starts.
            fragment.settingsPreferencesActionCallback = settingsPreferencesActionCallback
            // Replace, not add, so only one sub-page sits in the container, and addToBackStack
            // lets Back return to this list.
            replace(R.id.settings_container, fragment, fragment.getStackTag())
            addToBackStack(fragment.getStackTag())
            // Allows the commit even after the activity has saved its state instead of throwing.
            commitAllowingStateLoss()
        }
    }

    /**
     * Also re-run whenever authenticatedLiveData emits; every listener here is assigned rather
     * than added, so repeated calls replace listeners instead of stacking them.
     */
    private fun initPreferences() {
        val isUserLoggedIn = VHXApplication.preferences.isLoggedIn

        // Hide/show section headers
        findPreference<Preference>("logged_out_account_heading")?.isVisible = !isUserLoggedIn
        findPreference<Preference>("display_name_label")?.isVisible = isUserLoggedIn
        findPreference<Preference>("logged_in_account_heading")?.isVisible = isUserLoggedIn

        // Manage Account
        setupPreference(SETTINGS_MANAGE_ACCOUNT) { ManageAccountFragment() }

        // Legal
        setupPreference(SETTINGS_LEGAL) { LegalFragment() }

        // QA Settings
        setupPreference("qa_settings", checkParentalGate = false) { QaSettingsFragment() }
        // The QA entry skips the parental gate and is shown only while the app points at the QA
        // server.
        findPreference<Preference>("qa_settings")?.isVisible = VHXApplication.isUsingQaServer()

        // Rate this app
        val rateApp = findPreference<CustomPreference>("rate_app")
        rateApp?.onPreferenceClickListener = rateAppClicked

        // Help Center
        findPreference<CustomPreference>("help_center")?.apply {
            onPreferenceClickListener = helpCenterClicked
        }

        // Sign out
        findPreference<CustomPreference>("sign_out")?.apply {
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // Sign-out happens only after the dialog's positive button.
                openSignOutDialog(onPositiveButton = { homeActivity?.signOut() })
                true
            }
        }

        // Log in
        findPreference<CustomPreference>("log_in")?.apply {
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                ParentalGateInteractor.createParentalGateOrDoAction(
                    controller = homeActivity,
                    eventName = SETTINGS_SIGN_IN,
                ) {
                    // The gate fragment is built only after the parental gate allows the action.
                    val gate = AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_IN)
                    homeActivity?.navigateToFragment(gate, gate.getStackTag())
                }
                true
            }
        }

        // Version/Profile/etc.
        setUpAppVersion()

        // Restore purchases
        findPreference<CustomPreference>(RESTORE_PURCHASE)?.apply {
            // Hidden for subscribers and for brands without a restore button.
            isVisible = !UserController.isSubscriber && Branded.hasRestoreButton
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                ParentalGateInteractor.createParentalGateOrDoAction(
                    controller = homeActivity,
                    eventName = RESTORE_PURCHASE,
                ) {
                    navigateToManageAccountRestoreFragment()
                }
                true
            }
        }

        // Sign up
        (findPreference<Preference>("sign_up") as? CustomPreference)?.apply {
            // Decide if we prompt with subscription gate.
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // Branch order matters: pending receipt data wins over a free brand, so a user
                // with an unsent purchase resumes association even on a free brand; otherwise a
                // free brand signs up directly and a paid one sees the subscription gate.
                val (fragment, eventName) = when {
                    // Request follow-up (transaction/subscriber or sign-up)
                    VHXApplication.preferences.unsentReceiptData != null -> AuthGateFragment.newInstance(
                        AuthGateFragment.FirstStep.RESUME_ASSOCIATION
                    ) to SETTINGS_RESUME_ASSOCIATION

                    // Straight-up sign us up
                    Branded.isFree -> AuthGateFragment.newInstance(
                        AuthGateFragment.FirstStep.SIGN_UP
                    ) to SETTINGS_SIGN_UP

                    // Prompt with subscription gate
                    else -> SubscriptionGateFragment() to SETTINGS_SUBSCRIPTION_GATE
                }
                // The fragment is created before the gate, but a later replay through
                // answerResultLiveData builds a new instance from the event name.
                ParentalGateInteractor.createParentalGateOrDoAction(
                    controller = homeActivity,
                    eventName = eventName,
                ) {
                    homeActivity?.navigateToFragment(fragment, fragment.getStackTag())
                }
                true
            }
        }
        // Titles and visibility are set once here and again from the unsent-receipt observer.
        updateSignUpPreferences()

        // Subscribe
        (findPreference<Preference>("subscribe") as? CustomPreference)?.apply {
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                ParentalGateInteractor.createParentalGateOrDoAction(
                    controller = homeActivity,
                    eventName = SETTINGS_SUBSCRIBE,
                ) {
                    // On free brands the access gate opens with its unlock tab shown.
                    homeActivity?.launchAccessGate(
                        showUnlockTab = Branded.isFree,
                    )
                }
                true
            }
        }
        // Called here and on every return to visibility, since subscription state can change while
        // the screen is away.
        updateSubscribeSettings()

        // App settings
        findPreference<CustomPreference>(SETTINGS_APP)?.apply {
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // App settings opens without a parental gate, and the answer observer has no case
                // for it.
                openSubSettings { AppSettingsFragment() }
                true
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Screen height changes with rotation, so the version entry's visibility is recomputed.
        setUpAppVersion()
        updateListPadding(listView, newConfig)
    }

    // Rate this app clicked
    private val rateAppClicked = Preference.OnPreferenceClickListener {
        it.disableMultipleClicks()
        ParentalGateInteractor.createParentalGateOrDoAction(
            controller = homeActivity,
            eventName = "ParentalGateInteractor.openAppStorePage",
        ) {
            // Runs only when the gate lets the action through immediately; a gated click is
            // completed by the answer observer under the same event name.
            VHXApplication.openAppPageOnAppStore()
        }
        false
    }

    // Help center clicked
    private val helpCenterClicked = Preference.OnPreferenceClickListener {
        it.disableMultipleClicks()
        ParentalGateInteractor.createParentalGateOrDoAction(
            controller = homeActivity,
            eventName = "ParentalGateInteractor.openHelpCenter",
        ) {
            context?.let { ZendeskHelper.openZendeskActivity(context = it) }
        }
        false
    }

    /**
     * Adds on top of R.id.gate_container instead of replacing, so the settings screen stays
     * underneath; the back stack entry lets Back remove it.
     */
    private fun navigateToManageAccountRestoreFragment() {
        parentFragmentManager.beginTransaction().apply {
            val manageAccountRestoreFragment = getManageAccountRestoreFragment()
            add(
                R.id.gate_container,
                manageAccountRestoreFragment,
                manageAccountRestoreFragment.getStackTag(),
            )
            addToBackStack(manageAccountRestoreFragment.getStackTag())
            commitAllowingStateLoss()
        }
    }

    /**
     * The "restorePurchase" argument is always true here, giving the restore flow rather than the
     * plain manage-account view.
     */
    private fun getManageAccountRestoreFragment(): ManageAccountRestoreFragment {
        return ManageAccountRestoreFragment().apply {
            arguments = Bundle().apply {
                putBoolean("restorePurchase", true)
            }
        }
    }

    /**
     * Shown only when the screen is no taller than the non-scrollable max height, e.g. a 1280 px
     * tall display with a 1400 px limit shows it, while a 1920 px one hides it.
     */
    private fun setUpAppVersion() {
        findPreference<Preference>("app_version")?.apply {
            val screenSizeForDynamicPadding =
                VHXApplication.res.getDimensionPixelSize(R.dimen.non_scrollable_settings_max_height)
            isVisible = getScreenHeight() <= screenSizeForDynamicPadding
            // The title is rebuilt on each call, so config changes refresh the version and email
            // text.
            title = profileVersionAndEmailSpannable()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the theme's app background so the preference list is not transparent over the
        // container.
        view.setBackgroundColor(MaterialColors.getColor(view, R.attr.appBackground))
        listView?.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        // Padding uses the current configuration here; onConfigurationChanged reapplies it with
        // the new one.
        updateListPadding(listView, VHXApplication.res.configuration)

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are registered again with the next view.
        AccessApiClient.unlockedProductIdsLiveData.observe(viewLifecycleOwner) {
            updateSubscribeSettings()
        }

        AccessApiClient.unsentReceiptLiveData.observe(viewLifecycleOwner) { unsentReceiptData ->
            updateSignUpPreferences()
        }

        // Completes gated actions: only correct answers act, and event names with no case are
        // ignored. Help center, app store, manage account and legal run at once, while restore,
        // subscribe and the auth or subscription gates wait until the gate is closed.
        ParentalGateInteractor.answerResultLiveData.observe(viewLifecycleOwner) { event ->
            if (event.isCorrect) {
                when (event.eventName) {
                    "ParentalGateInteractor.openHelpCenter" -> {
                        context?.let { ZendeskHelper.openZendeskActivity(context = it) }
                    }
                    "ParentalGateInteractor.openAppStorePage" -> {
                        VHXApplication.openAppPageOnAppStore()
                    }
                    "manage_account" -> {
                        openSubSettings { ManageAccountFragment() }
                    }
                    "legal" -> {
                        openSubSettings { LegalFragment() }
                    }
                    "restore_purchase" -> {
                        doActionAfterParentalGateIsClosed {
                            navigateToManageAccountRestoreFragment()
                        }
                    }
                    SettingsFragment.SETTINGS_SUBSCRIBE -> {
                        doActionAfterParentalGateIsClosed {
                            homeActivity?.launchAccessGate(
                                showUnlockTab = Branded.isFree,
                            )
                        }
                    }
                    SettingsFragment.SETTINGS_SIGN_UP -> {
                        navigateToFragment(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_UP))
                    }
                    SettingsFragment.SETTINGS_SIGN_IN -> {
                        navigateToFragment(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_IN))
                    }
                    SettingsFragment.SETTINGS_SUBSCRIPTION_GATE -> {
                        navigateToFragment(SubscriptionGateFragment())
                    }
                    SettingsFragment.SETTINGS_RESUME_ASSOCIATION -> {
                        navigateToFragment(
                            AuthGateFragment.newInstance(
                                AuthGateFragment.FirstStep.RESUME_ASSOCIATION
                            )
                        )
                    }
                }
            }
        }

        // Pops the current back stack entry first, then opens the screen named by the result. Any
        // value other than the three known keys falls through to LegalFragment, e.g. "legal" or an
        // unknown string both open legal.
        parentFragmentManager.setFragmentResultListener(SETTINGS_KEY, viewLifecycleOwner) { requestKey, bundle ->
            parentFragmentManager.popBackStack()
            val result = bundle.get(requestKey)
            val fragment = when (result) {
                SETTINGS_APP -> AppSettingsFragment()
                RESTORE_PURCHASE -> getManageAccountRestoreFragment()
                SETTINGS_MANAGE_ACCOUNT -> ManageAccountFragment()
                else -> LegalFragment()
            }
            // A SubSettingsFragment gets the same callback and container treatment as
            // openSubSettings; any other result goes through the restore flow on the gate
            // container.
            if (fragment is SubSettingsFragment) {
                parentFragmentManager.beginTransaction().apply {
                    fragment.settingsPreferencesActionCallback = settingsPreferencesActionCallback
                    replace(R.id.settings_container, fragment, fragment.getStackTag())
                    addToBackStack(fragment.getStackTag())
                    commitAllowingStateLoss()
                }
            } else {
                navigateToManageAccountRestoreFragment()
            }
        }

        AccessApiClient.authenticatedLiveData.observe(viewLifecycleOwner) {
            // A change in authentication re-runs the whole setup so account headers, listeners and
            // titles follow the new login state.
            initPreferences()
        }
    }

    /**
     * Navigation through the activity is deferred until the parental gate has closed.
     */
    private fun navigateToFragment(fragment: Fragment) {
        doActionAfterParentalGateIsClosed {
            homeActivity?.navigateToFragment(
                fragment,
                fragment.getStackTag(),
            )
        }
    }

    private fun doActionAfterParentalGateIsClosed(action: () -> Unit) {
        ParentalGateInteractor.executeActionAfterParentalGateIsClosed(parentFragmentManager) {
            action()
        }
    }

    /**
     * Title priority: a pending purchase, then any other unsent receipt data (resume
     * registration), then the brand's sign-up label. The entry is hidden on brands that disable
     * sign-up, whatever the title.
     */
    private fun updateSignUpPreferences() {
        (findPreference<Preference>("sign_up") as? CustomPreference)?.apply {
            isVisible = !Branded.disableSignUp
            title = run {
                when {
                    // Request follow-up (transaction/subscriber or sign-up)
                    VHXApplication.preferences.unsentReceiptData?.isPending == true -> {
                        VHXApplication.getString(R.string.subscription_tvod_purchase_pending_button)
                    }
                    VHXApplication.preferences.unsentReceiptData != null -> {
                        VHXApplication.getString(R.string.subscription_resume_registration_button)
                    }

                    // Straight-up sign us up
                    else -> VHXApplication.getString(Branded.getSignUpLabel())
                }
            }
        }
    }

    /**
     * Hidden unless logged in on a brand that allows sign-up. Unsent receipt data always shows it
     * with a pending or resume title; otherwise free brands and subscribers hide it. For example,
     * a logged-in former subscriber on a paid brand gets the renew title, a never-subscribed user
     * gets the free-trial title when the brand offers one, and otherwise the plain subscribe
     * title.
     */
    private fun updateSubscribeSettings() {
        (findPreference<Preference>("subscribe") as? CustomPreference)?.apply {
            if (VHXApplication.preferences.isLoggedIn && !Branded.disableSignUp) {
                if (VHXApplication.preferences.unsentReceiptData != null) {
                    title = when {
                        VHXApplication.preferences.unsentReceiptData?.isPending == true -> {
                            VHXApplication.res.getString(R.string.subscription_tvod_purchase_pending_button)
                        }
                        else -> VHXApplication.res.getString(R.string.subscription_resume_registration_button)
                    }
                    isVisible = true
                } else if (Branded.isFree || UserController.isSubscriber) {
                    isVisible = false
                } else {
                    when {
                        !UserController.neverSubscribed -> {
                            title =
                                VHXApplication.res.getString(R.string.subscription_plans_renew_button_amazon)
                            isVisible = true
                        }
                        Branded.freeTrial -> {
                            title =
                                VHXApplication.res.getString(R.string.subscription_create_account_button_free_trial)
                            isVisible = true
                        }
                        else -> {
                            title =
                                VHXApplication.res.getString(R.string.subscription_subscribe_button)
                            isVisible = true
                        }
                    }
                }
            } else {
                isVisible = false
            }
        }
    }

    override fun onResume() {
        super.onResume()

        homeActivity?.updateStatusBarColor(true)

        val getResultsDialogFragment =
            parentFragmentManager.findFragmentByTag(ManageAccountRestoreFragment().getStackTag())
        if (getResultsDialogFragment != null) {
            parentFragmentManager.beginTransaction().apply {
                remove(getResultsDialogFragment)
                commitAllowingStateLoss()
            }
        }

        // Update the display name
        updateDisplayName()

        /**
         * If we detected an error while checking for Picture-in-Picture mode, hide the
         * "Use Picture-in-Picture" preference
         */
        if (VHXApplication.preferences.detectedPipError) {
            // Only hides the switch; the preference's stored value is left as it is.
            findPreference<SwitchPreferenceCompat>("pip_mode")?.isVisible = false
        }
        // Reuses the visibility path so resuming also sends the screen event, notifies
        // SHOW_VERSION and refreshes the subscribe entry.
        onHiddenChanged(false)
    }

    override fun onPause() {
        super.onPause()
        homeActivity?.updateStatusBarColor(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Called both from the framework on show or hide and directly from onResume with false.
        homeActivity?.updateStatusBarColor(!hidden)
        if (!hidden) {
            sendScreenEventIfVisible()
            settingsPreferencesActionCallback?.invoke(SettingsPreferenceAction.SHOW_VERSION)
            updateSubscribeSettings()
        }
    }

    private fun getScreenHeight(): Int {
        val displaymetrics = DisplayMetrics().apply {
            // Uses the default display's metrics, so the value is the whole display height in
            // pixels, not this fragment's view height.
            requireActivity().windowManager.defaultDisplay.getMetrics(this)
        }
        return displaymetrics.heightPixels
    }

    /**
     * A null or blank name shows the placeholder text; the second setTitle argument is true only
     * in that placeholder case.
     */
    private fun updateDisplayName() {
        // Update the display name
        val preferences = VHXApplication.preferences
        val userName: String? = preferences.userName

        findPreference<CustomPreference>("display_name")?.apply {
            if (userName.isNullOrBlank()) {
                setTitle(getString(R.string.general_name_placeholder_text), true)
            } else {
                setTitle(userName, false)
            }
            onPreferenceClickListener = displayNameClicked
        }
    }

    /**
     * Opens the name dialog pre-filled with the stored name, or empty if none. Returns false after
     * disabling repeated taps for one second.
     */
    private val displayNameClicked = Preference.OnPreferenceClickListener {
        it.disableMultipleClicks()
        val userName: String = VHXApplication.preferences.userName ?: ""
        showChangeNameDialog(userName) { name ->
            if (name.lowercase(Locale.ROOT) == "fcmtokendebug") {
                VHXFirebaseMessagingService.copyTokenToClipboard()
                return@showChangeNameDialog
            }
            with(RestClient.apiServices.updateUserDisplayName(name)) {
                // The request is asynchronous; updateNameCallback captures the new name so the
                // success path can apply it without reading the dialog again.
                enqueue(updateNameCallback(name = name))
            }
        }
        false
    }

    private fun updateNameCallback(name: String): LegacyCallback<ResponseBody> =
        object : LegacyCallback<ResponseBody>() {
            override fun success(result: ResponseBody?, response: Response) {
                // Only a 204 reply updates local state; any other success code leaves the stored
                // name and the title unchanged.
                if (response.code == 204) {
                    val customer = VHXApplication.preferences.customer?.copy(name = name)

                    // Update the live_data
                    AccessApiClient.customerLiveData.postValue(customer)

                    // Store the updated Customer object
                    VHXApplication.preferences.customer = customer

                    findPreference<CustomPreference>("display_name")?.apply {
                        // An empty name is passed with true, matching the placeholder case in
                        // updateDisplayName, and the summary then shows the placeholder.
                        setTitle(name, name.isEmpty())
                        setSummary(
                            if (title.isNullOrEmpty()) getString(R.string.general_name_placeholder_text) else null,
                            title.isNullOrEmpty()
                        )
                    }

                    // The flag is cleared before identify so the stored state no longer marks an
                    // identify as already sent for the old name.
                    SegmentPreferences(VHXApplication.context).hasSentSegmentIdentify = false

                    AnalyticsClient.identify()
                }
            }

            override fun failure(error: RetrofitError) {
                debugLog("UpdateNameCallback() ERROR: ${error.getMessage()}")
                val errorCode = error.response?.code
                // HTTP 400 means the name was rejected; everything else, including a missing
                // response, shows the connection error.
                if (errorCode == 400) {
                    ToastHelper.showToast(
                        context,
                        R.string.settings_dialog_invalid_name_error
                    )
                } else {
                    ToastHelper.showToast(context, R.string.general_errors_connection_issue_message_error)
                }
            }
        }

    private fun sendScreenEventIfVisible() {
        // Posted to the view's queue so isShown is checked after pending layout, and the event is
        // sent only when the view is actually on screen.
        view?.post {
            (if (view?.isShown == true) Screen.SETTINGS else null)?.let {
                AnalyticsClient.sendScreenEvent(it)
            }
        }
    }
}
