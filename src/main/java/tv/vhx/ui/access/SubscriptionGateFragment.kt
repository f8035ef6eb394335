package tv.vhx.ui.access

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentTransaction
import io.reactivex.rxkotlin.addTo
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.PlatformEventType
import tv.vhx.api.analytics.Screen
import tv.vhx.api.analytics.bigpicture.BigPictureEvent
import tv.vhx.api.analytics.bigpicture.VxPaymentError
import tv.vhx.billing.BillingViewModel
import tv.vhx.billing.PurchaseResult
import tv.vhx.billing.SubscriptionsBillingProducts
import tv.vhx.settings.ManageAccountRestoreFragment
import tv.vhx.ui.subscription.stepviews.PlansStepFragment
import tv.vhx.ui.subscription.stepviews.StepFragment
import tv.vhx.ui.subscription.stepviews.SuccessStepFragment
import tv.vhx.util.Branded
import tv.vhx.util.Device

/**
 * Runs the subscription gate: it opens on the plan list, reacts to step events from child
 * fragments, and makes purchases through BillingViewModel. A purchase whose result carries receipt
 * data leads to receipt association when logged in, or to sign-up with buyInfo when not.
 * Association events then lead to the success step or to a finish-later button. On TV, a
 * back-press callback that works only once either closes the gate stack or hands the press back to
 * the activity.
 */
class SubscriptionGateFragment : GateFragment() {

    companion object {
        const val ACCOUNT_REQUIRED = "SubscriptionGateFragment.accountRequired"
        /**
         * Uses the GateFragment prefix rather than this class's name; senders must post this exact
         * string.
         */
        const val ASSOCIATION_REQUESTED = "GateFragment.associationRequested"
        /**
         * Holds the same text as the literal key read for SKU_PURCHASE_REQUESTED, so the two must
         * stay equal.
         */
        const val BUY_INFO_KEY = "SubscriptionGateFragment.buyInfo"
    }

    /**
     * The plan picked by the last purchase event; only this class sets it, and it is forwarded to
     * sign-up after a purchase made while logged out.
     */
    var buyInfo: BuyInfo? = null
        private set
    private var progressBar: View? = null
    /**
     * Refers to the BillingViewModel object itself, so billing state is shared with any other code
     * that uses it.
     */
    private val billingViewModel = BillingViewModel

    /**
     * Always plan selection, so the purchase-start and conversion events both carry that screen.
     */
    private fun getCurrentScreen(): Screen {
        return Screen.PLAN_SELECTION
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment, so the dispatcher uses the callback only while the fragment is
        // started and drops it when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, onBackPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateNavigationButtons(!VHXApplication.preferences.isLoggedIn, true)
        progressBar = findViewById(R.id.progress_overlay)

        setupStepEventListener()
        openFirstStep {
            PlansStepFragment().apply {
                eventName = SIGN_UP_REQUESTED
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // if we have unsent receipt data and the user is not logged in exit this gate
        if (!VHXApplication.preferences.isLoggedIn && VHXApplication.preferences.unsentReceiptData != null) {
            closeCurrentGate()
        }
    }

    override fun navigateTo(stepFragment: StepFragment, launchAnimation: LaunchAnimation): FragmentTransaction {
        // Success and association steps pass false for both flags, for example SuccessStepFragment
        // gives updateNavigationButtons(false, false); every other step passes true, true.
        val showCloseButton =
            stepFragment is SuccessStepFragment || stepFragment is ReceiptAssociationStepFragment
        updateNavigationButtons(showCloseButton.not(), showCloseButton.not())
        return super.navigateTo(stepFragment, launchAnimation)
    }

    private fun setupStepEventListener() {
        childFragmentManager.setFragmentResultListener(GateFragment.STEP_EVENT, viewLifecycleOwner) { _, bundle ->
            bundle.getString(GateFragment.STEP_EVENT)?.let {
                when (it) {
                    ASSOCIATION_REQUESTED -> navigateTo(ReceiptAssociationStepFragment())
                    GateFragment.RETRY_ASSOCIATION_LATER -> onFinishLaterRequested()
                    GateFragment.RECEIPT_ASSOCIATED -> navigateTo(SuccessStepFragment())
                    GateFragment.SIGN_IN_REQUESTED -> navigateTo(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_IN))
                    GateFragment.RESTORE_REQUESTED -> navigateTo(ManageAccountRestoreFragment.newInstance())
                    GateFragment.SKU_PURCHASE_REQUESTED -> {
                        // An absent parcel leaves buyInfo null, and then no purchase starts.
                        buyInfo = bundle.getParcelable("SubscriptionGateFragment.buyInfo")
                        buyInfo?.let { buyInfo ->
                            buy(buyInfo.sku)
                        }
                    }
                    ACCOUNT_REQUIRED -> navigateTo(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_UP))
                    GateFragment.ALL_SET -> closeGateStack()
                    // A retry passes null for both buttons; an association error puts FINISH_LATER
                    // in the second slot.
                    GateFragment.USER_RETRIED -> setVisibleNavButtons(null, null)
                    GateFragment.ASSOCIATION_ERROR -> setVisibleNavButtons(null, NavButton.FINISH_LATER)
                }
            }
        }
    }

    private fun showLoadingForFireTablet() {
        // Only Fire tablets get the overlay; on other devices nothing changes here.
        if (Device.isFireTablet) {
            progressBar?.visibility = View.VISIBLE
        }
    }

    /**
     * Yields null and does nothing when detached from an activity. Otherwise it logs the purchase
     * start and subscribes to the purchase result. The callback hides the overlay, reports a
     * transaction event for the matching plan, then moves on only if the result holds receipt
     * data; the callback's error argument is ignored.
     */
    private fun buy(subscriptionSku: String) =
        activity?.let { activity ->
            showLoadingForFireTablet()
            AnalyticsClient.sendEvent(PlatformEventType.PURCHASE_STARTED, getCurrentScreen())

            billingViewModel.buy(
                activity = activity,
                billingProductSku = subscriptionSku,
                productId = Branded.productId
            ).subscribe { result, _ ->
                progressBar?.visibility = View.GONE
                val products: SubscriptionsBillingProducts? =
                    BillingViewModel.subscriptionsLiveData.value
                // Only the monthly and yearly SKUs map to a product; any other SKU sends no
                // transaction event.
                val product = when (subscriptionSku) {
                    Branded.monthlySubscriptionId -> products?.monthly
                    Branded.yearlySubscriptionId -> products?.yearly
                    else -> null
                }

                // Report the outcome of the purchase for the selected plan
                product?.let {
                    // Drops every non-digit from the price text, so "$4.99" becomes "499" and then
                    // 499; text with no digits, or too many digits for a Long, gives 0.
                    val priceAmount = it.price?.replace("[^0-9]".toRegex(), "")?.toLongOrNull() ?: 0L
                    // SUCCESS gives no error, CANCELED gives Cancelled and any other type gives
                    // Unknown, so didSucceed is true only for SUCCESS.
                    val error = when (result.type) {
                        PurchaseResult.Type.SUCCESS -> null
                        PurchaseResult.Type.CANCELED -> VxPaymentError.Cancelled
                        else -> VxPaymentError.Unknown
                    }
                    val transactionCompleted = BigPictureEvent.TransactionCompleted(
                        platformTransactionAmount = priceAmount,
                        currency = it.currencyCode.orEmpty(),
                        productId = Branded.productId,
                        error = error,
                        didSucceed = error == null
                    )
                    AnalyticsClient.sendEvent(transactionCompleted)
                }

                // With no value in the result, the gate stays on the current step.
                result?.value?.let {
                    AnalyticsClient.setLastReceiptData(it)
                    AnalyticsClient.sendEvent(PlatformEventType.CONVERSION, getCurrentScreen())
                    // Logged-in users associate the receipt now; others sign up first, and buyInfo
                    // goes along with them.
                    if (VHXApplication.preferences.isLoggedIn) {
                        navigateTo(ReceiptAssociationStepFragment())
                    } else {
                        navigateTo(AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_UP, buyInfo))
                    }
                }
            }.addTo(compositeDisposable)
        }

    override fun onPause() {
        super.onPause()
        // Clears any overlay shown by showLoadingForFireTablet when the fragment pauses.
        progressBar?.visibility = View.GONE
    }

    /**
     * Starts out enabled only on TV.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(Device.isTv()) {
        override fun handleOnBackPressed() {
            // Turning itself off first makes activity?.onBackPressed pass the press to the next
            // handler instead of coming back here; nothing in this class turns it on again, so it
            // handles at most one back press.
            isEnabled = false
            // from subscription gate plans screen if user is logged in simply close active gate
            if (VHXApplication.preferences.isLoggedIn && (findTopStepFragment() as? PlansStepFragment) != null) {
                closeGateStack()
            } else {
                activity?.onBackPressed()
            }
        }
    }
}
