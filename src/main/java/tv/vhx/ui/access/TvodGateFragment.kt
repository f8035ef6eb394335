/*
 * Guards one purchasable item. onViewCreated loads the item context from the arguments, then opens
 * an in-layout purchase fragment on TV or a bottom-sheet purchase dialog elsewhere. The gate
 * closes once the product shows up as unlocked, or when a logged-out user has an unsent receipt.
 * Child steps report through fragment results under STEP_EVENT_KEY, which the listener maps to
 * step navigation, auth gates, purchases or closing. A purchase refreshes permissions, runs
 * billing only if the product is still locked, and pushes the resulting step or gate through
 * navigateTo.
 */
package tv.vhx.ui.access

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.AnalyticsItemType
import tv.vhx.api.analytics.PlatformEventType
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.billing.BillingViewModel
import tv.vhx.billing.PurchaseResult
import tv.vhx.controllers.access.AccessController
import tv.vhx.dialog.showCouldNotLoadContentError
import tv.vhx.extension.stackTag
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.interactors.parentalgate.ParentalGateInteractor
import tv.vhx.navigation.NavigationController
import tv.vhx.routing.ItemRouter
import tv.vhx.ui.FragmentBundleHelper
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.product.PurchaseProductBottomSheetDialogFragment
import tv.vhx.ui.product.tv.TvPurchaseProductFragment
import tv.vhx.ui.subscription.stepviews.StepFragment
import tv.vhx.ui.subscription.stepviews.SuccessStepFragment
import tv.vhx.util.Device

class TvodGateFragment : GateFragment() {

    /**
     * Refers to BillingViewModel itself; no instance is created for this fragment.
     */
    private val billingViewModel = BillingViewModel

    /**
     * Assigned only inside the coroutine started in onViewCreated, so reading it before that load
     * finishes throws UninitializedPropertyAccessException.
     */
    private lateinit var itemContext: ItemContext<*>

    /**
     * Filled from the SKU_PURCHASE_REQUESTED result bundle, read by buy, and handed to
     * AuthGateFragment when a logged-out user completes a purchase.
     */
    var buyInfo: BuyInfo? = null
        private set

    /**
     * The phone purchase sheet currently shown. It is kept so navigateTo can hide its dialog and
     * onDestroyView can dismiss it.
     */
    private var dialogFragment: DialogFragment? = null

    /**
     * Looked up on every access, so it is null once the view is gone; callers use safe calls.
     */
    private val backgroundLayout: View?
        get() {
            return findViewById(R.id.gate_fragment_background_layout)
        }

    private val navigationBar: View?
        get() {
            return findViewById(R.id.gate_fragment_navigation_bar)
        }

    /**
     * With no arguments the Single fails, and blockingGet in onViewCreated rethrows that failure
     * into its catch block, which shows the load error.
     */
    private fun getItemContextSingle(): Single<ItemContext<*>> {
        return arguments?.let {
            FragmentBundleHelper.getItemContext(it, ITEM_ARGUMENT_KEY, BrandInteractor.siteApiClient, null)
        } ?: Single.error(Exception("Failed to load content"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A pending receipt for a logged-out user ends the whole gate stack, not just this gate.
        AccessApiClient.unsentReceiptLiveData.observe(viewLifecycleOwner) {
            if (it != null && !VHXApplication.preferences.isLoggedIn()) {
                closeGateStack()
            }
        }

        // Same condition checked at creation: loading is skipped and only this gate closes.
        if (!VHXApplication.preferences.isLoggedIn() && VHXApplication.preferences.unsentReceiptData != null) {
            closeCurrentGate()
            return
        }

        // launchWhenResumed suspends while the view is paused. blockingGet runs on IO so the
        // network or parse work stays off the main thread, and any Single error surfaces as an
        // exception here.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            withContext(Dispatchers.Main) {
                try {
                    itemContext = withContext(Dispatchers.IO) {
                        getItemContextSingle().blockingGet()
                    }
                    // Registered only after itemContext is set, because the callback reads
                    // itemContext.item.id. Every change to the unlocked ids re-checks this
                    // product.
                    AccessApiClient.unlockedProductIdsLiveData.observe(viewLifecycleOwner) {
                        if (AccessController.isProductUnlocked(itemContext.item.id)) {
                            closeGateStack()
                        }
                    }
                    if (Device.isTv()) {
                        openTvPurchaseProductFragment()
                    } else {
                        showPurchaseBottomSheet()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showCouldNotLoadContentError { closeGateStack() }
                }
            }
        }

        // Registered synchronously, so step events can arrive before the item load completes.
        setupStepEventListener()

        observeParentalGateLiveData()
    }

    private fun observeParentalGateLiveData() {
        // Only a correct answer whose eventName equals OPEN_PURCHASE_DIALOG reopens the sheet, and
        // only after the parental gate has been closed.
        with(ParentalGateInteractor.answerResultLiveData) {
            observe(viewLifecycleOwner) { answerResult ->

                if (answerResult.isCorrect &&
                    answerResult.eventName == OPEN_PURCHASE_DIALOG
                ) {
                    ParentalGateInteractor.executeActionAfterParentalGateIsClosed(parentFragmentManager) {
                        showPurchaseBottomSheet()
                    }
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

        // dismissAllowingStateLoss avoids an IllegalStateException when state is already saved.
        // Clearing the field drops the reference once the view is gone.
        dialogFragment?.dismissAllowingStateLoss()
        dialogFragment = null
    }

    /**
     * Posted to the UI handler so the visibility changes run after the current message. It
     * restores the background and bar that showPurchaseBottomSheet hid, and hides rather than
     * dismisses the sheet's dialog. The transaction from super is returned unchanged.
     */
    override fun navigateTo(stepFragment: StepFragment, launchAnimation: LaunchAnimation): FragmentTransaction {
        VHXApplication.uiHandler.post {
            backgroundLayout?.visibility = View.VISIBLE
            navigationBar?.visibility = View.VISIBLE
            dialogFragment?.dialog?.hide()
        }
        return super.navigateTo(stepFragment, launchAnimation)
    }

    private fun setupStepEventListener() {
        // The bundle's STEP_EVENT_KEY string names the event; values not listed fall through and
        // do nothing.
        childFragmentManager.setFragmentResultListener(STEP_EVENT_KEY, viewLifecycleOwner) { _, bundle ->
            when (bundle.getString(STEP_EVENT_KEY)) {
                GateFragment.ALL_SET,
                DIALOG_CANCELED -> {
                    closeGateStack()
                }
                GateFragment.RECEIPT_ASSOCIATED -> {
                    navigateTo(SuccessStepFragment())
                }
                SIGN_UP_REQUESTED -> {
                    navigateToAuthGate(AuthGateFragment.FirstStep.SIGN_UP)
                }
                SIGN_IN_REQUESTED -> {
                    navigateToAuthGate(AuthGateFragment.FirstStep.SIGN_IN)
                }
                GateFragment.USER_RETRIED -> {
                    // Clears both navigation buttons; ASSOCIATION_ERROR below passes FINISH_LATER
                    // as the second one instead.
                    setVisibleNavButtons(null, null)
                }
                SKU_PURCHASE_REQUESTED -> {
                    // Must be assigned before buy runs, because buy reads the field again. A
                    // missing parcelable leaves buyInfo null, and no purchase starts.
                    buyInfo = bundle.getParcelable(SubscriptionGateFragment.BUY_INFO_KEY)
                    buyInfo?.run { buy(sku) }
                }
                RETRY_ASSOCIATION_LATER -> {
                    onFinishLaterRequested()
                }
                GateFragment.ASSOCIATION_ERROR -> {
                    setVisibleNavButtons(null, GateFragment.NavButton.FINISH_LATER)
                }
                OPEN_PURCHASE_DIALOG -> {
                    showPurchaseBottomSheet()
                }
                OPEN_TV_PURCHASE_DIALOG -> {
                    openTvPurchaseProductFragment()
                }
                GateFragment.CLOSE_AND_NAVIGATE_TO_ITEM -> {
                    // The item comes from the result bundle, not from this fragment's arguments.
                    // Navigation only happens when the activity is a NavigationController and
                    // newInstance stored a screen name; otherwise the gate stays open.
                    FragmentBundleHelper.getItemContext(bundle, GateFragment.NAVIGATE_TO_ITEM_KEY, BrandInteractor.siteApiClient, null)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeBy(
                                    onSuccess = { itemContext ->
                                        val navigationController = activity as? NavigationController
                                        val screenName = arguments?.getString(SCREEN_ARGUMENT_KEY)
                                        val screen = screenName?.let { Screen.valueOf(it) }
                                        if (navigationController != null && screen != null) {
                                            closeCurrentGate()
                                            val router = ItemRouter(screen)
                                            val navigationTarget = router.getTargetFor(itemContext)
                                            navigationController.navigateTo(navigationTarget)
                                        }
                                    }
                            )
                            .addTo(compositeDisposable)
                }
            }
        }
    }

    /**
     * Hides the gate's own background and bar so only the sheet shows; navigateTo makes them
     * visible again. It needs itemContext to be loaded.
     */
    private fun showPurchaseBottomSheet() {
        backgroundLayout?.visibility = View.INVISIBLE
        navigationBar?.visibility = View.INVISIBLE
        val dialogFragment = PurchaseProductBottomSheetDialogFragment.newInstance(itemContext)
        dialogFragment.show(childFragmentManager, dialogFragment.stackTag)
        this.dialogFragment = dialogFragment
    }

    private fun openTvPurchaseProductFragment() {
        // The fragment is added with the item id as its tag and pushed on the back stack under its
        // stackTag. commitAllowingStateLoss lets this run even after state is saved.
        val fragment = TvPurchaseProductFragment.newInstance(itemContext)
        with(childFragmentManager.beginTransaction()) {
            add(R.id.gate_fragment_content, fragment, itemContext.item.id.toString())
            addToBackStack(fragment.stackTag)
            commitAllowingStateLoss()
        }
    }

    /**
     * Returns silently without an activity or buyInfo. Permissions are refreshed first, so an
     * already unlocked product skips billing and goes straight to SuccessStepFragment. A
     * successful purchase leads to ReceiptAssociationStepFragment when logged in, else to the
     * sign-up gate carrying buyInfo. FAILED or CANCELED is thrown into onError, which only prints
     * it, so the gate stays where it was.
     */
    private fun buy(billingProductSku: String) {
        val activity = activity ?: return
        val buyInfo = buyInfo ?: return
        val productId = buyInfo.productId
        AnalyticsClient.sendEvent(PlatformEventType.PURCHASE_STARTED, getScreen(), productId, AnalyticsItemType.Product)
        AccessApiClient.updateUserPermissions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { _ ->
                    if (!AccessController.isProductUnlocked(productId)) {
                        billingViewModel.buy(activity, billingProductSku, productId)
                                .map { result ->
                                    when (result.type) {
                                        PurchaseResult.Type.SUCCESS -> {
                                            // The receipt value is recorded for analytics before
                                            // the completion event is sent.
                                            result.value?.let { AnalyticsClient.setLastReceiptData(it) }
                                            AnalyticsClient.sendEvent(PlatformEventType.PURCHASE_COMPLETED, itemId = productId, itemType = AnalyticsItemType.Product)
                                            if (VHXApplication.preferences.isLoggedIn()) {
                                                ReceiptAssociationStepFragment()
                                            } else {
                                                AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_UP, this.buyInfo)
                                            }
                                        }
                                        PurchaseResult.Type.FAILED, PurchaseResult.Type.CANCELED -> throw Exception("Purchase result: ${result.type}")
                                    }
                                }
                    } else {
                        Single.just(SuccessStepFragment())
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onSuccess = {
                            when (it) {
                                is StepFragment -> {
                                    navigateTo(it)
                                }
                                is GateFragment -> {
                                    navigateTo(it)
                                }
                            }
                        },
                        onError = { err ->
                            err.printStackTrace()
                        }
                ).addTo(compositeDisposable)
    }

    companion object {

        /**
         * These strings are matched against STEP_EVENT_KEY values in result bundles and against
         * the parental gate's eventName.
         */
        const val OPEN_PURCHASE_DIALOG = "TvodGateFragment.openPurchaseDialog"
        const val OPEN_TV_PURCHASE_DIALOG = "TvodGateFragment.openTVPurchaseFragment"
        const val DIALOG_CANCELED = "TvodGateFragment.dialogCanceled"

        const val ITEM_ARGUMENT_KEY = "TvodGateFragment.item"
        const val SCREEN_ARGUMENT_KEY = "TvodGateFragment.screen"

        /**
         * The screen is stored by enum name, so CLOSE_AND_NAVIGATE_TO_ITEM can rebuild it with
         * Screen.valueOf. The item context is written under ITEM_ARGUMENT_KEY, which
         * getItemContextSingle reads back.
         */
        fun newInstance(itemContext: ItemContext<*>, screen: Screen): TvodGateFragment {
            val fragment = TvodGateFragment()
            fragment.arguments = bundleOf(
                SCREEN_ARGUMENT_KEY to screen.name
            ).apply {
                FragmentBundleHelper.putItemContext(this, ITEM_ARGUMENT_KEY, itemContext)
            }
            return fragment
        }
    }
}
