package tv.vhx.ui.product.adapter

import android.view.ViewGroup
import tv.vhx.R
import tv.vhx.extension.inflate
import tv.vhx.ui.product.PurchaseDialogSection
import tv.vhx.ui.product.adapter.AbstractProductPurchaseAdapter.Action
import tv.vhx.ui.product.adapter.viewholder.PurchaseSectionViewHolder
import tv.vhx.ui.product.adapter.viewholder.PurchaseSectionViewHolder.ItemViewHolder
import tv.vhx.ui.product.adapter.viewholder.PurchaseSectionViewHolder.MoreOptionsViewHolder
import tv.vhx.ui.product.adapter.viewholder.PurchaseSectionViewHolder.PurchaseDetailsViewHolder
import tv.vhx.ui.product.adapter.viewholder.PurchaseType

/**
 * Implementation of [AbstractProductPurchaseAdapter] that handles the direct implementation
 * of the [androidx.recyclerview.widget.RecyclerView.Adapter] overridable functions and
 * defines the [actionHandler].
 *
 * @param actionHandler A function that can be assigned and is invoked when an [Action] is
 * requested by the adapter or view holders.
 */
open class ProductPurchaseAdapter(
	/**
	 * This handler is called when any part of the adapter requests an action to handle.
	 */
	override val actionHandler: (Action) -> Unit,
) : AbstractProductPurchaseAdapter() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseSectionViewHolder {
		// The view type is a layout resource id, so it is inflated directly. getViewTypeFor must
		// only return layout ids.
		val view = parent.inflate(viewType)
		return when (viewType) {
			R.layout.phone_collection_item_layout -> {
				ItemViewHolder(view) {
					actionHandler(Action.OptionSelected(it))
				}
			}
			R.layout.purchase_details_view -> {
				PurchaseDetailsViewHolder(view) { type, productInfo ->
					when (type) {
						PurchaseType.BUY -> actionHandler(Action.PurchaseOptionPressed.Buy(productInfo))
						PurchaseType.RENT -> actionHandler(Action.PurchaseOptionPressed.Rent(productInfo))
					}
				}
			}
			else -> {
				// Any other view type, including purchase_more_options_button, gets the
				// more-options holder.
				MoreOptionsViewHolder(view) {
					actionHandler(Action.ShowMoreOptions(it))
				}
			}
		}
	}

	/**
	 * A holder whose type does not match the item is left unbound instead of throwing.
	 */
	override fun onBindViewHolder(holder: PurchaseSectionViewHolder, position: Int) {
		when (val item = getItem(position)) {
			is PurchaseDialogSection.PurchaseDetails -> {
				(holder as? PurchaseDetailsViewHolder)?.bind(item.productAccessInfo)
			}
			is PurchaseDialogSection.MoreOptionsHeader -> {
				(holder as? MoreOptionsViewHolder)?.bind(position)
			}
			is PurchaseDialogSection.ItemHeader -> {
				(holder as? ItemViewHolder)?.bind(item.productAccessInfo, purchaseHeader = true)
			}
			is PurchaseDialogSection.ProductOption -> {
				(holder as? ItemViewHolder)?.bind(item.productAccessInfo)
			}
			// For a null item the holder keeps whatever it last showed.
			null -> {}
		}
	}

	/**
	 * ItemHeader and ProductOption share one layout and holder. onBindViewHolder tells them apart
	 * through purchaseHeader.
	 */
	override fun getViewTypeFor(section: PurchaseDialogSection?): Int {
		return when (section) {
			is PurchaseDialogSection.PurchaseDetails -> R.layout.purchase_details_view
			is PurchaseDialogSection.MoreOptionsHeader -> R.layout.purchase_more_options_button
			else -> R.layout.phone_collection_item_layout
		}
	}
}
