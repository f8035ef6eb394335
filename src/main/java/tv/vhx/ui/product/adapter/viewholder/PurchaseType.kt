/*
 * Two purchase kinds, each mapped by the TV details presenter to its own action.
 */
package tv.vhx.ui.product.adapter.viewholder

internal enum class PurchaseType {
    BUY,
    RENT
}
