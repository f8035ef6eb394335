/*
 * Models a check outcome: granted, or one of three denials. Only the purchase denial carries its
 * item context, and it computes the sorted purchase options again on every read.
 */
package tv.vhx.controllers.access

import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.getSortedPurchaseOptions

sealed class AccessResult {
    object Granted : AccessResult()
    sealed class AccessDenied : AccessResult() {
        class RequiresPurchase(val itemContext: ItemContext<*>) : AccessDenied() {
            val options: List<Long>
                get() = getSortedPurchaseOptions(itemContext)
        }
        object NotAllowed : AccessDenied()
        object RequiresRegistration : AccessDenied()
    }
}
