package tv.vhx.billing

import android.app.Activity
import com.amazon.device.iap.PurchasingListener
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.FulfillmentResult
import com.amazon.device.iap.model.Product
import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.ProductType
import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.PurchaseUpdatesResponse
import com.amazon.device.iap.model.Receipt
import com.amazon.device.iap.model.RequestId
import com.amazon.device.iap.model.UserData
import com.amazon.device.iap.model.UserDataResponse
import tv.vhx.VHXApplication
import tv.vhx.util.Branded
import tv.vhx.util.DateUtils

/**
 * Billing through the Amazon Appstore's in-app purchasing (PurchasingService). The store answers
 * on the PurchasingListener; the answers reach observers through the base class's subjects and
 * live data. Where no Amazon store is installed the service answers NOT_SUPPORTED: no plans, a
 * failed purchase and a failed purchase query, which the screens show as "store unavailable".
 */
internal class AmazonBillingApi : BillingApi() {

    /** Product queries for the subscription plans; the others are in-app queries. */
    private val subscriptionRequests = mutableSetOf<RequestId>()
    /** Receipts of a purchase-updates query gathered over its pages. */
    private val receipts = mutableListOf<ReceiptData>()

    private val listener = object : PurchasingListener {

        override fun onUserDataResponse(response: UserDataResponse) = Unit

        override fun onProductDataResponse(response: ProductDataResponse) {
            val products = if (response.requestStatus == ProductDataResponse.RequestStatus.SUCCESSFUL) {
                response.productData.values.map { it.toBillingProduct() }
            } else {
                emptyList()
            }
            if (subscriptionRequests.remove(response.requestId)) {
                subscriptionsLiveData.postValue(
                    SubscriptionsBillingProducts(
                        monthly = products.firstOrNull { it.id == Branded.monthlySubscriptionId },
                        yearly = products.firstOrNull { it.id == Branded.yearlySubscriptionId }
                    )
                )
            } else {
                inAppsSubject.onNext(products.toSet())
            }
        }

        override fun onPurchaseResponse(response: PurchaseResponse) {
            purchaseSubject.onNext(
                when (response.requestStatus) {
                    PurchaseResponse.RequestStatus.SUCCESSFUL ->
                        PurchaseResult(PurchaseResult.Type.SUCCESS, response.receipt?.toReceiptData(response.userData))
                    // Owned already: BillingViewModel looks the receipt up among the purchases.
                    PurchaseResponse.RequestStatus.ALREADY_PURCHASED -> PurchaseResult(PurchaseResult.Type.SUCCESS)
                    else -> PurchaseResult(PurchaseResult.Type.FAILED)
                }
            )
        }

        override fun onPurchaseUpdatesResponse(response: PurchaseUpdatesResponse) {
            if (response.requestStatus != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
                receipts.clear()
                val error = IllegalStateException("Amazon purchase updates: ${response.requestStatus}")
                if (!subscriptionPurchasesSubject.hasThrowable()) subscriptionPurchasesSubject.onError(error)
                if (!inAppPurchasesSubject.hasThrowable()) inAppPurchasesSubject.onError(error)
                return
            }
            receipts += response.receipts.orEmpty().filterNot { it.isCanceled }.map { it.toReceiptData(response.userData) }
            if (response.hasMore()) {
                PurchasingService.getPurchaseUpdates(false)
                return
            }
            val (subscriptions, inApps) = receipts.partition { it.isSubscription }
            receipts.clear()
            subscriptionPurchasesSubject.onNext(subscriptions.sorted())
            inAppPurchasesSubject.onNext(inApps.sorted())
        }
    }

    init {
        PurchasingService.registerListener(VHXApplication.context, listener)
    }

    override fun buy(targetActivity: Activity, billingSku: String, productId: Long) {
        PurchasingService.purchase(billingSku)
    }

    override fun requestSubscriptions() {
        // With no configured subscription ids there is no query, as with the Play Store.
        if (Branded.subscriptionIds.isEmpty()) return
        subscriptionRequests += PurchasingService.getProductData(Branded.subscriptionIds)
    }

    override fun requestInApps(inAppIds: List<String>) {
        if (inAppIds.isEmpty()) {
            inAppsSubject.onNext(emptySet())
        } else {
            PurchasingService.getProductData(inAppIds.toSet())
        }
    }

    override fun requestPurchases() {
        receipts.clear()
        PurchasingService.getPurchaseUpdates(true)
    }

    override fun acknowledgePurchase(receiptData: ReceiptData) {
        PurchasingService.notifyFulfillment(receiptData.purchaseToken, FulfillmentResult.FULFILLED)
    }

    private fun Product.toBillingProduct() = BillingProduct(
        id = sku,
        price = price,
        // The store gives the price only as shown ("$4.99").
        priceValue = price?.let { Regex("\\d+(?:[.,]\\d+)?").find(it)?.value?.replace(',', '.')?.toDoubleOrNull() },
        title = title,
        description = description,
        currencyCode = null,
        // An ISO-8601 period ("P7D"); another form leaves the plan without a trial.
        trialPeriod = freeTrialPeriod?.let { runCatching { DateUtils.getNumberOfDays(it) }.getOrNull() } ?: -1
    )

    private fun Receipt.toReceiptData(userData: UserData?) = ReceiptData(
        packageName = VHXApplication.context.packageName,
        billingSku = sku,
        purchaseTime = purchaseDate?.time ?: 0L,
        purchaseToken = receiptId,
        autoRenewing = if (productType == ProductType.SUBSCRIPTION) !isCanceled else null,
        amazonUserId = userData?.userId,
        amazonMarketPlace = userData?.marketplace,
        transactionId = receiptId
    )
}
