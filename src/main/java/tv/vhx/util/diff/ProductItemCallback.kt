/*
 * Adds to the base content check: two products match only if their skus, tier and rental period
 * are equal and their purchased status agrees.
 */
package tv.vhx.util.diff

import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.purchased.PurchasedProduct

object ProductItemCallback: GenericItemCallback<OTTProduct>() {
    override fun areContentsTheSame(oldItem: OTTProduct, newItem: OTTProduct): Boolean {
        return super.areContentsTheSame(oldItem, newItem) &&
                oldItem.skus == newItem.skus &&
                oldItem.tier == newItem.tier &&
                oldItem.rentalAccessPeriodInSeconds == newItem.rentalAccessPeriodInSeconds &&
                (if (oldItem is PurchasedProduct && newItem is PurchasedProduct) {
                    oldItem.purchaseInfo == newItem.purchaseInfo
                }
                else if (oldItem !is PurchasedProduct && newItem !is PurchasedProduct) {
                    true
                }
                else { false })
    }
}
