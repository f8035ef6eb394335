/*
 * Loads the signed-in customer and the ids of the products they have unlocked, and keeps them in
 * three places: in-memory caches, persisted preferences, and LiveData for the UI. A sign-in runs
 * fetchUserInfo: it gets the OAuth token, then the customer, then the unlocked ids, then saves and
 * emits both, marks the user authenticated and refreshes subscription info. fetchCustomer clears
 * the unlocked-ids cache, so ids are always reloaded for a newly fetched customer.
 * saveAndEmitUserInfo needs both caches to be filled, so it may only run after both loads. Product
 * access checks join billing SKU details with the current unlocked ids. Site configuration, token
 * revocation and password reset requests live here too.
 */
package tv.vhx.api.client.remote

import androidx.lifecycle.MutableLiveData
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody
import tv.vhx.VHXApplication
import tv.vhx.api.RestClient
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.PlatformEventType
import tv.vhx.api.models.Customer
import tv.vhx.api.models.PlatformIdentifier
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.platformSkus
import tv.vhx.api.models.subscription.FreeProductAssociationBody
import tv.vhx.billing.BillingViewModel
import tv.vhx.ui.access.AuthViewModel
import tv.vhx.ui.access.ProductAccessInfo
import tv.vhx.util.Branded
import tv.vhx.util.Device
import tv.vhx.util.ExceptionWithCode
import tv.vhx.util.SiteConfiguration

object AccessApiClient {

    /** On the sign-in host (the API base URL setting). */
    private val FORGOT_PASSWORD_URL get() = RestClient.authBaseUrl + "/v1/forgot_password"
    const val CONFIG_RELOAD_PERIOD_MINUTES = 10

    /**
     * Memory-only caches, read first by getCustomer and getUnlockedProductIds and emptied by
     * clearCache.
     */
    private var customerCache: Customer? = null
    private var unlockedProductIdsCache: List<Long>? = null
    /**
     * Each LiveData starts from the persisted preference, so observers get the last known value
     * before any network call.
     */
    val ssoEnabledLiveData = MutableLiveData(VHXApplication.preferences.ssoEnabled)
    val customerLiveData = MutableLiveData(VHXApplication.preferences.customer)
    val unlockedProductIdsLiveData = MutableLiveData(VHXApplication.preferences.unlockedProductIds)
    val authenticatedLiveData = MutableLiveData(VHXApplication.preferences.isLoggedIn)
    val unsentReceiptLiveData = MutableLiveData(VHXApplication.preferences.unsentReceiptData)
    /**
     * Stays -1 until updateSiteConfig receives a non-null configuration, then holds that moment in
     * epoch milliseconds.
     */
    var lastConfigFetchTime : Long = -1
        private set

    /**
     * Only posts signed-out values to observers; the in-memory caches are emptied separately by
     * clearCache.
     */
    fun onSignOut() {
        customerLiveData.postValue(null)
        unlockedProductIdsLiveData.postValue(emptyList())
        authenticatedLiveData.postValue(false)
    }

    fun clearCache() {
        customerCache = null
        unlockedProductIdsCache = null
    }

    /**
     * Uses cached customer and ids when present and emits true on success; token, customer or
     * product-id failures reach the subscriber, while subscription-info failures do not.
     */
    fun fetchUserInfo(authViewModel: AuthViewModel): Single<Boolean> {
        return authViewModel.fetchOauthToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { getCustomer() }
            .map { it.id }
            .flatMap { getUnlockedProductIds(it) }
            .map {
                // Both caches are filled at this point, either because they already held values or
                // because the fetches wrote them in doOnSuccess, so this call does not throw here.
                saveAndEmitUserInfo()
                AnalyticsClient.sendEvent(PlatformEventType.AUTHENTICATION)
                authenticatedLiveData.postValue(true)
                true
            }
            .flatMap { updateUserSubscriptionInfo(0).andThen(Single.just(it)) }
    }

    /**
     * Always goes to the network and bypasses the caches; when logged out it emits an empty list
     * without any request.
     */
    fun updateUserPermissions(userSubInfoDelayMs: Long = 0): Single<List<Long>> {
        return if (VHXApplication.preferences.isLoggedIn) {
            fetchCustomer()
                .map { it.id }
                .flatMap { fetchUnlockedProductIds(it) }
                .map {
                    saveAndEmitUserInfo()
                    it
                }
                .flatMap { updateUserSubscriptionInfo(userSubInfoDelayMs).andThen(Single.just(it)) }
        } else {
            Single.just(emptyList())
        }
    }

    /**
     * Fire-and-forget: errors become ProductAccessInfo values through onErrorReturn, so the
     * handler-less subscribeBy sees no error.
     */
    fun verifyProductAccess(tvod: OTTProduct): Disposable {
        return getProductAccess(tvod).subscribeBy()
    }

    /**
     * Any failure, including the 4-second timeout, yields a ProductAccessInfo with no access, no
     * SKUs and the error attached.
     */
    fun getProductAccess(product: OTTProduct): Single<ProductAccessInfo> {
        val skus = product.platformSkus
        // listOfNotNull drops missing SKUs; a product with only a rentSku queries one id.
        return BillingViewModel.requestInApps(listOfNotNull(skus.buySku, skus.rentSku))
            .timeout(4000.toLong(), TimeUnit.MILLISECONDS)
            .map { list ->
                val access = (unlockedProductIdsLiveData.value?.contains(product.id)) ?: false
                // Null when billing did not return a SKU with that id.
                val buySku = list.firstOrNull { it.id == skus.buySku }
                val rentSku = list.firstOrNull { it.id == skus.rentSku }
                ProductAccessInfo(product, access, buySku, rentSku)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                ProductAccessInfo(product, false, null, null, it)
            }
    }

    /**
     * Makes a single billing request covering every product's SKUs, with no timeout; on any error
     * each product gets a no-access entry carrying the same error.
     */
    fun getProductListAccess(products: List<OTTProduct>, billingViewModel: BillingViewModel): Single<List<ProductAccessInfo>> {
        return billingViewModel.requestInApps(products.flatMap { product ->
            val skus = product.platformSkus
            listOfNotNull(skus.buySku, skus.rentSku)
        })
            .map { skus ->
                products.map { product ->
                    val access = (unlockedProductIdsLiveData.value?.contains(product.id)) ?: false
                    val productSkus = product.platformSkus
                    val buySku = skus.firstOrNull { it.id == productSkus.buySku }
                    val rentSku = skus.firstOrNull { it.id == productSkus.rentSku }
                    ProductAccessInfo(product, access, buySku, rentSku)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                products.map { product ->
                    ProductAccessInfo(product, false, null, null, it)
                }
            }
    }

    /**
     * Failures pass through to the subscriber unchanged; only a successful response updates
     * preferences and analytics.
     */
    fun updateSiteConfig(): Single<SiteConfiguration> {
        return RestClient.publicApiServices.getSiteConfig(Branded.siteId.toString())
            .doOnSuccess { siteConfig ->
                siteConfig?.let {
                    VHXApplication.preferences.apply {
                        val ssoEnabled = it.getSsoEnabled()
                        ssoEnabledLiveData.postValue(ssoEnabled)
                        setSsoEnabled(ssoEnabled)
                        setContinueWatchingExpirationDays(it.localContinueWatchingExpirationDays)
                        lastConfigFetchTime = System.currentTimeMillis()
                        // The preference is written only when the site supplies a default,
                        // otherwise the stored value stays.
                        it.marketingOptIn?.default?.let { marketingOptInDefault -> setMarketingOptInDefault(marketingOptInDefault) }
                    }
                    AnalyticsClient.updateIntegrationsSettings(it)
                }
            }
    }

    fun revokeToken(): Single<ResponseBody> {
        // With no stored token an empty string is sent.
        val token = VHXApplication.preferences.privateOAuthToken?.accessToken ?: ""
        return (RestClient.apiServices.revokeToken(token, Branded.oauthClientId, Branded.oauthClientSecret))
            .subscribeOn(Schedulers.io())
    }

    fun forgotPassword(): Single<ResponseBody> {
        // The reset is requested for the email saved in preferences as subscriptionEmail.
        val email = VHXApplication.preferences.subscriptionEmail
        return (RestClient.apiServices.forgotPassword(FORGOT_PASSWORD_URL, email, Branded.oauthClientId, Branded.oauthClientSecret))
            .subscribeOn(Schedulers.io())
    }

    fun revokeOtherDevicesToken(): Single<ResponseBody> {
        val token = VHXApplication.preferences.privateOAuthToken?.accessToken ?: ""
        return (RestClient.apiServices.revokeOthersToken(token, Branded.oauthClientId, Branded.oauthClientSecret))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Fire TV is tested before the generic TV check, so it takes that platform's version gate.
     */
    private fun SiteConfiguration.getSsoEnabled(): Boolean =
        when {
            Device.isFireTv -> PlatformIdentifier.FireTv
            Device.isTv() -> PlatformIdentifier.AndroidTv
            else -> PlatformIdentifier.Android
        }.let { versionGates?.get(it)?.minSsoVersion }
            .let { minVersionSupportingSso ->
                // Enabled explicitly by the site, or by a platform version gate not above 9.002.1
                sso?.enabled == true || (minVersionSupportingSso != null && isVersionAtMost(minVersionSupportingSso, "9.002.1"))
            }

    /**
     * Compares dot-separated numeric parts left to right, treating missing or non-numeric parts as
     * 0. "9.2" vs "9.002.1" gives [9,2] and [9,2,1]; at index 2, 0 < 1 returns true. Equal
     * versions return true, and "10.0" returns false at the first part.
     */
    private fun isVersionAtMost(version: String, max: String): Boolean {
        val a = version.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = max.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x < y
        }
        return true
    }

    /**
     * Returns the cached customer without a request, otherwise fetches it.
     */
    private fun getCustomer(): Single<Customer> {
        val customer = customerCache
        return customer?.let { Single.just(customer) } ?: fetchCustomer()
    }

    private fun fetchCustomer(): Single<Customer> {
        return (RestClient.apiServicesV2.fetchCustomer(Branded.siteId.toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // Fills the cache that getCustomer, updateUserSubscriptionInfo and
                // saveAndEmitUserInfo read.
                customerCache = it
                // Unlocked product ids have to be reloaded for the fetched customer
                unlockedProductIdsCache = null
            }
            .onErrorResumeNext { Single.error(CustomerLoadException(it as? Exception)) }
    }

    /**
     * Returns the cached list without a request, otherwise fetches for the given customer.
     */
    private fun getUnlockedProductIds(customerId: String): Single<List<Long>> {
        val unlockedProductIds = unlockedProductIdsCache
        return unlockedProductIds?.let { Single.just(unlockedProductIds) }
            ?: fetchUnlockedProductIds(customerId)
    }

    /**
     * Failures from the fetch are wrapped in OwnedProductsLoadException with code 4; a failed
     * free-product association is not treated as a failure.
     */
    private fun fetchUnlockedProductIds(customerId: String): Single<List<Long>> {
        return RestClient.apiServices.fetchProductIds(Branded.siteId.toString(), customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.productIds }
            .flatMap { ids ->
                val freeProductId = Branded.freeSubscriptionId?.takeIf { !ids.contains(it) }
                if (freeProductId == null) {
                    Single.just(ids)
                } else {
                    // Locale.US keeps the %d digits ASCII whatever the device locale.
                    val productUrl = String.format(Locale.US, "https://api.ott-platform.example/products/%d", freeProductId)
                    RestClient.publicApiServices.associateReceipt(customerId, FreeProductAssociationBody(productUrl = productUrl).toRequestBody())
                        .map { ids + freeProductId }
                        .onErrorReturn { ids }
                }
            }
            .doOnSuccess {
                // The cached list includes the free product id only when its association
                // succeeded.
                unlockedProductIdsCache = it
            }
            .onErrorResumeNext { Single.error(OwnedProductsLoadException(4, "Failed to load client products", it as? Exception)) }
    }

    /**
     * Waits delayMs, then checks subscriptions for the cached customer id, or "" if none, and
     * stores the result; any error completes silently so the calling chain continues.
     */
    private fun updateUserSubscriptionInfo(delayMs: Long): Completable {
        return Single.timer(delayMs, TimeUnit.MILLISECONDS)
            .flatMap { RestClient.apiServicesV2.checkUserSubscriptions(Branded.siteId.toString(), customerCache?.id ?: "") }
            .map {
                VHXApplication.preferences.setUserSubscriptionInfo(it.getUserSubscriptionInfo())
            }.ignoreElement().onErrorComplete()
    }

    private fun saveAndEmitUserInfo() {
        // Precondition: getCustomer or fetchCustomer, and then an unlocked-ids load, must have
        // succeeded first.
        val customer = customerCache ?: throw IllegalStateException("Trying to save user info without fetching customer first")
        val unlockedProducts = unlockedProductIdsCache ?: throw IllegalStateException("Trying to save user info without fetching unlocked products first")
        VHXApplication.preferences.apply {
            setCustomer(customer)
            setUnlockedProductIds(unlockedProducts)
        }
        // postValue allows calls off the main thread; observers receive the values later on the
        // main thread.
        customerLiveData.postValue(customer)
        unlockedProductIdsLiveData.postValue(unlockedProducts)
    }

    /**
     * Error code 3 marks a failed customer load.
     */
    class CustomerLoadException(cause: Exception?) : ExceptionWithCode(
        errorCode = 3,
        errorMessage = "Failed to load customer",
        cause = cause
    )

    /**
     * The code defaults to 4, the same value fetchUnlockedProductIds passes.
     */
    class OwnedProductsLoadException(code: Int = 4, message: String, cause: Exception?) : ExceptionWithCode(
        errorCode = code,
        errorMessage = message,
        cause = cause
    )
}
