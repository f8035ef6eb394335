package tv.vhx.tvod

import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.ProductType
import tv.vhx.api.models.product.type
import tv.vhx.api.response.ProductsPage
import tv.vhx.util.Branded

/**
 * The signed-in user's purchased and rented products. The pages loaded so far are kept, in load
 * order, so the app can tell at once whether the user owns any TVOD; a first page starts over.
 */
class PurchasesManager(private val purchasesApiClient: VimeoOTTApiClient.PurchasesApiClient) {

    private val loadedPurchases = mutableListOf<OTTProduct>()

    fun items(page: Int, pageSize: Int? = null): Single<ProductsPage> =
        purchasesApiClient.items(page, pageSize).doOnSuccess { productsPage ->
            synchronized(loadedPurchases) {
                if (page == 1) loadedPurchases.clear()
                loadedPurchases.addAll(productsPage.items)
            }
        }

    fun tvodPurchasesCount(): Int = synchronized(loadedPurchases) {
        loadedPurchases.count { it.type == ProductType.TVOD }
    }

    /**
     * Also true before any page is loaded when the user has an unlocked product other than the
     * site's subscriptions (the TV sidebar asks when the unlocked products change).
     */
    fun hasTvodPurchases(): Boolean = tvodPurchasesCount() > 0 ||
        AccessApiClient.unlockedProductIdsLiveData.value.orEmpty().any { it != Branded.productId && it != Branded.freeSubscriptionId }

    /**
     * Forgets every stored purchase whose access has expired.
     */
    suspend fun purgeExpiredPurchases() {
        purchasesApiClient.expired().await().forEach { purchase ->
            delete(purchase.productId).await()
        }
    }

    fun delete(productId: Long): Completable =
        purchasesApiClient.delete(productId).doOnComplete {
            synchronized(loadedPurchases) { loadedPurchases.removeAll { it.id == productId } }
        }
}
