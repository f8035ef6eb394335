package tv.vhx.ui.product.adapter

/**
 * A source adapter that other (leanback) adapters draw their items and action handler from.
 */
interface BridgeAdapter {

    /** The source's current sections, in order. */
    fun collectItems(): List<tv.vhx.ui.product.PurchaseDialogSection>

    fun getOnItemAction(): (AbstractProductPurchaseAdapter.Action) -> Unit
}
