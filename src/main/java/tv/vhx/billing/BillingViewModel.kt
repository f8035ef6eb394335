/*
 * Connects the app to a store billing backend and to the receipt-association API. It loads
 * products, runs purchases and links receipts to the logged-in user. Purchase results travel from
 * billingApi.purchaseSubject through onPurchaseResult into buyResultPublisher, and buy returns
 * that publisher's next result. A receipt that was bought but not yet linked is kept in
 * preferences with its product id. refreshUnsentReceiptData and associatePendingReceipt later link
 * it, drop it or keep waiting. All background subscriptions are added to one CompositeDisposable,
 * which onDestroy clears together with billingApi.
 */
package tv.vhx.billing

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.RestClient
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.subscription.ReceiptAssociationBody
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.util.Branded
import tv.vhx.util.ExceptionWithCode

object BillingViewModel {
    /**
     * The backend is chosen once, when the object is first used: the Amazon implementation for
     * Amazon installs, otherwise the Google one.
     */
    internal val billingApi: BillingApi = if (VHXApplication.wasInstalledFromAmazon) AmazonBillingApi() else GoogleBillingApi()
    private val compositeDisposable = CompositeDisposable()
    private val buyResultPublisher = PublishSubject.create<PurchaseResult<ReceiptData>>()
    /**
     * Set by buy and read by onPurchaseResult when a successful purchase arrives without its
     * receipt, so the receipt can be looked up by SKU.
     */
    private var lastBillingSku: String? = null

    val subscriptionsLiveData: LiveData<SubscriptionsBillingProducts> get() = billingApi.subscriptionsLiveData

    fun onResume(context: Context) {
        // The weak reference is replaced only when a different context arrives, so resuming the
        // same screen keeps the existing reference.
        if (context != billingApi.targetContextRef.get()) {
            billingApi.targetContextRef = WeakReference(context)
        }
        billingApi.requestSubscriptions()
        refreshUnsentReceiptData()
    }

    fun onDestroy() {
        billingApi.clear()
        compositeDisposable.clear()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        billingApi.onActivityResult(requestCode, resultCode, data)
    }

    fun requestInApps(inAppIds: List<String>): Single<Set<BillingProduct>> {
        // An empty id list returns an empty set at once, without sending any request to
        // billingApi.
        if (inAppIds.isEmpty()) return Single.just(emptySet())

        // The request is made in doOnSubscribe, so it only starts once the caller subscribes.
        // take(1).singleOrError() turns the first emission into the result, and a subject that
        // completes without emitting gives an error.
        return billingApi.inAppsSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .take(1)
            .singleOrError()
            .doOnSubscribe {
                billingApi.requestInApps(inAppIds)
            }
    }

    fun requestSubscriptionPurchases(): Single<List<ReceiptData>> {
        // If the store does not emit purchases within 4 seconds, the Single fails with a timeout.
        // refreshUnsentReceiptData ignores that error.
        return billingApi.subscriptionPurchasesSubject
            .timeout(4, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .take(1)
            .singleOrError()
            .doOnSubscribe {
                billingApi.requestPurchases()
            }
    }

    fun requestInAppPurchases(): Single<List<ReceiptData>> {
        return billingApi.inAppPurchasesSubject
            .timeout(4, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .take(1)
            .singleOrError()
            .doOnSubscribe {
                billingApi.requestPurchases()
            }
    }

    fun buy(activity: FragmentActivity, billingProductSku: String, productId: Long): Single<PurchaseResult<ReceiptData>> {
        // An observer on purchaseSubject means a purchase is already in flight. A second buy is
        // answered with CANCELED and does not open another store flow.
        if (billingApi.purchaseSubject.hasObservers()) {
            return Single.just(PurchaseResult(PurchaseResult.Type.CANCELED))
        }

        lastBillingSku = billingProductSku

        // This subscription is made before billingApi.buy is called, so an observer is already in
        // place when the store flow reports its result.
        billingApi.purchaseSubject
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .take(1)
            .singleOrError()
            .subscribe(onPurchaseResult)
            .addTo(compositeDisposable)

        billingApi.buy(activity, billingProductSku, productId)

        // On success, the returned receipt, which may be null for non-success types, is saved with
        // productId as the unsent receipt to link later.
        return buyResultPublisher
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .take(1)
            .singleOrError()
            .doOnSuccess { result ->
                VHXApplication.preferences.setUnsentReceiptData(result.value, productId)
            }
    }

    /**
     * By default the receipt saved by buy is used. A non-empty failSubscription preference forces
     * a failure: "not_found" maps to NOT_FOUND, and any unmatched text such as "abc" maps to
     * UNKNOWN_ERROR.
     */
    fun associatePendingReceipt(receiptData: ReceiptData? = VHXApplication.preferences.unsentReceiptData): Single<Long> {
        VHXApplication.preferences.failSubscription?.takeIf { it.isNotEmpty() }?.let { failure ->
            val name = AssociationError.values().find {
                it.name.equals(failure, ignoreCase = true)
            } ?: AssociationError.UNKNOWN_ERROR
            return Single.error(QaForcedReceiptFailureException("Forced failure: $name"))
        }

        // A missing receipt fails with code 9. The other ReceiptAssociationExceptions here use the
        // default code 5.
        receiptData ?: return Single.error(ReceiptAssociationException(code = 9, message = "Could not link purchase due to missing receipt"))

        if (receiptData.isPending) {
            return Single.error(PurchaseStillPendingException())
        }

        // The product id always comes from preferences, even when receiptData was passed in by the
        // caller.
        val productId = VHXApplication.preferences.unsentProductId ?: return Single.error(ReceiptAssociationException(message = "Product ID is null"))
        val userId = VHXApplication.preferences.userId ?: return Single.error(ReceiptAssociationException(message = "User ID is null"))
        // The current value of the subscriptions LiveData is sent as-is and may be null if nothing
        // has loaded yet.
        val alacarteSubscriptionId = subscriptionsLiveData.value

        val associateReceiptSingle: Single<out Any> = if (receiptData.isSubscription) {
            // Associate a Subscription
            val receiptAssociationBody = ReceiptAssociationBody(
                productId = productId,
                receiptData = receiptData,
                isRental = null,
                subscriptions = alacarteSubscriptionId
            )
            RestClient.publicApiServices.associateReceipt(userId, receiptAssociationBody.toRequestBody())
        } else {
            // Associate an In App Product
            BrandInteractor.siteApiClient.product(productId).get()
                .flatMap { AccessApiClient.getProductAccess(it) }
                .flatMap<Any> { productAccessInfo ->
                    // only associate when the user has no access yet
                    val product = productAccessInfo.product?.takeIf { !productAccessInfo.hasAccess } ?: return@flatMap Single.just(productAccessInfo)
                    val skus = product.skus ?: return@flatMap Single.just(productAccessInfo)
                    // True only when the receipt's billing SKU equals the product's googleRental
                    // SKU.
                    val isAmazonRental = skus.googleRental == receiptData.billingSku

                    val receiptAssociationBody = ReceiptAssociationBody(
                        productId = productId,
                        receiptData = receiptData,
                        isRental = isAmazonRental,
                        subscriptions = alacarteSubscriptionId
                    )
                    RestClient.publicApiServices.associateReceipt(userId, receiptAssociationBody.toRequestBody())
                }
        }

        // The association starts right away, not when the returned Single is subscribed. Its
        // outcome is relayed through this subject.
        val receiptAssociationPublisher = PublishSubject.create<Long>()

        // Only after the API succeeds is the saved receipt cleared and the purchase acknowledged
        // to the store, and then productId is emitted.
        associateReceiptSingle
            .subscribeBy(
                onError = { error ->
                    receiptAssociationPublisher.onError(error)
                },
                onSuccess = {
                    VHXApplication.preferences.setUnsentReceiptData(null, null)
                    billingApi.acknowledgePurchase(receiptData)
                    receiptAssociationPublisher.onNext(productId)
                }
            ).addTo(compositeDisposable)

        // Every failure is wrapped in a code 5 ReceiptAssociationException. The original error is
        // kept as cause only if it is an Exception.
        return receiptAssociationPublisher.take(1).singleOrError()
            .onErrorResumeNext { e -> Single.error(ReceiptAssociationException(message = "Receipt association failed", cause = e as? Exception)) }
    }

    fun refreshUnsentReceiptData() {
        // Subscription purchases are checked only when the saved product id equals the app's own
        // Branded.productId. Every other case, including no saved id, checks in-app purchases.
        val refreshSubscriptions = VHXApplication.preferences.unsentProductId?.takeIf { it == Branded.productId } != null
        val fetchPurchasesSingle = if (refreshSubscriptions) {
            requestSubscriptionPurchases()
        } else {
            requestInAppPurchases()
        }

        fetchPurchasesSingle
            .subscribeBy(
                onError = { /* Do nothing */ },
                onSuccess = { receiptDataList ->
                    if (refreshSubscriptions) {
                        val unsentProductId = VHXApplication.preferences.unsentProductId
                        val appProductId = Branded.productId

                        // Preferences are read again here, because they may have changed while the
                        // purchase query was running.
                        if (unsentProductId != null && unsentProductId == appProductId) {
                            val purchaseToken = VHXApplication.preferences.unsentReceiptData?.purchaseToken
                            val doesExistOnRemoteCache = receiptDataList.any { it.purchaseToken == purchaseToken }

                            // A saved subscription receipt whose purchase token is not among the
                            // store's current purchases is dropped.
                            if (!doesExistOnRemoteCache) {
                                VHXApplication.preferences.setUnsentReceiptData(null, null)
                            }
                        }
                    } else {
                        // Null means there is no saved receipt, so store purchases made elsewhere
                        // are checked instead.
                        val unsentReceiptIsPending = VHXApplication.preferences.unsentReceiptData?.isPending
                        // if there's no unset receipt we can verify if the user has purchased something outside this app and link it
                        if (unsentReceiptIsPending == null) {
                            verifyPurchaseOutsideApp(receiptDataList)
                            return@subscribeBy
                        }

                        // If the receipt is no longer pending there is no use in continuing
                        if (!unsentReceiptIsPending) {
                            return@subscribeBy
                        }

                        val unsentPurchaseToken = VHXApplication.preferences.unsentReceiptData?.purchaseToken
                        val matchingReceiptData = receiptDataList.find { it.purchaseToken == unsentPurchaseToken }
                        // remove the saved receipt from user preferences if it has been canceled
                        if (matchingReceiptData == null) {
                            // The store no longer lists the saved token, so the purchase is
                            // treated as canceled: the user is told and the saved receipt is
                            // removed.
                            VHXApplication.showToast(R.string.subscription_tvod_purchase_canceled_text)
                            VHXApplication.preferences.setUnsentReceiptData(null, null)
                            return@subscribeBy
                        }
                        // if the receipt is not pending, send it to the API
                        if (!matchingReceiptData.isPending) {
                            // The payment has settled, so the receipt is linked. A still-pending
                            // match is left saved for a later refresh.
                            associatePendingReceipt(matchingReceiptData)
                                .subscribe { _, error ->
                                    if (error == null) {
                                        VHXApplication.preferences.setUnsentReceiptData(null, null)
                                        VHXApplication.showToast(R.string.subscription_tvod_purchase_linked_text)
                                    }
                                }.addTo(compositeDisposable)
                        }
                    }
                }
            ).addTo(compositeDisposable)
    }

    // Links unacknowledged purchases that were made for the current logged in user.
    private fun verifyPurchaseOutsideApp(receiptDataList: List<ReceiptData>) {
        // Only receipts explicitly marked unacknowledged are kept, so null acknowledged is
        // excluded. Each must also carry an OTT product id.
        val validUnsentPurchases = receiptDataList.filter { it.acknowledged == false && it.ottProductId != null }
        // check if there is unsent purchases
        validUnsentPurchases.forEach { receiptData ->
            val ottUserId = receiptData.ottUserId

            // check if unsent purchase is for the current logged in user
            if (ottUserId == VHXApplication.preferences.userId) {
                // unsent purchases for the current logged in user should be associated
                associatePendingReceipt(receiptData).subscribe { _, error ->
                    if (error == null) {
                        VHXApplication.showToast(R.string.subscription_tvod_purchase_linked_text)
                    }
                }.addTo(compositeDisposable)
            }
        }
    }

    /**
     * Receives the single purchaseSubject result that buy subscribed to. Any error is logged, and
     * a null result becomes FAILED.
     */
    private val onPurchaseResult: (PurchaseResult<ReceiptData>?, Throwable?) -> Unit = { result, error ->
        error?.let { AnalyticsClient.logException(it) }
        when {
            // Failures, cancellations and successes that already carry a receipt are forwarded
            // unchanged. A success without a receipt falls through to the lookup below.
            result == null -> buyResultPublisher.onNext(PurchaseResult(PurchaseResult.Type.FAILED))
            (result.type != PurchaseResult.Type.SUCCESS || result.value != null) -> { buyResultPublisher.onNext(result) }
            else -> {
                // The receipt is found by the SKU stored in buy. If the lookup fails, the buyer
                // gets FAILED; otherwise they get SUCCESS with the found receipt.
                locateReceiptDataSingle(lastBillingSku ?: "")
                    .subscribeBy(
                        onError = { buyResultPublisher.onNext(PurchaseResult(PurchaseResult.Type.FAILED)) },
                        onSuccess = { receiptData -> buyResultPublisher.onNext(PurchaseResult(PurchaseResult.Type.SUCCESS, receiptData)) }
                    ).addTo(compositeDisposable)
                // The lookup's own doOnSubscribe already asks for purchases, and this call asks
                // the backend for them once more.
                billingApi.requestPurchases()
            }
        }
    }

    private fun locateReceiptDataSingle(sku: String): Single<ReceiptData> {
        // A subscription SKU takes the first subscription purchase returned. Any other SKU takes
        // the first in-app purchase with that exact billing SKU. An empty list or no match throws,
        // which the caller reports as FAILED.
        return if (Branded.subscriptionIds.contains(sku)) {
            requestSubscriptionPurchases().map { it.first() }
        } else {
            requestInAppPurchases().map { list ->
                list.first { it.billingSku == sku }
            }
        }
    }

    /**
     * Exception thrown when there is a problem associating a receipt.
     * @param message The detail message
     */
    class ReceiptAssociationException(code: Int = 5, message: String, cause: Exception? = null) : ExceptionWithCode(code, message, cause)

    /**
     * Uses error code 8. It is raised only by the forced failure path in associatePendingReceipt.
     */
    class QaForcedReceiptFailureException(message: String) : ExceptionWithCode(errorCode = 8, errorMessage = message)

    /**
     * Exception thrown when attempting to associate a receipt before it's payment settles.
     */
    class PurchaseStillPendingException : Exception()

    /**
     * In this object the values only name the forced failure read from the failSubscription
     * preference. UNKNOWN_ERROR is the fallback for unmatched text.
     */
    enum class AssociationError {
        SUCCESS,
        PAYMENT_REQUIRED,
        NOT_FOUND,
        UNKNOWN_ERROR
    }
}
