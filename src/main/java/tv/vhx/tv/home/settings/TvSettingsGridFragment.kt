/*
 * Shows one settings group as a single-column Leanback grid of cards and turns each clicked option
 * into navigation, a dialog, a parental gate check or a preference change. The group is read from
 * the fragment arguments, falling back to the main settings. Clicking a nested group creates a new
 * instance through newInstance and pushes it via the host TvHomeActivity. The card list is rebuilt
 * from the group's options whenever authentication, unlocked products or the unsent receipt
 * change. Rx work for revoking other devices is held in one CompositeDisposable, which is cleared
 * when the progress dialog is cancelled and in onDestroy.
 */
package tv.vhx.tv.home.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.FocusHighlight.ZOOM_FACTOR_NONE
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.dialog.showGenericConnectionError
import tv.vhx.dialog.showLegalDialog
import tv.vhx.dialog.showManageSubscriptionDialog
import tv.vhx.dialog.showQaListPreferencePicker
import tv.vhx.dialog.showRevokeOthersSuccessMessage
import tv.vhx.dialog.showSupportDialog
import tv.vhx.dialog.showTvManageDevicesDialog
import tv.vhx.dialog.showTvSignOutDialog
import tv.vhx.extension.stackTag
import tv.vhx.interactors.parentalgate.ParentalGateInteractor
import tv.vhx.tv.home.OttDialog
import tv.vhx.tv.home.TvDeleteAccountDialog
import tv.vhx.tv.home.TvHomeActivity
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.SubscriptionGateFragment
import tv.vhx.util.Branded

/**
 * Acts as its own click listener, so every card click in the grid ends up in onItemClicked.
 */
class TvSettingsGridFragment : VerticalGridSupportFragment(), OnItemViewClickedListener {

    /**
     * Null when the fragment is detached or hosted by another activity, and then navigateTo does
     * nothing.
     */
    private val homeActivity: TvHomeActivity? get() = activity as? TvHomeActivity
    /**
     * Holds the revoke-devices subscription so it can be dropped on cancel or destroy.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Set in onCreate and rebuilt into the adapter on each refresh; lateinit, so reading it
     * earlier throws.
     */
    private lateinit var settings: Settings.Group
    private lateinit var titleTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument, or one that is not a Settings.Group, both fall back to the main
        // group.
        settings = arguments?.getSerializable(KEY_SETTINGS) as? Settings.Group ?: getMainSettings()

        val listRowAdapter = Adapter<Settings>(TvSettingsCardPresenter())
        listRowAdapter.addAll(settings.options)
        adapter = listRowAdapter

        // No zoom on focus and no focus dimmer (the false argument), so cards keep a steady size
        // and brightness.
        gridPresenter = object : VerticalGridPresenter(ZOOM_FACTOR_NONE, false) {
            init {
                // One column makes the vertical grid behave as a plain list of setting cards.
                numberOfColumns = 1
            }

            override fun createGridViewHolder(parent: ViewGroup): ViewHolder {
                val holder = super.createGridViewHolder(parent)
                holder.gridView.apply {
                    // Focused items align 10% from the top, but the list does not scroll past its
                    // first or last item.
                    windowAlignment = VerticalGridView.WINDOW_ALIGN_BOTH_EDGE
                    windowAlignmentOffsetPercent = 10.0f
                    setPadding(0, 0, 0, 0)
                    // The custom spacing is applied only while the fragment has a context;
                    // otherwise the presenter default stays.
                    this@TvSettingsGridFragment.context?.resources?.getDimensionPixelSize(R.dimen.tv_settings_grid_vertical_spacing)?.let { verticalSpacing = it }
                }
                return holder
            }
        }

        onItemViewClickedListener = this

        // Revokes the other devices' sessions when requested from the concurrent view dialog
        childFragmentManager.setFragmentResultListener("concurrent_view", this) { _, bundle ->
            val result = bundle.getString("concurrent_action_key")
            // Only the "manage_devices_signed_out" result starts a request; any other value, or a
            // null one, is ignored.
            when (result) {
                "manage_devices_signed_out" -> {
                    val progressDialog = OttDialog.newInstance()
                            .showProgress()
                            .setOnCancelListener {
                                // Cancelling the dialog clears the composite, so the success or
                                // error callback is dropped, along with any other subscription it
                                // holds.
                                compositeDisposable.clear()
                            }

                    AccessApiClient.revokeOtherDevicesToken()
                            .doOnSubscribe {
                                // The dialog is shown when the request is subscribed to, and both
                                // the success and error paths dismiss it before showing their
                                // message.
                                progressDialog.show(childFragmentManager)
                            }
                            .subscribeBy(
                                    onSuccess = {
                                        progressDialog.dismiss()
                                        showRevokeOthersSuccessMessage()
                                    },
                                    onError = {
                                        progressDialog.dismiss()
                                        showGenericConnectionError()
                                    },
                            ).addTo(compositeDisposable)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the returned wrapper is what the container receives, and it
        // holds the title view found in onViewCreated.
        val containingView = inflater.inflate(R.layout.fragment_settings_grid, container, false) as ViewGroup
        // The grid built by the Leanback superclass is nested inside the custom layout rather than
        // replacing it.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        containingView.addView(view)
        return containingView
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the wrapper layout has no view with this id, since the settings title is
        // required.
        titleTextView = view.findViewById(R.id.title)!!

        setTitle(settings.title)

        // Each of the three observers rebuilds the whole list, so options that depend on sign-in,
        // purchases or pending receipts appear or disappear. They are tied to the view lifecycle
        // and stop when the view is destroyed.
        AccessApiClient.authenticatedLiveData.observe(viewLifecycleOwner) {
            refreshAdapter()
        }

        AccessApiClient.unlockedProductIdsLiveData.observe(viewLifecycleOwner) {
            refreshAdapter()
        }

        AccessApiClient.unsentReceiptLiveData.observe(viewLifecycleOwner) {
            refreshAdapter()
        }
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Writes to the lateinit title view, so any call before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    override fun setTitle(title: CharSequence?) {
        titleTextView.text = title
    }

    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        // Every item in the adapter is a Settings, and any other item would fail this cast.
        val settings = item as Settings

        when (settings) {
            is Settings.ManageAccount -> {
                // Account management, resuming association, subscribing, signing up, logging in
                // and restoring purchases all go through the parental gate; the other options act
                // directly.
                showParentalGateIfNeeded("TvSettingsFragment.manageAccount") {
                    navigateTo(newInstance(settings))
                }
            }
            is Settings.Group -> navigateTo(newInstance(settings))
            is Option.CompleteRegistration, is Option.PendingPurchase -> {
                showParentalGateIfNeeded("TvSettingsFragment.resumeAssociation") {
                    navigateTo(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.RESUME_ASSOCIATION))
                }
            }
            is Option.Subscribe, is Option.RenewSubscription -> {
                showParentalGateIfNeeded("TvSettingsFragment.subscribe") {
                    navigateTo(SubscriptionGateFragment())
                }
            }
            is Option.SignUp -> {
                // Skip the authentication screen if the app is paid and the user needs to buy a subscription
                if (Branded.isPaid) {
                    showParentalGateIfNeeded("TvSettingsFragment.subscribe") {
                        navigateTo(SubscriptionGateFragment())
                    }
                } else {
                    showParentalGateIfNeeded("TvSettingsFragment.signUp") {
                        navigateTo(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_UP))
                    }
                }
            }
            is Option.Login -> {
                showParentalGateIfNeeded("TvSettingsFragment.logIn") {
                    navigateTo(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_IN))
                }
            }
            is Option.Logout -> {
                showSignOutDialog()
            }
            is Option.ManageDevices -> {
                childFragmentManager.showTvManageDevicesDialog()
            }
            is Option.DeleteAccount -> {
                val dialog = TvDeleteAccountDialog()
                dialog.show(childFragmentManager, OttDialog.stackTag)
            }
            is Option.ManageSubscription -> {
                // When there is no stored subscription info, the dialog receives an empty source
                // string.
                val subscriptionSource = VHXApplication.preferences.userSubscriptionInfo?.subscriptionSource
                childFragmentManager.showManageSubscriptionDialog(subscriptionSource.orEmpty())
            }
            is Option.Support -> {
                showSupportDialog()
            }
            is Option.Diagnostics -> {
                navigateTo(TVDiagnosticsFragment())
            }
            is Option.Legal -> {
                showLegalDialog()
            }
            is Option.ContinuousPlayback,
            is Option.LoopVideos,
            -> {
                handlePreferenceClick(settings)
            }
            is Option.RestorePurchase -> {
                showParentalGateIfNeeded("TvSettingsFragment.restorePurchase") {
                    // The restore runs only when the parent is a TvSettingsFragment; otherwise the
                    // click has no effect.
                    val tvSettingsFragment = parentFragment as? TvSettingsFragment
                    tvSettingsFragment?.restorePurchase()
                }
            }
            is QaOption -> {
                handleQaPreferenceClick(settings)
            }
        }
    }

    private fun navigateTo(fragment: Fragment) {
        homeActivity?.navigateToFragment(fragment)
    }

    /**
     * The action name is passed to the interactor, and the block is handed to it rather than run
     * here, so whether and when it runs is decided there.
     */
    private fun showParentalGateIfNeeded(actionName: String, processActionBlock: () -> Unit) {
        ParentalGateInteractor.createParentalGateOrDoAction(activity as? TvHomeActivity, actionName) {
            processActionBlock()
        }
    }

    private fun getMainSettings(): Settings.Group {
        return Settings.Main
    }

    private fun handlePreferenceClick(option: Option) {
        when (val preference = option.preference) {
            is Preference.BooleanPreference -> {
                // Boolean preferences are set in place, and the list stays on screen.
                preference.setValue()
            }
            is Preference.StringPreference -> {
                // After a string preference is set, the activity back stack is popped, leaving
                // this screen.
                preference.setValue()
                (activity as? TvHomeActivity)?.supportFragmentManager?.popBackStack()
            }
            else -> TODO("Handle click for other types of preferences")
        }

        // These two preferences affect the whole UI, so the host activity is recreated after
        // either one changes.
        if (option.preference?.name == Preference.forceParentalGate.name || option.preference?.name == Preference.forceCTAsWhiteBackground.name) {
            (activity as? TvHomeActivity)?.recreate()
        }

        // Every card is rebound so that values shown on cards reflect the new preference.
        adapter.notifyItemRangeChanged(0, adapter.size())
    }

    private fun handleQaPreferenceClick(option: QaOption) {
        if (option.preference is Preference.ListPreference) {
            // The picker shows option names, and the picked index is used to look up the same
            // position in options.
            val entries = (option.preference as Preference.ListPreference).options.map { it.name }.toTypedArray()

            showQaListPreferencePicker(
                entries,
            ) { selected ->
                ((option.preference as Preference.ListPreference).options[selected] as Preference<Any>).setValue()
                // Only the card for this option is rebound. For example, if it is the third card,
                // then position is 2 and the range is (2, 1).
                val position = (adapter as Adapter<Settings>).indexOf(option)
                adapter.notifyItemRangeChanged(position, 1)
            }
        } else {
            handlePreferenceClick(option)
        }
    }

    private fun showSignOutDialog() {
        // The block runs after the user confirms; the app is restarted when an activity is
        // available, and otherwise the cards are only rebound.
        showTvSignOutDialog {
            VHXApplication.signOut()
            val activity = activity
            if (activity != null) {
                VHXApplication.restart(activity)
            } else {
                adapter.notifyItemRangeChanged(0, adapter.size())
            }
        }
    }

    private fun refreshAdapter() {
        // Returns quietly if the adapter is not the expected settings adapter.
        val adapter = adapter as? Adapter<Settings> ?: return
        adapter.clear()
        adapter.addAll(settings.options)
        adapter.notifyItemRangeChanged(0, adapter.size())
    }

    companion object {

        const val KEY_SETTINGS = "key_settings"

        /**
         * Any Settings can be stored, but onCreate only reads it back as a Settings.Group, so a
         * non-group value opens the main settings instead.
         */
        fun newInstance(settings: Settings) = TvSettingsGridFragment().apply {
            arguments = bundleOf(KEY_SETTINGS to settings)
        }
    }
}
