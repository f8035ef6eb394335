/*
 * Defines the settings grid entries as singleton objects of a sealed class. Each title is turned
 * into a string when its object is constructed. The two playback toggles also carry their
 * Preference, so the grid can show that preference's value instead of an arrow.
 */
package tv.vhx.tv.home.settings

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.tv.home.library.TvLibraryEmptyFragment

/**
 * A single entry of a settings grid. Entries with a [preference] show its current value; the
 * others open another screen or a dialog and show an arrow.
 */
sealed class Option(title: String, val preference: Preference<*>? = null) : Settings(title) {
    /**
     * The string resource is resolved through the application context at construction, so each
     * object reads its title once, on first use, and keeps it.
     */
    constructor(titleRes: Int) : this(VHXApplication.context.getString(titleRes))

    object PendingPurchase : Option(R.string.subscription_tvod_purchase_pending_button)
    object CompleteRegistration : Option(R.string.subscription_resume_registration_button)
    object Subscribe : Option(R.string.subscription_subscribe_button)
    object RenewSubscription : Option(R.string.settings_option_renew_subscription_text)
    /**
     * This title comes from TvLibraryEmptyFragment.Action.getSignUpButtonTitle(), called when this
     * object is first used.
     */
    object SignUp : Option(TvLibraryEmptyFragment.Action.getSignUpButtonTitle())
    object Login : Option(R.string.subscription_sign_in_button)
    object Logout : Option(R.string.settings_option_sign_out_text)
    object RestorePurchase : Option(R.string.subscription_restore_button)
    object Legal : Option(R.string.settings_option_legal_info_tv_text)
    object Support : Option(R.string.settings_option_support_title_tv_text)
    object Diagnostics : Option(R.string.settings_option_diagnostics_title_text)
    /**
     * Named after its preference and carrying it; LoopVideos below follows the same pattern.
     */
    object ContinuousPlayback : Option(Preference.continuousPlayback.name, Preference.continuousPlayback)
    object LoopVideos : Option(Preference.loopVideos.name, Preference.loopVideos)
    object ManageDevices : Option(R.string.general_manage_devices_button)
    object ManageSubscription : Option(R.string.settings_option_manage_subscription_text)
    object DeleteAccount : Option(R.string.settings_option_delete_account_title_text)
}
