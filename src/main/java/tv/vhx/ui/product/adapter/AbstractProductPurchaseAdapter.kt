/*
 * Base paging adapter for purchase-dialog sections. It diffs sections with
 * PurchaseDialogSectionDiffCallback, asks the subclass for each section's view type, and sends
 * user input to actionHandler as Action values.
 */
package tv.vhx.ui.product.adapter

import androidx.paging.PagingDataAdapter
import tv.vhx.billing.BillingProduct
import tv.vhx.ui.access.ProductAccessInfo
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.product.PurchaseDialogSection
import tv.vhx.ui.product.PurchaseDialogSectionDiffCallback
import tv.vhx.ui.product.adapter.viewholder.PurchaseSectionViewHolder

abstract class AbstractProductPurchaseAdapter :
	PagingDataAdapter<PurchaseDialogSection, PurchaseSectionViewHolder>(
		diffCallback = PurchaseDialogSectionDiffCallback,
	) {

	sealed class Action {
		class OptionSelected(val itemContext: ItemContext<*>) : Action()
		class ShowMoreOptions(val position: Int) : Action()
		sealed class PurchaseOptionPressed(
			val productAccessInfo: ProductAccessInfo
		) : Action() {
			/**
			 * Both values are read once, when the action is built, from productAccessInfo.product.
			 */
			val productId: Long = productAccessInfo.product.id
			val isPreOrder: Boolean = productAccessInfo.product.preOrder.enabled
			class Buy(productAccessInfo: ProductAccessInfo) : PurchaseOptionPressed(productAccessInfo)
			class Rent(productAccessInfo: ProductAccessInfo) : PurchaseOptionPressed(productAccessInfo)

			/**
			 * Picks the buy or rent billing product by subclass, and may be null.
			 */
			val inApp: BillingProduct?
				get() = when (this) {
					is Buy -> productAccessInfo.buyInApp
					is Rent -> productAccessInfo.rentInApp
				}
		}
	}

	/**
	 * This handler is called when any part of the adapter requests an action to handle.
	 */
	abstract val actionHandler: (Action) -> Unit


	abstract fun getViewTypeFor(section: PurchaseDialogSection?): Int

	/**
	 * getItem can return null, for example for a placeholder, so getViewTypeFor accepts a null
	 * section.
	 */
	override fun getItemViewType(position: Int): Int = getViewTypeFor(getItem(position))

	/**
	 * Makes the protected getItem callable from outside the adapter.
	 */
	fun getItemAt(position: Int) = getItem(position)
}
