/*
 * The row types of the purchase dialog list. Three of them wrap a ProductAccessInfo, and
 * MoreOptionsHeader carries a state that pairs a text resource with an icon resource.
 */
package tv.vhx.ui.product

import tv.vhx.R
import tv.vhx.ui.access.ProductAccessInfo

sealed class PurchaseDialogSection {
    class ItemHeader(
        val productAccessInfo: ProductAccessInfo,
    ) : PurchaseDialogSection()

    class PurchaseDetails(
        val productAccessInfo: ProductAccessInfo,
    ) : PurchaseDialogSection()

    class MoreOptionsHeader(
        val state: State = State.MORE_OPTIONS
    ) : PurchaseDialogSection() {
        /**
         * Each constant pairs a string with an arrow drawable; a header built without an argument
         * starts in MORE_OPTIONS.
         */
        enum class State(val textResourceId: Int, val iconResourceId: Int) {
            MORE_OPTIONS(R.string.product_also_available_in_text, R.drawable.ic_purchase_arrow_down),
            BACK(R.string.general_back_button, R.drawable.ic_purchase_arrow_up)
        }
    }

    class ProductOption(
        val productAccessInfo: ProductAccessInfo
    ) : PurchaseDialogSection()
}
