/*
 * Wraps the Google Play Billing client to load subscription and in-app product details, report
 * owned purchases, launch purchase flows and consume in-app purchases, publishing results through
 * the subjects and live data inherited from BillingApi. The client is created lazily: each call
 * that needs it goes through getBillingClientReady, which starts a connection when none exists and
 * returns null until setup finishes. When setup succeeds, onBillingSetupFinished reruns the
 * product and purchase queries and replays a buy request that arrived before the client was ready.
 * purchasesUpdatedListener turns purchase-flow outcomes into PurchaseResult events, using
 * pendingBuyAction to find which SKU was bought.
 */
package tv.vhx.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import tv.vhx.VHXApplication
import tv.vhx.api.Obfuscator
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.extension.asActivity
import tv.vhx.util.Branded
import tv.vhx.util.ConnectivityHelper
import tv.vhx.util.DateUtils

@Suppress("unused")
internal class GoogleBillingApi : BillingApi() {

    /**
     * Null until startInAppService builds a client, and reset to null on disconnect, clear or a
     * successful safeEndConnection, so the next getBillingClientReady starts a fresh connection.
     */
    @Volatile
    private var billingClient: BillingClient? = null
    /**
     * Keeps startInAppService from opening a second connection while one is being set up; it is
     * cleared together with billingClient.
     */
    @Volatile
    private var startedInAppService: Boolean = false
    /**
     * Holds the last logged exception so logIfHasNetwork does not report the same exception class
     * twice in a row.
     */
    private var lastBillingException: BillingException? = null
    /**
     * Set after the first zero-price product is reported, so that analytics error is sent at most
     * once per instance.
     */
    private var sentPriceError = false
    /**
     * Remembers the SKU and productId of the latest buy call; dispatched is false when the client
     * was not ready and the flow still has to be launched after setup.
     */
    private var pendingBuyAction: PendingBuyAction? = null

    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            val sku = pendingBuyAction?.sku
            pendingBuyAction = null
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.USER_CANCELED ->
                    purchaseSubject.onNext(
                        PurchaseResult(
                            type = PurchaseResult.Type.CANCELED
                        )
                    )
                // With resendPendingSubscription enabled, a developer error is reported as a
                // success with no receipt; otherwise it is reported as a failure.
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                    if (VHXApplication.preferences.resendPendingSubscription) {
                        purchaseSubject.onNext(
                            PurchaseResult(
                                type = PurchaseResult.Type.SUCCESS,
                                value = null
                            )
                        )
                    } else {
                        purchaseSubject.onNext(PurchaseResult(type = PurchaseResult.Type.FAILED))
                    }
                }
                BillingClient.BillingResponseCode.OK,
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    // Only a purchase containing the pending SKU is used; if none matches, or no
                    // buy was pending so sku is null, the receipt falls back to
                    // getQaReceiptDataToResend.
                    val purchase = purchases?.firstOrNull { it.products.contains(sku) }
                    // A SKU counts as a subscription only if it is the monthly or yearly product
                    // already posted to subscriptionsLiveData; before that value exists, a
                    // subscription purchase is built as a non-subscription receipt.
                    val isSubscription = fetchedSubscriptionIds().orEmpty().contains(sku)
                    val receiptData = purchase?.toReceiptData(
                        isSubscription
                    ) ?: getQaReceiptDataToResend()
                    purchaseSubject.onNext(
                        PurchaseResult(
                            type = PurchaseResult.Type.SUCCESS,
                            value = receiptData
                        )
                    )
                }
                else ->
                    purchaseSubject.onNext(PurchaseResult(type = PurchaseResult.Type.FAILED))
            }
        }

    /**
     * Accumulates SkuDetails from every successful subscription and in-app query; entries are
     * never removed, so repeated queries add duplicates and buy uses findLast to take the newest.
     */
    private val skuDetailsList = ArrayList<SkuDetails>()
    /**
     * In-app ids still waiting for a successful details query; new ids are added without
     * duplicates and the list is emptied once a query succeeds.
     */
    private val inAppIdList = ArrayList<String>()

    /**
     * Reports owned subscriptions as a sorted list of receipts; purchases without any product id
     * are dropped because toReceiptData returns null for them.
     */
    private val subscriptionsPurchasesResponseListener: PurchasesResponseListener by lazy {
        PurchasesResponseListener { billingResult, purchasesList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val purchases = purchasesList.mapNotNull {
                    it.toReceiptData(true)
                }
                subscriptionPurchasesSubject.onNext(purchases.sorted())
            } else {
                // A failing response is logged through logIfHasNetwork before it is pushed as an
                // error on the subject.
                billingResult.exception()?.let {
                    it.logIfHasNetwork()?.let { billingException ->
                        subscriptionPurchasesSubject.onError(billingException)
                    }
                }
            }
        }
    }

    private val inAppsPurchasesResponseListener: PurchasesResponseListener by lazy {
        PurchasesResponseListener { billingResult, purchasesList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val purchases = purchasesList.mapNotNull {
                    it.toReceiptData(false)
                }
                // Acknowledged in-app purchases are consumed; only the others are reported
                purchases.filter {
                    it.acknowledged == true
                }.forEach {
                    // These receipts were built with isSubscription false, so consumePurchase does
                    // not skip them and sends each acknowledged one to consumeAsync.
                    consumePurchase(it)
                }
                inAppPurchasesSubject.onNext(
                    purchases.filter { it.acknowledged != true }.sorted()
                )
            } else {
                billingResult.exception()?.let {
                    it.logIfHasNetwork()?.let { billingException ->
                        inAppPurchasesSubject.onError(billingException)
                    }
                }
            }
        }
    }

    /**
     * Returns the client only when it is connected. With no client it starts one and returns null;
     * with a client still connecting it returns null without starting another. Callers return
     * early on null and rely on onBillingSetupFinished to run their queries again.
     */
    private fun getBillingClientReady(): BillingClient? {
        return when (billingClient?.isReady) {
            null -> {
                startInAppService()
                null
            }
            false -> {
                null
            }
            true -> billingClient
        }
    }

    private val billingClientStateListener = object : BillingClientStateListener {

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            when (billingResult.responseCode) {
                // A successful setup loads subscription details, in-app details and current
                // purchases.
                BillingClient.BillingResponseCode.OK -> {
                    requestSubscriptions()
                    requestInApps()
                    // After the queries, a buy stored with dispatched false while connecting is
                    // replayed if the target context still resolves to an Activity; that buy call
                    // stores a dispatched action, so it is not replayed a second time.
                    requestPurchases()
                    (targetContextRef.get() as? Context)?.asActivity?.let { activity ->
                        pendingBuyAction?.takeUnless { it.dispatched }?.let { buyAction ->
                            this@GoogleBillingApi.buy(
                                targetActivity = activity,
                                billingSku = buyAction.sku,
                                productId = buyAction.productId
                            )
                        }
                    }
                }
                else -> {
                    // On a failed setup the exception is logged, the in-app subject errors only if
                    // ids are still queued, and the connection is ended so a later call starts
                    // over.
                    billingResult.exception()?.let {
                        it.logIfHasNetwork()?.let { billingException ->
                            inAppsSubject.takeIf {
                                inAppIdList.isNotEmpty()
                            }?.onError(billingException)
                            billingClient?.safeEndConnection()
                            return
                        }
                    }
                    requestSubscriptions()
                    requestInApps()
                    requestPurchases()
                }
            }
        }

        // Dropping the client and the flag lets the next getBillingClientReady build and connect a
        // new client.
        override fun onBillingServiceDisconnected() {
            billingClient = null
            startedInAppService = false
        }
    }

    /**
     * Ends any connection and resets state; if endConnection throws, the exception is printed and
     * the two fields keep their values.
     */
    override fun clear() {
        try {
            billingClient?.endConnection()
            startedInAppService = false
            billingClient = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Queries owned subscriptions and in-app purchases separately; results arrive on the two lazy
     * listeners. When the client is not ready it only starts a connection.
     */
    override fun requestPurchases() {
        getBillingClientReady()?.let { billingClient ->
            billingClient.queryPurchasesAsync(
                BillingClient.SkuType.SUBS,
                subscriptionsPurchasesResponseListener
            )
            billingClient.queryPurchasesAsync(
                BillingClient.SkuType.INAPP,
                inAppsPurchasesResponseListener
            )
        }
    }

    override fun buy(targetActivity: Activity, billingSku: String, productId: Long) {
        getBillingClientReady()?.let { billingClient ->
            val skuDetails = skuDetailsList.findLast { it.sku == billingSku } ?: return

            val encodedObfuscatedUserId = Obfuscator.strEncrypt(
                VHXApplication.preferences.userIdOrNone
            ) ?: return
            val encodedObfuscatedProfileId = Obfuscator.strEncrypt(
                productId.toString()
            ) ?: return

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(encodedObfuscatedUserId)
                .setObfuscatedProfileId(encodedObfuscatedProfileId)
                .setSkuDetails(skuDetails)
                .build()
            billingClient.launchBillingFlow(targetActivity, billingFlowParams)
            // Stored with dispatched true so setup completion does not launch it again;
            // purchasesUpdatedListener reads its sku.
            pendingBuyAction = PendingBuyAction(billingSku, productId, true)
        } ?: run {
            // Client not ready: the request is stored undispatched and replayed from
            // onBillingSetupFinished.
            pendingBuyAction = PendingBuyAction(billingSku, productId, false)
        }
    }

    /**
     * Builds the client from targetContextRef and starts connecting. The flag is set before the
     * context check, so if no Context is available no client is built, and later calls do nothing
     * until clear or a disconnect resets the flag.
     */
    private fun startInAppService() {
        if (startedInAppService) {
            return
        }
        startedInAppService = true
        (targetContextRef.get() as? Context)?.let {
            billingClient = BillingClient.newBuilder(it)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
            billingClient?.startConnection(billingClientStateListener)
        }
    }

    // Returns Unit only when ending the connection failed
    private fun BillingClient.safeEndConnection(): Unit? {
        return try {
            endConnection()
            billingClient = null
            startedInAppService = false
            null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Loads details for Branded.subscriptionIds and posts the monthly and yearly products to
     * subscriptionsLiveData; a product missing from the result is posted as null.
     */
    override fun requestSubscriptions() {

        if (Branded.subscriptionIds.isEmpty()) {
            return
        }

        val billingClient = getBillingClientReady() ?: return

        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setSkusList(Branded.subscriptionIds.toList())
            .setType(BillingClient.SkuType.SUBS)
            .build()
        billingClient.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetails ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                skuDetails?.let { skuDetailsList.addAll(it) }
                val products = skuDetails.orEmpty().map { it.toBillingProduct() }
                val monthlyProduct = products.firstOrNull { it.id == Branded.monthlySubscriptionId }
                val yearlyProduct = products.firstOrNull { it.id == Branded.yearlySubscriptionId }
                val billingSubscriptions = SubscriptionsBillingProducts(
                    monthly = monthlyProduct,
                    yearly = yearlyProduct
                )
                subscriptionsLiveData.postValue(billingSubscriptions)
                // A priceValue of exactly 0.0 is reported as an unconverted price; for example
                // 4990000 micros gives 4.99 and is not reported, while 0 micros gives 0.0 and
                // triggers the one-time report.
                products
                    .takeUnless { sentPriceError }
                    ?.find { it.priceValue == 0.0 }
                    ?.let {
                        sentPriceError = true
                        AnalyticsClient.logException(
                            NumberFormatException("Could not convert ${it.price} to double")
                        )
                    }
            } else {
                billingResult.exception()?.let {
                    it.logIfHasNetwork()
                }
                // A failed details query ends the connection so the next call reconnects and
                // queries again.
                billingClient.safeEndConnection()
            }
        }
    }

    /**
     * consumePurchase returns early for subscriptions, so for subscription receipts this does
     * nothing.
     */
    override fun acknowledgePurchase(receiptData: ReceiptData) {
        consumePurchase(receiptData)
    }

    /**
     * Merges the new ids into inAppIdList. An empty argument emits an empty set immediately;
     * otherwise the query runs now if a connection was started, or from onBillingSetupFinished
     * after a new connection is made.
     */
    override fun requestInApps(inAppIds: List<String>) {
        inAppIdList.addAll(inAppIds.filter { !inAppIdList.contains(it) })
        if (inAppIds.isEmpty()) {
            inAppsSubject.onNext(emptySet())
        } else if (startedInAppService) {
            requestInApps()
        } else {
            startInAppService()
        }
    }

    /**
     * Queries details for every queued id; the list is cleared only on success, so after a failure
     * the ids stay queued for the query made after reconnecting.
     */
    private fun requestInApps() {

        if (inAppIdList.isEmpty()) {
            return
        }

        val billingClient = getBillingClientReady() ?: return

        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setSkusList(inAppIdList)
            .setType(BillingClient.SkuType.INAPP)
            .build()
        billingClient.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetails ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                skuDetails?.let { skuDetailsList.addAll(it) }
                val billingInApps = skuDetails.orEmpty().mapTo(mutableSetOf()) {
                    it.toBillingProduct()
                }
                inAppsSubject.onNext(billingInApps)
                inAppIdList.clear()
            } else {
                billingResult.exception()?.let {
                    it.logIfHasNetwork()?.let { billingException ->
                        inAppsSubject.takeIf {
                            // The error is pushed only when the subject has observers, because
                            // after onError an RxJava subject delivers only that error to anyone
                            // who subscribes later.
                            it.hasObservers()
                        }?.onError(billingException)
                    }
                }
                billingClient.safeEndConnection()
            }
        }
    }

    /**
     * Logs to analytics only when online and when the exception class differs from the last one
     * logged; two timeouts in a row are logged once, while a timeout followed by a generic error
     * are both logged. The receiver is always returned.
     */
    private fun BillingException.logIfHasNetwork(): BillingException {
        if (ConnectivityHelper.hasNetworkAccess &&
            (javaClass != lastBillingException?.javaClass)
        ) {
            AnalyticsClient.logException(this)
            lastBillingException = this
        }
        return this
    }

    /**
     * Maps a response code to a BillingException subclass; OK is the only code that yields null,
     * and any code not listed becomes BillingUnexpectedException.
     */
    private fun BillingResult.exception(): BillingException? {
        return when (responseCode) {
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> BillingServiceTimeoutException(
                billingResult = this
            )
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> BillingFeatureNotSupportedException(
                billingResult = this
            )
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> BillingServiceDisconnectedException(
                billingResult = this
            )
            BillingClient.BillingResponseCode.OK -> null
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> BillingServiceUnavailableException(
                billingResult = this
            )
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> BillingUnavailableException(
                billingResult = this
            )
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> BillingItemUnavailableException(
                billingResult = this
            )
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> BillingDeveloperErrorException(
                billingResult = this
            )
            BillingClient.BillingResponseCode.ERROR -> BillingErrorException(
                billingResult = this
            )
            else -> BillingUnexpectedException(
                billingResult = this
            )
        }
    }

    /**
     * Consumes a non-subscription purchase by its token and ignores the result; nothing happens
     * when the client is not ready.
     */
    private fun consumePurchase(receiptData: ReceiptData) {
        if (receiptData.isSubscription) {
            return
        }
        ConsumeParams.newBuilder()
            .setPurchaseToken(receiptData.purchaseToken)
            .build()
            .let { consumeParams ->
                getBillingClientReady()?.consumeAsync(consumeParams) { _, _ -> }
            }
    }

    /**
     * priceAmountMicros is in millionths of the currency unit, so 12990000 becomes 12.99; the free
     * trial period string is turned into a day count by DateUtils.getNumberOfDays.
     */
    private fun SkuDetails.toBillingProduct(): BillingProduct {
        return BillingProduct(
            id = sku,
            price = price,
            priceValue = priceAmountMicros.toDouble() / 1000000.0,
            title = title,
            description = description,
            currencyCode = priceCurrencyCode,
            trialPeriod = DateUtils.getNumberOfDays(freeTrialPeriod)
        )
    }

    /**
     * Returns null for a purchase with no products; only the first product id becomes billingSku,
     * and autoRenewing is filled in for subscriptions only.
     */
    private fun Purchase.toReceiptData(isSubscription: Boolean): ReceiptData? {
        val productId = products.firstOrNull() ?: return null
        return ReceiptData(
            packageName = packageName,
            billingSku = productId,
            purchaseTime = purchaseTime,
            purchaseToken = purchaseToken,
            purchaseState = purchaseState,
            autoRenewing = if (isSubscription) isAutoRenewing else null,
            acknowledged = isAcknowledged,
            obfuscatedOttProductId = accountIdentifiers?.obfuscatedProfileId,
            obfuscatedOttUserId = accountIdentifiers?.obfuscatedAccountId,
            transactionId = orderId
        )
    }

    /**
     * Null until subscription details have been posted; afterwards holds up to two ids, the
     * monthly and yearly products that were found.
     */
    private fun fetchedSubscriptionIds(): List<String>? =
        subscriptionsLiveData.value?.let {
            listOfNotNull(
                it.monthly?.id,
                it.yearly?.id
            )
        }
}
