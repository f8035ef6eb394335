/*
 * Shows the TV library's empty state: a title plus a vertical list of buttons whose set depends on
 * login state and brand flags. onViewCreated picks the signed-in or signed-out setup, and each
 * builds a ButtonsAdapter from Action objects wired to the shared actionsListener. Every action
 * except Explore goes through ParentalGateInteractor with an event-name constant. The
 * answerResultLiveData observer maps those constants back to a destination when the answer is
 * correct. Restore runs the inherited verifyPurchase, whose two callbacks route to the auth gate,
 * and binding is usable only between onCreateView and onDestroyView.
 */
package tv.vhx.tv.home.library

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.PlatformEventType
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.subscription.CustomerWithOAuth
import tv.vhx.databinding.FragmentTvLibraryEmtpyBinding
import tv.vhx.extension.inflate
import tv.vhx.interactors.parentalgate.ParentalGateInteractor
import tv.vhx.tv.home.TvHomeActivity
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.AuthGateFragment.FirstStep
import tv.vhx.ui.access.RestoreStepFragment
import tv.vhx.ui.access.SubscriptionGateFragment
import tv.vhx.util.Branded
import tv.vhx.util.SafeLinearLayoutManager
import tv.vhx.util.ui.theme.ThemeManager

class TvLibraryEmptyFragment: RestoreStepFragment() {

    /**
     * Event names handed to the parental gate and matched again in the observer in onViewCreated;
     * they must stay distinct so exactly one branch of that when is chosen.
     */
    companion object {
        const val SIGN_UP = "TvLibraryEmptyFragment.signUp"
        const val SIGN_IN = "TvLibraryEmptyFragment.signIn"
        const val RESTORE_PURCHASE = "TvLibraryEmptyFragment.restorePurchase"
        const val RESUME_ASSOCIATION = "TvLibraryEmptyFragment.resumeAssociation"
        const val SUBSCRIPTION = "TvLibraryEmptyFragment.subscription"
    }

    /**
     * stringResource is a string id for the label; type is a layout id that doubles as the
     * RecyclerView view type and as the layout inflated in onCreateViewHolder.
     */
    sealed class Action(val stringResource: Int, @LayoutRes val type: Int = TYPE_BUTTON_COLORED) {
        /**
         * The title id is computed once, when the SignUp object is first initialized, not on each
         * bind.
         */
        object SignUp: Action(getSignUpButtonTitle())
        object SignIn: Action(R.string.subscription_sign_in_button)
        object Explore: Action(R.string.library_empty_state_explore_button)
        object Restore: Action(R.string.subscription_restore_button, TYPE_BUTTON_FLAT)
        object ResumeAssociation: Action(R.string.subscription_resume_registration_button)
        /**
         * Shares the resume-association handling with ResumeAssociation in actionsListener.
         */
        object PurchasePending: Action(R.string.subscription_tvod_purchase_pending_button)

        fun getButtonText(context: Context) = context.getString(stringResource)

        // region Companion object
        companion object {
            /**
             * bind compares itemViewType against these layout ids to choose the focus styling.
             */
            val TYPE_BUTTON_COLORED = R.layout.tv_empty_list_button_colored
            val TYPE_BUTTON_FLAT = R.layout.tv_empty_list_button_flat

            /**
             * isFree is checked before freeTrial, so a brand flagged as both gets the AVOD text.
             */
            fun getSignUpButtonTitle() = when {
                Branded.isFree -> R.string.subscription_start_create_account_button_avod
                Branded.freeTrial -> R.string.subscription_create_account_button_free_trial
                else -> R.string.subscription_subscribe_button
            }
        }
        // endregion
    }

    // region Properties
    private var _binding: FragmentTvLibraryEmtpyBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Null when hosted by another activity; every navigation call uses ?. so it then does nothing.
     */
    private val tvHomeActivity get() = activity as? TvHomeActivity

    /**
     * For each gated action, the trailing lambda and the observer branch for the same event name
     * lead to the same destination; the lambda navigates directly, while the observer waits for
     * the gate to close.
     */
    val actionsListener: (Action) -> Unit = { action ->
        when (action) {
            Action.SignUp -> {
                AnalyticsClient.sendEvent(PlatformEventType.SIGN_UP, Screen.LIBRARY)

                // Free brands go to account creation; others go to the subscription gate under the
                // SUBSCRIPTION event name.
                if (Branded.isFree) {
                    ParentalGateInteractor.createParentalGateOrDoAction(tvHomeActivity, SIGN_UP) {
                        navigateToAuthGate(FirstStep.SIGN_UP)
                    }
                } else {
                    ParentalGateInteractor.createParentalGateOrDoAction(tvHomeActivity, SUBSCRIPTION) {
                        tvHomeActivity?.navigateToFragment(SubscriptionGateFragment())
                    }
                }
            }
            Action.SignIn -> {
                AnalyticsClient.sendEvent(PlatformEventType.SIGN_IN, Screen.LIBRARY)

                ParentalGateInteractor.createParentalGateOrDoAction(tvHomeActivity, SIGN_IN) {
                    navigateToAuthGate(FirstStep.SIGN_IN)
                }
            }
            Action.Restore -> {
                ParentalGateInteractor.createParentalGateOrDoAction(tvHomeActivity, RESTORE_PURCHASE) {
                    verifyPurchase(lifecycleScope)
                }
            }
            Action.Explore -> {
                // Explore skips the parental gate and only asks the activity to switch tab.
                tvHomeActivity?.navigateToTab(1L)
            }
            // Both actions share the RESUME_ASSOCIATION event name, so the observer cannot tell
            // them apart.
            Action.PurchasePending, Action.ResumeAssociation -> {
                ParentalGateInteractor.createParentalGateOrDoAction(tvHomeActivity, RESUME_ASSOCIATION) {
                    navigateToAuthGate(FirstStep.RESUME_ASSOCIATION)
                }
            }
        }
    }
    // endregion

    // region Fragment logic
    override fun createContentView(container: ViewGroup?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        _binding = FragmentTvLibraryEmtpyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Login state is read once per view; refresh later rebuilds only the signed-out case.
        if (VHXApplication.preferences.isLoggedIn) {
            setupSignedInViews()
        } else {
            setupSignedOutViews()
        }

        binding.rvButtons.layoutManager = SafeLinearLayoutManager(context)

        // Bound to viewLifecycleOwner, so the observer is removed in onDestroyView and not stacked
        // when the view is recreated. Wrong answers and unknown event names do nothing.
        ParentalGateInteractor.answerResultLiveData.observe(viewLifecycleOwner) { answerResult ->
            if (answerResult.isCorrect) {
                when (answerResult.eventName) {
                    SIGN_UP -> {
                        navigateToFragment(
                            AuthGateFragment.newInstance(FirstStep.SIGN_UP)
                        )
                    }
                    SIGN_IN -> {
                        navigateToFragment(AuthGateFragment.newInstance(FirstStep.SIGN_IN))
                    }
                    // Unlike the other branches, restore starts at once instead of waiting for the
                    // gate to close.
                    RESTORE_PURCHASE -> verifyPurchase(lifecycleScope)
                    RESUME_ASSOCIATION -> {
                        navigateToFragment(AuthGateFragment.newInstance(FirstStep.RESUME_ASSOCIATION))
                    }
                    SUBSCRIPTION -> {
                        navigateToFragment(SubscriptionGateFragment())
                    }
                }
            }
        }
    }

    /**
     * Dropping the binding releases the view tree; the inherited disposables are cleared along
     * with it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        compositeDisposable.clear()
    }
    // endregion

    // region Restore logic
    override fun onCustomerAssociatedFound(customer: CustomerWithOAuth) {
        // verifyPurchase found a customer for the purchase, so the flow continues at account
        // setup.
        navigateToAuthGate(FirstStep.ACCOUNT_SETUP)
    }

    /**
     * No customer is linked yet, so the user resumes association instead.
     */
    override fun onNoCustomerAssociatedFound() {
        navigateToAuthGate(FirstStep.RESUME_ASSOCIATION)
    }
    // endregion

    // region Public Functions
    fun refresh() {
        // Only the signed-out list is rebuilt; a signed-in view keeps its Explore button. It must
        // be called while the view exists, since setupSignedOutViews reads binding.
        if (VHXApplication.preferences.isLoggedIn == false) {
            setupSignedOutViews()
        }
    }
    // endregion

    // region Navigation
    private fun navigateToAuthGate(firstStep: FirstStep) {
        // Navigates right away and is used by the direct lambda path and by the restore callbacks.
        tvHomeActivity?.navigateToFragment(AuthGateFragment.newInstance(firstStep))
    }

    private fun navigateToFragment(fragment: Fragment) {
        // Waits for the gate to close, then posts navigation on the main thread through
        // lifecycleScope, which is cancelled if the fragment is destroyed first.
        ParentalGateInteractor.executeActionAfterParentalGateIsClosed(parentFragmentManager) {
            lifecycleScope.launch(Dispatchers.Main) {
                tvHomeActivity?.navigateToFragment(fragment)
            }
        }
    }
    // endregion

    // region Actions Adapter
    private fun setupSignedInViews() {
        binding.emptyLibraryTitle.text = getString(R.string.library_my_list_empty_state_message_tv_text)
        // A signed-in user with an empty library sees only Explore.
        binding.rvButtons.adapter = ButtonsAdapter(listOf(Action.Explore), actionsListener)
    }

    private fun setupSignedOutViews() {
        binding.emptyLibraryTitle.text = getString(R.string.library_empty_state_not_authenticated_message_tv_text)

        // Example: sign-up enabled, a pending receipt and a restore button give [PurchasePending,
        // SignIn, Restore]; sign-up disabled and no restore button give [SignIn].
        val actions = mutableListOf<Action>(Action.SignIn)
        if (Branded.disableSignUp == false) {
            val receiptData = VHXApplication.preferences.unsentReceiptData
            // Index 0 puts the sign-up-style action above SignIn.
            actions.add(0, when {
                receiptData != null && receiptData.isPending -> Action.PurchasePending
                // Reached when a receipt exists but is not pending.
                VHXApplication.preferences.unsentReceiptData != null -> Action.ResumeAssociation
                else -> Action.SignUp
            })
        }
        if (Branded.hasRestoreButton) {
            actions.add(Action.Restore)
        }
        binding.rvButtons.adapter = ButtonsAdapter(actions, actionsListener)
    }

    /**
     * Holds a fixed list; each setup installs a new adapter rather than updating this one.
     */
    private class ButtonsAdapter(
        private val actions: List<Action>,
        private val actionListener: (Action) -> Unit
    ): RecyclerView.Adapter<ButtonsAdapter.ButtonViewHolder>() {

        private class ButtonViewHolder(view: View): RecyclerView.ViewHolder(view) {

            fun bind(action: Action, actionListener: (Action) -> Unit) {
                itemView.findViewById<Button>(R.id.button)?.let { button ->
                    button.text = action.getButtonText(button.context)

                    // Colored buttons take the brand tint and a contrasting text color on focus
                    // and lose the tint on blur; flat buttons switch their text between white and
                    // white_60.
                    button.setOnFocusChangeListener { v, hasFocus ->
                        when(itemViewType) {
                            Action.TYPE_BUTTON_COLORED -> {
                                if (hasFocus) {
                                    // The focus color is resolved first so ThemeManager can choose
                                    // a text color readable on it.
                                    val buttonColor = VHXApplication.getColor(Branded.focusColor)
                                    button.setTextColor(ThemeManager.getButtonTextColor(buttonColor))
                                    ThemeManager.tintBackground(button)
                                } else {
                                    button.background?.setTintList(null)
                                }
                            }
                            Action.TYPE_BUTTON_FLAT -> {
                                if (hasFocus) {
                                    button.setTextColor(ContextCompat.getColor(button.context, R.color.white))
                                } else {
                                    button.setTextColor(ContextCompat.getColor(button.context, R.color.white_60))
                                }
                            }
                        }
                    }

                    // A click forwards this Action to the fragment's listener.
                    button.setOnClickListener { view ->
                        actionListener(action)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder {
            // viewType is the layout id returned by getItemViewType, so it is inflated directly.
            val itemView = parent.inflate(viewType)
            return ButtonViewHolder(itemView)
        }

        override fun getItemCount() = actions.count()

        /**
         * The layout id is the view type, which keeps colored and flat holders from being recycled
         * into each other.
         */
        override fun getItemViewType(position: Int): Int {
            return actions[position].type
        }

        override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {
            holder.bind(actions[position], actionListener)
        }
    }
    // endregion
}
