/*
 * Identity is decided by subclass plus product id, and content by productAccessInfo, or by state
 * for the more options header. Mismatched subclasses never count as the same item, so a section
 * that changes kind is removed and inserted rather than changed.
 */
package tv.vhx.ui.product

import androidx.recyclerview.widget.DiffUtil

/**
 * Sections of the purchase sheet are the same when they are of one kind for one product (the more
 * options header is unique); their contents are the same when their access info is.
 */
object PurchaseDialogSectionDiffCallback : DiffUtil.ItemCallback<PurchaseDialogSection>() {

    override fun areItemsTheSame(oldItem: PurchaseDialogSection, newItem: PurchaseDialogSection): Boolean = when {
        // The subclass must match first: an ItemHeader and a ProductOption for product 7 compare
        // false.
        oldItem is PurchaseDialogSection.ItemHeader && newItem is PurchaseDialogSection.ItemHeader ->
            oldItem.productAccessInfo.product.id == newItem.productAccessInfo.product.id
        oldItem is PurchaseDialogSection.PurchaseDetails && newItem is PurchaseDialogSection.PurchaseDetails ->
            oldItem.productAccessInfo.product.id == newItem.productAccessInfo.product.id
        oldItem is PurchaseDialogSection.ProductOption && newItem is PurchaseDialogSection.ProductOption ->
            oldItem.productAccessInfo.product.id == newItem.productAccessInfo.product.id
        // Two MoreOptionsHeader sections always match whatever their fields, so a new state shows
        // as a content change of the same row.
        oldItem is PurchaseDialogSection.MoreOptionsHeader && newItem is PurchaseDialogSection.MoreOptionsHeader -> true
        else -> false
    }

    override fun areContentsTheSame(oldItem: PurchaseDialogSection, newItem: PurchaseDialogSection): Boolean = when {
        // These checks use ==, so they rely on productAccessInfo's equals.
        oldItem is PurchaseDialogSection.ItemHeader && newItem is PurchaseDialogSection.ItemHeader ->
            oldItem.productAccessInfo == newItem.productAccessInfo
        oldItem is PurchaseDialogSection.PurchaseDetails && newItem is PurchaseDialogSection.PurchaseDetails ->
            oldItem.productAccessInfo == newItem.productAccessInfo
        oldItem is PurchaseDialogSection.ProductOption && newItem is PurchaseDialogSection.ProductOption ->
            oldItem.productAccessInfo == newItem.productAccessInfo
        oldItem is PurchaseDialogSection.MoreOptionsHeader && newItem is PurchaseDialogSection.MoreOptionsHeader ->
            oldItem.state == newItem.state
        else -> false
    }
}
