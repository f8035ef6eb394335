/*
 * Makes sure the app's own branded product appears in a products page when it was among the
 * requested ids. A product built from Branded settings is appended to pages that lack it, with
 * pagination counts raised to match.
 */
package tv.vhx.interactors.brand

import kotlin.collections.toMutableList

import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.response.ProductsPage
import tv.vhx.util.Branded

object BrandInteractor {
    /**
     * Tier levels given to the branded product: 0 when the app is free, 99 otherwise.
     */
    private const val FREE_LEVEL = 0
    private const val PAID_LEVEL = 99

    val siteApiClient by lazy {
        VimeoOTTApiClient.SiteApiClient(Branded.siteId)
    }

    /**
     * Built once on first use and then appended to every page that needs it.
     */
    private val product by lazy {
        OTTProduct().apply {
            id = Branded.productId
            title = Branded.appNameShort
            siteId = Branded.siteId.toLong()
            this.tier = OTTProduct.Tier(
                level = when (Branded.isFree) { true -> FREE_LEVEL else -> PAID_LEVEL},
                free = Branded.isFree
            )
        }
    }

    fun patchProductsPageIfNeeded(productIds: List<Long>, productsPage: ProductsPage): ProductsPage {
        // Pages are returned unchanged when the branded id wasn't requested or is already present;
        // only otherwise is the product appended at the end.
        if (productIds.contains(Branded.productId)) {
            if (productsPage.items.any { it.id == Branded.productId }) {
                return productsPage
            } else {
                val newList = productsPage.items.toMutableList()
                newList.add(product)
                // Both total and count grow by one, so a page of 3 items out of 10 returns count 4
                // and total 11.
                return ProductsPage(
                    newList,
                    productsPage.pagination.copy(
                        total = productsPage.pagination.total + 1,
                        count = productsPage.pagination.count + 1
                    )
                )
            }
        } else {
            return productsPage
        }
    }
}
