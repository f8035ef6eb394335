/*
 * Wraps the current user's purchases manager to delete purchases, count TVOD purchases and list
 * TVOD products. Each call falls back to a neutral value (a completed Completable, zero or an
 * empty page) when withPurchasesManager yields null.
 */
package tv.vhx.controllers

import io.reactivex.Completable
import io.reactivex.Single

import tv.vhx.api.models.Pagination
import tv.vhx.api.models.product.ProductType
import tv.vhx.api.models.product.purchased.PurchasedProduct
import tv.vhx.api.models.product.type
import tv.vhx.api.response.ProductsPage
import tv.vhx.extension.debugLog

/**
 * Shortcut for Purchases operations. Proxies to the current user's [PurchasesManager]
 */
object PurchasesController {

    /**
     * Deletes a purchase
     */
    fun remove(purchasedProduct: PurchasedProduct): Completable = UserController.withPurchasesManager {
        // The error is logged and then still passed on to the subscriber, because doOnError does
        // not swallow it.
        it.delete(purchasedProduct.id).doOnError { e -> debugLog(it, "Error deleting tvod", e) }
    } ?: Completable.complete()

    fun purchasedTvodsCount(): Int {
        return UserController.withPurchasesManager {
            it.tvodPurchasesCount()
        } ?: 0
    }

    /**
     * Returns a single of the current user's TVOD products page
     */
    fun tvodItems(page: Int = 1, pageSize: Int? = null): Single<ProductsPage> = UserController.withPurchasesManager { manager ->
        manager.items(page, pageSize).map { productsPage ->
            val filteredItems = productsPage.items.filter { it.type == ProductType.TVOD }
            // The total count is reduced only by items dropped from this page. For example, a
            // count of 40 with 3 of 10 items non-TVOD gives a count of 37 and a size of 7, while
            // non-TVOD items on other pages stay counted.
            val itemsRemoved = productsPage.items.count() - filteredItems.count()
            ProductsPage(
                items = filteredItems,
                pagination = Pagination(
                    productsPage.pagination.count - itemsRemoved,
                    filteredItems.size,
                    page,
                    null,
                    null
                )
            )
        }
    } ?: Single.just(ProductsPage(emptyList(), Pagination.empty))
}
