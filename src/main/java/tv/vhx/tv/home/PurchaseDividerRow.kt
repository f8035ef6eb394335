package tv.vhx.tv.home

import androidx.leanback.widget.DividerRow

/**
 * Takes the place of the Purchases tab in the sidebar when the user has no purchases.
 */
class PurchaseDividerRow : DividerRow()
