package tv.vhx.browse

import com.vimeo.player.ott.models.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.collection.Collection
import tv.vhx.ui.item.ItemContext

/**
 * The items of the featured carousel: up to pageSize items of the featured category, no "See
 * more" cell. Items matching detailPredicate are replaced by their full record from
 * detailFetcher (one that fails to load keeps its listing). The flow shows the live-status
 * updates the view model posts to updatedFeaturedBrowseRows in place of the loaded cells.
 */
internal class FeaturedRowItemsSource(
    private val viewModel: BrowseViewModel,
    collection: Collection,
    private val siteApiClient: VimeoOTTApiClient.SiteApiClient,
    pageSize: Int,
    coroutineScope: CoroutineScope,
    mapper: (ItemContext<out Item>) -> BrowseRowItem,
    private val detailPredicate: (Item) -> Boolean,
    private val detailFetcher: suspend (VimeoOTTApiClient.SiteApiClient, Item) -> Item,
    placeholder: (Int) -> BrowseRowItem
) : CollectionItemsSource<BrowseRowItem>(
    siteApiClient = siteApiClient,
    collection = collection,
    coroutineScope = coroutineScope,
    seeMorePosition = null,
    pageSize = pageSize,
    itemMapper = mapper,
    extraFileMapper = mapper,
    viewAllMapper = { BrowseRowItem.SeeMoreRowItem(it) },
    placeholderMapper = placeholder
) {

    override val flow: Flow<List<BrowseRowItem>>
        get() = super.flow.combine(viewModel.updatedFeaturedBrowseRows.flow) { items, updatedRows ->
            if (updatedRows.isNullOrEmpty()) {
                items
            } else {
                items.map { rowItem ->
                    (rowItem as? BrowseRowItem.RowItem)?.let { updatedRows[it.itemContext.item.id] } ?: rowItem
                }
            }
        }

    override suspend fun rowItems(): List<BrowseRowItem> {
        return super.rowItems().map { rowItem ->
            val item = (rowItem as? BrowseRowItem.RowItem)?.itemContext?.item
            if (item != null && detailPredicate(item)) {
                try {
                    val detailedItem = detailFetcher(siteApiClient, item)
                    itemMapper(ItemContext(detailedItem, rowItem.itemContext.parent))
                } catch (e: Exception) {
                    rowItem
                }
            } else {
                rowItem
            }
        }
    }
}
