package tv.vhx.ui.item.listing

import tv.vhx.api.models.collection.Collection
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.ui.dialog.SortItemsDialogFactory
import tv.vhx.ui.item.ItemContext

/**
 * What the user did in an item's list: something on one item, or on the list header.
 */
sealed class ItemsListAction {

    class ListItemAction(val action: VHXListItemHolder.ListItemAction) : ItemsListAction()

    sealed class HeaderAction : ItemsListAction() {
        /** A new order was chosen in the sort dialog. */
        class SortSelected(val ordering: SortItemsDialogFactory.Ordering) : HeaderAction()

        /** The season chooser was opened on this series (or season) header. */
        class SelectionRequested(val itemContext: ItemContext<Collection>) : HeaderAction()
    }
}
