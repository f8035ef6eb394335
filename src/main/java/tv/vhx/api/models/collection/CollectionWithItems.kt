/*
 * Pairs a collection with one page of its items, writing the page's count into that shared
 * collection object.
 */
package tv.vhx.api.models.collection

import com.vimeo.player.ott.models.Item
import tv.vhx.api.response.ItemsPage

data class CollectionWithItems<T : Item>(val collection: Collection, val itemsPage: ItemsPage<T>)
{
    init {
        // Mirror the value locally.
        collection.itemsCount = itemsPage.pagination.count
    }
}
