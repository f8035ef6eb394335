/*
 * A PagingSource that turns a list of product ids into the rows of the purchase dialog in a single
 * page. It fetches the products and keeps those whose platform SKUs are available. It resolves
 * their access through AccessApiClient, then lays the result out as a main item, its details and
 * an optional group of further options. loadProducts builds a Pager around a new source and
 * streams its data into an adapter while the view is started. Any exception, the empty id list
 * included, comes back as LoadResult.Error instead of being thrown.
 */
package tv.vhx.ui.product

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.product.platformSkus
import tv.vhx.billing.BillingViewModel
import tv.vhx.extension.toDeferred
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.getSortedPurchaseOptions
import tv.vhx.ui.product.adapter.AbstractProductPurchaseAdapter

class ProductPurchaseRepository(
    private val coroutineScope: CoroutineScope,
    private val productIds: List<Long>,
    private val siteApiClient: VimeoOTTApiClient.SiteApiClient,
    private val billingViewModel: BillingViewModel
) : PagingSource<Int, PurchaseDialogSection>() {

    private val defaultInitKey = 0

    class EmptyProductListException : Exception("Cannot launch purchase dialog for a empty product list")

    /**
     * Always 0, so a refresh starts again from the initial key whatever the paging state.
     */
    override fun getRefreshKey(state: PagingState<Int, PurchaseDialogSection>): Int? {
        return defaultInitKey
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PurchaseDialogSection> {
        return try {
            // Fails fast on no ids; the catch below turns this into LoadResult.Error.
            if (productIds.isEmpty()) throw EmptyProductListException()

            val sections = siteApiClient.products(productIds, limit = 50)
                .flatMap { productPage ->
                    productPage.items.filter { it.platformSkus.isAvailable() }.let {
                        // Only products with available platform SKUs reach the access lookup.
                        AccessApiClient.getProductListAccess(it, billingViewModel)
                    }
                }
                .map { items ->
                    // The first product is the main item; the rest are listed as further options.
                    val remainingItems = items.toMutableList()
                    // If no product is left after filtering, removeAt(0) throws, and the catch
                    // returns that as LoadResult.Error.
                    val mainItem = remainingItems.removeAt(0)
                    val options = remainingItems.toList().map { PurchaseDialogSection.ProductOption(it) }
                    // Example: access items a, b, c give ItemHeader(a), PurchaseDetails(a),
                    // MoreOptionsHeader, ProductOption(b), ProductOption(c); a lone item a gives
                    // only the first two.
                    listOfNotNull(
                        PurchaseDialogSection.ItemHeader(mainItem),
                        PurchaseDialogSection.PurchaseDetails(mainItem),
                        if (options.isEmpty()) null else PurchaseDialogSection.MoreOptionsHeader()
                    ) + options
                }
                .toDeferred(coroutineScope)

            // Both keys are null, so the whole list is one page and no further loads are asked
            // for.
            LoadResult.Page(
                data = sections,
                prevKey = null,
                nextKey = null,
            )
        } catch (error: Exception) {
            LoadResult.Error(error)
        }
    }
}

/**
 * Loads the products that hold the item, as purchase sections, into [adapter] while the view is
 * started (the phone sheet and the TV screen alike).
 */
internal fun Fragment.loadProducts(itemContext: ItemContext<*>, adapter: AbstractProductPurchaseAdapter) {
    val productIds = getSortedPurchaseOptions(itemContext)
    // Page size follows the id count, raised to 1 because PagingConfig rejects a size below 1,
    // which an empty list would give.
    val pager = Pager(PagingConfig(pageSize = productIds.size.coerceAtLeast(1), enablePlaceholders = false)) {
        // The lambda builds a new source each time paging needs one, for example after
        // invalidation.
        ProductPurchaseRepository(viewLifecycleOwner.lifecycleScope, productIds, BrandInteractor.siteApiClient, BillingViewModel)
    }
    viewLifecycleOwner.lifecycleScope.launch {
        // Collection stops when the view lifecycle drops below STARTED and restarts on return;
        // collectLatest drops any PagingData still being submitted when a newer one arrives.
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            pager.flow.collectLatest { adapter.submitData(it) }
        }
    }
}
