package tv.vhx.browse

import com.vimeo.player.ott.models.Item
import kotlinx.coroutines.rx2.await
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.Collection
import tv.vhx.ui.item.ItemContext

/**
 * Featured cards show every item, extra files included, as a full item card.
 */
internal fun featuredRowItemsMapper(itemContext: ItemContext<out Item>): BrowseRowItem {
    return BrowseRowItem.RowItem(ItemContext(itemContext.item, itemContext.parent))
}

/**
 * Category rows show extra files in their own cell, every other item as an item cell.
 */
@Suppress("UNCHECKED_CAST")
internal fun categoryItemSourceMapper(itemContext: ItemContext<out Item>): BrowseRowItem {
    return when (itemContext.item) {
        is ExtraFile -> BrowseRowItem.ExtraRowItem(itemContext as ItemContext<ExtraFile>)
        else -> BrowseRowItem.RowItem(ItemContext(itemContext.item, itemContext.parent))
    }
}

/**
 * Loads the full record of a featured item whose row listing lacks what its card shows (a series'
 * trailer and counts). Items other than collections are returned as they are.
 */
internal suspend fun featuredItemDetailFetcher(siteApiClient: VimeoOTTApiClient.SiteApiClient, item: Item): Item {
    return when (item) {
        is Collection -> siteApiClient.collection(item.id).get(true).firstOrError().await()
        else -> item
    }
}

/**
 * The notification row, or null when no notification is to be shown.
 */
internal fun notificationRowMapper(viewModel: BrowseViewModel): BrowseRow? {
    return viewModel.notificationsController.rowSession()?.let { BrowseRow.NotificationRow(it) }
}
