/*
 * Handles clicks on TV cards: regular items first send an analytics event, then each card type is
 * routed to a destination. navigationController and itemRouter are set by the owner before clicks
 * arrive. Without a controller only analytics happen; without a router, Item and Parent view-all
 * clicks do nothing, while a Search view-all still opens a grid built directly.
 */
package tv.vhx.tv

import androidx.leanback.app.TvItemsGridFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.AnalyticsItemType
import tv.vhx.api.analytics.Screen
import tv.vhx.api.analytics.bigpicture.BigPictureEvent
import tv.vhx.api.analytics.bigpicture.VxCollectionType
import tv.vhx.extension.debugLog
import tv.vhx.navigation.NavigationController
import tv.vhx.navigation.NavigationOptions
import tv.vhx.navigation.NavigationTarget
import tv.vhx.routing.ItemRouter
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext

/**
 * A simple [OnItemViewClickedListener], handling clicks on [CardPresenter.CardItem].
 *
 * This listener extends the basic "on item clicked" behavior with:
 *    - Navigating to the target of the clicked card,
 *    - Sending corresponding analytics events.
 *
 * The only requirement is *a nullable [NavigationController]* and *a nullable [ItemRouter]*
 * to be lazily available at click time.
 */
open class OnCardItemViewClickedListener: OnItemViewClickedListener {

    /**
     * Checked at each click; while null, clicks only send analytics.
     */
    open var navigationController: NavigationController? = null
    /**
     * Resolves navigation targets and supplies the analytics screen.
     */
    open var itemRouter: ItemRouter? = null

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder,
        cardItem: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        val isCardItem = cardItem is CardPresenter.CardItem.Item
        if (isCardItem) {
            // The row position is found only for a ListRow backed by an ArrayObjectAdapter;
            // otherwise it stays null and the parent's existing index is kept.
            val index = (row as? ListRow)?.adapter?.let {
                (it as? ArrayObjectAdapter)?.indexOf(cardItem)
            }
            // Sent before the controller check, so analytics go out even when navigation can't
            // happen.
            sendItemSelectedAnalytics(cardItem as CardPresenter.CardItem.Item, index)
        }
        val navigationController = navigationController ?: return
        when (cardItem) {
            is CardPresenter.CardItem.ViewAll -> when (val viewAll: CardPresenter.CardItem.ViewAll = cardItem) {
                is CardPresenter.CardItem.ViewAll.Parent -> {
                    // VIEW_MORE asks the router for the parent's full listing rather than the item
                    // itself.
                    itemRouter?.getTargetFor(ItemContext(viewAll.item), NavigationOptions.VIEW_MORE)?.let {
                        navigationController.navigateTo(it)
                    }
                }
                is CardPresenter.CardItem.ViewAll.Search -> {
                    // Builds the grid directly from the content type's query under the SEARCH
                    // screen, without the router.
                    navigationController.navigateTo(
                        NavigationTarget.Fragment(
                            TvItemsGridFragment.newInstance(
                                null,
                                viewAll.contentType.query,
                                Screen.SEARCH,
                                viewAll.contentType
                            )
                        )
                    )
                }
            }
            is CardPresenter.CardItem.Placeholder -> Unit
            is CardPresenter.CardItem.Item -> {
                itemRouter?.getTargetFor(cardItem.itemContext)?.let {
                    navigationController.navigateTo(it)
                }
            }
            else -> navigationController.debugLog("The following item type is not supported: $cardItem")
        }
    }

    /**
     * Open so subclasses can change the event. Nothing is sent when the item has no parent, its
     * type has no analytics mapping, or the router or its screen is missing. The index is written
     * into the parent before those checks, so the shared parent keeps it either way.
     */
    open fun sendItemSelectedAnalytics(cardItem: CardPresenter.CardItem.Item, indexOnRow: Int?) {
        val contextParent = cardItem.itemContext.parent?.also { parent ->
            if (indexOnRow != null) {
                // updates the "parent" object to include the index on row as item index
                // to give the most complete analytics data
                parent.itemIndex = indexOnRow
            }
        } ?: return
        // Only featured Category parents count as featured; every other parent type reports false.
        val containsFeaturedItems = contextParent is ContextParent.Collection.Category && contextParent.featured
        val collectionId = contextParent.id
        val collectionType = VxCollectionType.from(contextParent)
        val itemId = cardItem.itemContext.item.id
        // Read after the update above, so this is the row position whenever one was found, e.g. 3
        // for the fourth card.
        val itemIndex = contextParent.itemIndex
        val itemSize = contextParent.itemsTotal
        val itemType = AnalyticsItemType.from(cardItem.itemContext.item) ?: return
        val screen = itemRouter?.screen ?: return
        val event = BigPictureEvent.CollectionItemSelected(
            containsFeaturedItems,
            collectionId,
            collectionType,
            itemId,
            itemIndex,
            itemSize,
            itemType,
            screen
        )
        AnalyticsClient.sendEvent(event)
    }

}
