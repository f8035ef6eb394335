/*
 * Associates a pending purchase receipt with the user's account as one transaction step, retrying
 * until it succeeds or a time limit passes. startTransaction first logs a duplicate purchase when
 * stored unsent receipt data points at an already-unlocked product, then starts the association
 * chain. On success it refreshes permissions and adds the product id to the unlocked ids. On
 * failure it either retries every 5 seconds for up to 25 seconds, or sends the retry-later step
 * event for a still-pending purchase.
 */
package tv.vhx.ui.access

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.billing.BillingViewModel
import tv.vhx.controllers.access.AccessController

public class ReceiptAssociationStepFragment : TransactionStepFragment() {

    private val billingViewModel = BillingViewModel

    override fun startTransaction() {
        logDuplicatePurchaseIfApplicable()
        startAssociatingReceipt()
    }

    override fun showCancelTransactionButton() {
        sendStepEvent("GateFragment.associationError")
    }

    override fun onTransactionCanceled() {
        sendStepEvent("GateFragment.retryAssociationLater")
    }

    private fun startAssociatingReceipt(
        startTime: Long = System.currentTimeMillis(),
        delay: Long = 0
    ) {
        // Each retry replaces the stored disposable, so only one association chain is active at a
        // time.
        disposable?.dispose()

        disposable = Single.timer(delay, TimeUnit.MILLISECONDS)
            .flatMap { billingViewModel.associatePendingReceipt() }
            .doOnSubscribe { setErrorCodeText(null) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { associatedProductId ->
                    // Update user permissions
                    updateUserPermission(associatedProductId)
                    sendStepEvent("GateFragment.receiptAssociated")
                },
                onError = { error ->
                    when (error) {
                        is BillingViewModel.PurchaseStillPendingException -> {
                            // A still-pending purchase is not polled again; the flow moves to the
                            // retry-later step instead.
                            sendStepEvent("GateFragment.retryAssociationLater")
                        }
                        else -> {
                            // startTime is passed through every retry. For example, a failure 20
                            // seconds after the first attempt schedules another attempt in 5
                            // seconds, while a failure at 26 seconds shows the error state.
                            val isPollingTimeout = System.currentTimeMillis() - startTime >= 25_000
                            if (!isPollingTimeout) {
                                startAssociatingReceipt(startTime = startTime, delay = 5_000)
                            } else {
                                // A Throwable that is not an Exception passes null as the error
                                // code.
                                setErrorCodeText(error as? Exception)
                                setState(State.ERROR)
                            }
                        }
                    }
                }
            )
    }

    /**
     * The permission refresh runs after 3 seconds, discards any error, and is not kept in the
     * step's disposable.
     */
    private fun updateUserPermission(associatedProductId: Long) {
        // Update user permissions with a short delay.
        Single.timer(3000, TimeUnit.MILLISECONDS)
            .flatMap { AccessApiClient.updateUserPermissions(3000) }
            .ignoreElement()
            .onErrorComplete()
            .subscribe()

        // Update unlocked product ids to include the just-purchased product.
        val unlockedProductIdsLiveData = AccessApiClient.unlockedProductIdsLiveData
        // If no unlocked id set has been posted yet, this posts null rather than a set containing
        // the new id.
        unlockedProductIdsLiveData.postValue(unlockedProductIdsLiveData.value?.plus(associatedProductId))
    }

    /**
     * Logs a duplicated purchase when a previously unsent product is already unlocked
     * and unsent receipt data is still stored.
     */
    private fun logDuplicatePurchaseIfApplicable() {
        // Only an unsent product id that is already unlocked goes on, and nothing is logged
        // without a stored user id.
        VHXApplication.preferences.getUnsentProductId()
            ?.let { id -> id.takeIf { AccessController.isProductUnlocked(it) } }
            ?.let { unsentProductId ->
                val unsentReceiptData = VHXApplication.preferences.getUnsentReceiptData()
                if (unsentReceiptData != null) {
                    // Report case through analytics call.
                    val isSubscription = unsentReceiptData.isSubscription
                    VHXApplication.preferences.userId?.let { userId ->
                        AnalyticsClient.logDuplicatedPurchase(
                            userId,
                            unsentProductId,
                            isSubscription,
                        )
                    }
                }
            }
    }
}
