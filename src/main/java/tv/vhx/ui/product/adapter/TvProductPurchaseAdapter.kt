package tv.vhx.ui.product.adapter

import androidx.leanback.widget.ObjectAdapter
import tv.vhx.ui.product.PurchaseDialogSection
import tv.vhx.ui.product.adapter.AbstractProductPurchaseAdapter.Action
import tv.vhx.ui.product.tv.presenters.TvPurchaseSectionPresenterSelector

class TvProductPurchaseAdapter(actionHandler: (Action) -> Unit) : ProductPurchaseAdapter(actionHandler), BridgeAdapter {

	// Shows at most the first 3 entries
	class PurchaseDetailsAdapter(bridgeAdapter: BridgeAdapter) : ObjectBridgeAdapter(bridgeAdapter) {
		/**
		 * This is paired with MoreOptionsObjectAdapter at the same cutoff of 3, so the two split
		 * the list: 5 items give 0..2 here and 3..4 there. coerceAtMost keeps subList in range
		 * when there are fewer than 3 items.
		 */
		override fun getItems(items: List<PurchaseDialogSection>): List<PurchaseDialogSection> = items.subList(0, 3.coerceAtMost(items.size))

		fun changeMoreOptionsButtonState(state: PurchaseDialogSection.MoreOptionsHeader.State) {
			// Only the first header is replaced, and nothing changes if there is none. The next
			// onItemsUpdated rebuilds items from the source and drops this state.
			val moreOptionsButtonIndex = items.indexOfFirst { it is PurchaseDialogSection.MoreOptionsHeader }
			if (moreOptionsButtonIndex >= 0) {
				val newButton = PurchaseDialogSection.MoreOptionsHeader(
					state
				)
				items = items.toMutableList().apply {
					this[moreOptionsButtonIndex] = newButton
				}
				notifyItemRangeChanged(moreOptionsButtonIndex, 1)
			}
		}
	}

	// Shows the remaining entries past the first 3
	class MoreOptionsObjectAdapter(bridgeAdapter: BridgeAdapter) : ObjectBridgeAdapter(bridgeAdapter) {
		override fun getItems(items: List<PurchaseDialogSection>): List<PurchaseDialogSection> = when {
				3 < items.size -> items.subList(3, items.size) // Show the options that exceed the visible count
				else -> emptyList()
			}
	}
	abstract class ObjectBridgeAdapter(private val bridgeAdapter: BridgeAdapter) : ObjectAdapter() {
		var items: List<PurchaseDialogSection> = emptyList()

		abstract fun getItems(items: List<PurchaseDialogSection>): List<PurchaseDialogSection>

		/**
		 * Retrieve the newest collection of [PurchaseDialogSection] data from the source adapter, and
		 * apply each specific [ObjectBridgeAdapter] filtering.
		 */
		fun onItemsUpdated() {
			items = getItems(bridgeAdapter.collectItems())
			notifyChanged()
		}

		init {
			// The handler is read once here. actionHandler is already set because these adapters
			// are built after the ProductPurchaseAdapter constructor runs.
			presenterSelector = TvPurchaseSectionPresenterSelector(bridgeAdapter.getOnItemAction())
		}

		override fun get(position: Int): Any? = items.getOrNull(position)
		override fun size(): Int = items.size

	}

	/**
	 * All the sub-adapters use this collector to get the most recent data from
	 * the source adapter.
	 */
	override fun collectItems(): List<PurchaseDialogSection> {
		// Null placeholders are dropped, so positions in the sub-adapters can differ from paging
		// positions.
		return (0 until itemCount).mapNotNull { position ->
			getItem(position)
		}
	}

	/**
	 * Get the current action handler, so each sub-adapter can inject the
	 * listener using their own Presenter reference.
	 */
	override fun getOnItemAction(): (Action) -> Unit {
		return actionHandler
	}

	val purchaseDetailsAdapter = PurchaseDetailsAdapter(this)
	val moreOptionsObjectAdapter = MoreOptionsObjectAdapter(this)

	init {
		addOnPagesUpdatedListener {
			purchaseDetailsAdapter.onItemsUpdated()
			moreOptionsObjectAdapter.onItemsUpdated()
		}
	}
}
