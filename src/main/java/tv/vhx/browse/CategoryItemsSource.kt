package tv.vhx.browse

import com.vimeo.player.ott.models.Item
import androidx.lifecycle.viewModelScope
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.collection.Collection
import tv.vhx.ui.item.ItemContext

/**
 * The items of one category row: the first nine items of the category and a "See more" cell in
 * the tenth place when it holds more.
 */
internal class CategoryItemsSource(
    viewModel: BrowseViewModel,
    collection: Collection,
    siteApiClient: VimeoOTTApiClient.SiteApiClient,
    mapper: (ItemContext<out Item>) -> BrowseRowItem,
    placeholder: (Int) -> BrowseRowItem
) : CollectionItemsSource<BrowseRowItem>(
    siteApiClient = siteApiClient,
    collection = collection,
    coroutineScope = viewModel.viewModelScope,
    seeMorePosition = BrowseViewModel.MAX_ITEMS_PER_ROW + 1,
    pageSize = BrowseViewModel.MAX_ITEMS_PER_ROW + 1,
    itemMapper = mapper,
    extraFileMapper = mapper,
    viewAllMapper = { BrowseRowItem.SeeMoreRowItem(it) },
    placeholderMapper = placeholder
)
