/*
 * Bundles a viewed screen with its nullable item id, item type and context parent.
 */
package tv.vhx.api.analytics

import tv.vhx.ui.item.ContextParent

data class ScreenEvent(
    val screen: Screen,
    val itemId: Long?,
    val itemType: AnalyticsItemType?,
    val contextParent: ContextParent?
)
