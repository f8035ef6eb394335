package tv.vhx.ui.product

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import tv.vhx.ui.FragmentBundleHelper
import tv.vhx.ui.access.BuyInfo
import tv.vhx.ui.access.GateFragment
import tv.vhx.ui.access.SubscriptionGateFragment
import tv.vhx.ui.product.adapter.AbstractProductPurchaseAdapter

/**
 * What the purchase screens (phone sheet, TV screen) tell their TVOD gate, as the gate's step
 * events: a buy / rent request with its [BuyInfo], or a product to open instead.
 */
internal fun Fragment.sendPurchaseAction(action: AbstractProductPurchaseAdapter.Action) {
    val result = when (action) {
        is AbstractProductPurchaseAdapter.Action.PurchaseOptionPressed -> {
            val sku = action.inApp?.id ?: return
            bundleOf(
                GateFragment.STEP_EVENT_KEY to GateFragment.SKU_PURCHASE_REQUESTED,
                SubscriptionGateFragment.BUY_INFO_KEY to BuyInfo(sku, action.productId)
            )
        }
        is AbstractProductPurchaseAdapter.Action.OptionSelected -> bundleOf(
            GateFragment.STEP_EVENT_KEY to GateFragment.CLOSE_AND_NAVIGATE_TO_ITEM
        ).also { FragmentBundleHelper.putItemContext(it, GateFragment.NAVIGATE_TO_ITEM_KEY, action.itemContext) }
        is AbstractProductPurchaseAdapter.Action.ShowMoreOptions -> return
    }
    parentFragmentManager.setFragmentResult(GateFragment.STEP_EVENT_KEY, result)
}

/** Tells the gate the purchase screen was closed without a choice. */
internal fun Fragment.sendPurchaseCanceled() {
    parentFragmentManager.setFragmentResult(
        GateFragment.STEP_EVENT_KEY,
        bundleOf(GateFragment.STEP_EVENT_KEY to tv.vhx.ui.access.TvodGateFragment.DIALOG_CANCELED)
    )
}
