/*
 * Defines an abstract billing layer whose subclasses load subscription and in-app products, start
 * purchases and acknowledge them. Results are published through shared streams instead of being
 * returned. Subscription products go to a LiveData that keeps the latest value for late observers.
 * In-app products, purchase lists and single purchase outcomes go through PublishSubjects, which
 * reach only observers already subscribed when an event is emitted. A companion holds one
 * process-wide receipt for QA resending.
 */
package tv.vhx.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import tv.vhx.VHXApplication

abstract class BillingApi {

    internal val subscriptionsLiveData = MutableLiveData<SubscriptionsBillingProducts>()
    internal val subscriptionPurchasesSubject = PublishSubject.create<List<ReceiptData>>()

    internal val inAppsSubject = PublishSubject.create<Set<BillingProduct>>()
    internal val inAppPurchasesSubject = PublishSubject.create<List<ReceiptData>?>()
    internal val purchaseSubject = PublishSubject.create<PurchaseResult<ReceiptData>>()

    /**
     * Held weakly so this object does not keep a context alive; it starts empty, so get() yields
     * null until a caller assigns a reference.
     */
    var targetContextRef: WeakReference<Context?> = WeakReference(null)

    internal abstract fun buy(targetActivity: Activity, billingSku: String, productId: Long)

    abstract fun requestSubscriptions()

    abstract fun requestInApps(inAppIds: List<String>)

    open fun requestPurchases() {
        // Empty by default
    }

    /**
     * Acknowledges a completed purchase.
     * */
    abstract fun acknowledgePurchase(receiptData: ReceiptData)

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Empty by default
    }

    open fun clear() {
        // Empty by default
    }

    companion object {
        /**
         * Companion state is shared by every BillingApi instance and stays until it is set again.
         */
        private var qaReceiptData: ReceiptData? = null

        fun getQaReceiptDataToResend(): ReceiptData? {
            // The stored receipt is returned only while the resendPendingSubscription preference
            // is on; it is kept even when the flag is off, so switching the flag back on returns
            // it again.
            return if (VHXApplication.preferences.resendPendingSubscription) {
                qaReceiptData
            } else {
                null
            }
        }

        fun setQaReceiptDataToResend(data: ReceiptData?) {
            qaReceiptData = data
        }
    }
}
