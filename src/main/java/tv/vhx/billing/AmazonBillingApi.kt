package tv.vhx.billing

import android.app.Activity

/**
 * Billing through the Amazon Appstore. No Amazon store is available to this build, so every
 * request answers as an unavailable store: no products, no purchases, and a purchase fails.
 */
internal class AmazonBillingApi : BillingApi() {

    override fun buy(targetActivity: Activity, billingSku: String, productId: Long) {
        purchaseSubject.onNext(PurchaseResult(PurchaseResult.Type.FAILED))
    }

    override fun requestSubscriptions() {
        subscriptionsLiveData.postValue(SubscriptionsBillingProducts(monthly = null, yearly = null))
    }

    override fun requestInApps(inAppIds: List<String>) {
        inAppsSubject.onNext(emptySet())
    }

    override fun requestPurchases() {
        subscriptionPurchasesSubject.onNext(emptyList())
        inAppPurchasesSubject.onNext(emptyList())
    }

    /**
     * Without a store no purchase is ever made, so there is never one to acknowledge.
     */
    override fun acknowledgePurchase(receiptData: ReceiptData) = Unit
}
