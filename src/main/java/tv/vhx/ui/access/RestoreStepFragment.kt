/*
 * Restores access from a store purchase: verifyPurchase asks the billing layer for subscription
 * purchases, falls back to in-app purchases when there are none, and keeps only the first as the
 * receipt. Subscription receipts are looked up through the AuthViewModel, while in-app receipts
 * and not-found lookups go to the no-customer hook. Unacknowledged receipts are cached in
 * preferences as unsent receipt data first. Every path hides the loading indicator before calling
 * one of the abstract or open hooks that subclasses implement.
 */
package tv.vhx.ui.access

import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import tv.vhx.VHXApplication
import tv.vhx.api.models.subscription.CustomerWithOAuth
import tv.vhx.billing.BillingApi
import tv.vhx.billing.BillingViewModel
import tv.vhx.billing.ReceiptData
import tv.vhx.dialog.showCustomerFetchError
import tv.vhx.dialog.showNoSubscriptionFoundError
import tv.vhx.dialog.showStoreUnavailableError
import tv.vhx.extension.isAmazonSandboxError
import tv.vhx.extension.isHttpNotFound
import tv.vhx.ui.subscription.stepviews.StepFragment
import tv.vhx.util.Branded

abstract class RestoreStepFragment : StepFragment() {

    protected val billingViewModel = BillingViewModel
    /**
     * Scoped to the parent fragment when there is one, so sibling steps share one AuthViewModel; a
     * fragment with no parent falls back to its own scope.
     */
    protected val authViewModel by viewModels<AuthViewModel>(ownerProducer = { parentFragment ?: this })

    abstract fun onNoCustomerAssociatedFound()
    abstract fun onCustomerAssociatedFound(customer: CustomerWithOAuth)
    open fun onNoReceiptFound() {
        showNoSubscriptionFoundError()
    }
    open fun onReceiptsFetchError(throwable: Throwable) {
        showStoreUnavailableError()
    }
    open fun onCustomerFetchError(throwable: Throwable) {
        // Hides loading again even though findCustomer already did, so an override calling super
        // still ends with no indicator.
        hideLoading()
        showCustomerFetchError()
    }

    fun verifyPurchase(coroutineScope: LifecycleCoroutineScope) {
        // The block only runs while the fragment is resumed and is suspended otherwise, so the
        // hooks below never fire on a paused screen.
        coroutineScope.launchWhenResumed {
            withContext(Dispatchers.Main) {
                showVerifyingPurchase()
            }
            withContext(Dispatchers.IO) {
                val purchases = try {
                    // If no subscription purchases come back, the in-app query runs instead; any
                    // error from either call stops the flow and reaches showPurchaseError.
                    var purchases = billingViewModel.requestSubscriptionPurchases().await()
                    if (purchases.isEmpty()) {
                        purchases = billingViewModel.requestInAppPurchases().await()
                    }
                    purchases
                } catch (e: Throwable) {
                    withContext(Dispatchers.Main) {
                        showPurchaseError(e)
                    }
                    // Exits only the IO block, but since nothing follows it the whole coroutine
                    // ends here.
                    return@withContext
                }

                // Grabbing just one receipt data
                val receiptData = purchases.firstOrNull()

                // If it's a sub and QA is set to re-send the sub, we will re-send the sub
                val resendSub = VHXApplication.preferences.resendPendingSubscription &&
                        receiptData != null &&
                        receiptData.isSubscription

                // Set only when the resend flag is on and the first receipt is a subscription;
                // otherwise it is cleared to null.
                BillingApi.setQaReceiptDataToResend(if (resendSub) receiptData else null)

                // Try find by receipt
                if (receiptData != null && !resendSub) {
                    // A receipt marked for resending skips the lookup and is handled as if no
                    // purchase were found.
                    findCustomer(receiptData)
                } else {
                    withContext(Dispatchers.Main) {
                        handleNoPurchases()
                    }
                }
            }
        }
    }

    private suspend fun findCustomer(receiptData: ReceiptData) {
        // If there is no cached receipt and the receipt is not acknowledged, cache it
        if (VHXApplication.preferences.unsentReceiptData == null && receiptData.acknowledged != true) {
            // Subscriptions are cached under Branded.productId and one-off purchases under their
            // own ottProductId.
            if (receiptData.isSubscription) {
                VHXApplication.preferences.setUnsentReceiptData(receiptData, Branded.productId)
            } else {
                VHXApplication.preferences.setUnsentReceiptData(receiptData, receiptData.ottProductId)
            }
        }
        withContext(Dispatchers.Main) {
            if (receiptData.isSubscription) {
                showLoading()
                try {
                    val customer = withContext(Dispatchers.IO) {
                        fetchCustomer(receiptData)
                    }
                    hideLoading()
                    onCustomerAssociatedFound(customer)
                } catch (e: Exception) {
                    hideLoading()
                    // A 404 or Amazon sandbox error means no customer owns the receipt, so it is
                    // cached under Branded.productId even if another receipt was already cached.
                    if (e.isHttpNotFound() || e.isAmazonSandboxError()) {
                        VHXApplication.preferences.setUnsentReceiptData(receiptData, Branded.productId)
                        onNoCustomerAssociatedFound()
                    } else {
                        onCustomerFetchError(e)
                    }
                }
            } else {
                // In-app receipts are never looked up; this hides the indicator left by
                // showVerifyingPurchase.
                hideLoading()
                onNoCustomerAssociatedFound()
            }
        }
    }

    private suspend fun fetchCustomer(receiptData: ReceiptData): CustomerWithOAuth =
        authViewModel.findCustomer(receiptData).await()

    private fun showVerifyingPurchase() = showLoading()

    private fun showPurchaseError(throwable: Throwable) {
        hideLoading()
        onReceiptsFetchError(throwable)
    }

    private fun handleNoPurchases() {
        hideLoading()
        onNoReceiptFound()
    }
}
