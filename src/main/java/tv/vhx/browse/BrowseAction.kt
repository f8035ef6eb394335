package tv.vhx.browse

import com.vimeo.player.ott.models.Item
import tv.vhx.ui.item.ItemContext

/**
 * What a browse row reports to the browse screen.
 */
sealed class BrowseAction {
    /**
     * A cell or a row title was tapped; enterFullScreen opens the item straight in full screen.
     */
    class ItemSelected(val itemContext: ItemContext<out Item>, val enterFullScreen: Boolean = false) : BrowseAction()

    /**
     * A row could not load for lack of network.
     */
    object NetworkError : BrowseAction()
}
