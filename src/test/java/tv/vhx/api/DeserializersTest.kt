/*
 * Checks that the app's shared Gson, RestClient.gson, turns two JSON shapes into concrete models.
 * The first is a paged list whose items pick their class by a "type" field; the second is a list
 * whose entries wrap an "entity" under an "entity_type". Each test parses a literal string, then
 * asserts on the classes produced, in array order, and on a few fields.
 */
package tv.vhx.api

import com.google.gson.reflect.TypeToken
import com.vimeo.player.ott.models.Item
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.ItemListPage
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.purchased.PurchasedProduct
import tv.vhx.api.models.video.Video
import tv.vhx.api.response.CollectionItemsPage
import tv.vhx.api.response.ProductsPage

/**
 * The committed deserializers, through the app's Gson: paged lists and entity-wrapped lists
 * become the right models.
 */
class DeserializersTest {

    @Test
    fun pagedListDispatchesOnType() {
        // The three items differ only in their "type" value. The series has no "id", so its id has
        // to come from "page_url".
        val json = """
            {"count": 3, "total": 1, "_links": {"next": {"href": null}},
             "_embedded": {"items": [
               {"type": "video", "id": 1001, "title": "Pilot", "duration": {"seconds": 2640}},
               {"type": "file", "id": 900, "title": "Script", "format": "pdf"},
               {"type": "series", "title": "Keepers", "page_url": "https://tv.example/collections/100"}
             ]}}
        """.trimIndent()
        // An anonymous TypeToken subclass keeps the generic argument Item at runtime. A plain
        // class literal would lose it, and Gson could not pick the element type.
        val type = object : TypeToken<ItemListPage<Item>>() {}.type
        val page: ItemListPage<Item> = RestClient.gson.fromJson(json, type)

        // The count comes from the JSON's "count" (3), not from "total" (1), which is why the
        // fixture gives them different values.
        assertEquals(3, page.count)
        // Comparing javaClass, rather than using instanceof checks, pins the exact subclass chosen
        // for each "type": video, file and series.
        assertEquals(listOf(Video::class.java, ExtraFile::class.java, Collection::class.java), page.items.map { it.javaClass })
        // The nested {"seconds": 2640} object becomes a Duration whose seconds is a Long.
        assertEquals(2640L, (page.items[0] as Video).duration.seconds)
        // A collection without an id takes it from its page URL.
        assertEquals(100L, page.items[2].id)
        // The same "type" value that chose the Collection class also sets its CollectionType.
        assertEquals(CollectionType.SERIES, (page.items[2] as Collection).type)
        // A page URL that goes on after the collection number gives the same id.
        val further = """{"count": 1, "_embedded": {"items": [{"type": "season", "page_url": "https://tv.example/collections/101/items"}]}}"""
        // single() also fails the test unless the one-entry array yields exactly one item.
        assertEquals(101L, RestClient.gson.fromJson<ItemListPage<Item>>(further, type).items.single().id)
    }

    @Test
    fun entityWrappedItemsAndPurchasedProducts() {
        // The third entry's "unknown" entity_type is expected to be dropped rather than to fail
        // the parse: three entries go in, and two items come out.
        val items = """
            {"items": [
               {"entity_type": "video", "entity": {"id": 1001, "title": "Pilot"}},
               {"entity_type": "live_event", "entity": {"id": 400, "title": "Harbour Festival"}},
               {"entity_type": "unknown", "entity": {"id": 1}}
             ], "pagination": {"count": 2, "page": 1, "next": 2}}
        """.trimIndent()
        val itemsPage = RestClient.gson.fromJson(items, CollectionItemsPage::class.java)
        assertEquals(listOf(Video::class.java, LiveEvent::class.java), itemsPage.items.map { it.javaClass })
        // hasNextPage is taken from the "pagination" object, which here has "next": 2.
        assertTrue(itemsPage.pagination.hasNextPage)

        // The two product entries have different shapes. The first wraps an "entity" and carries
        // the purchase fields beside it; the second is a bare product with a "tier".
        val products = """
            {"products": [
               {"entity_type": "product", "purchase_type": "rental", "source": "google",
                "expires_at": "2030-01-01T00:00:00Z", "entity": {"id": 12, "title": "Harbour Nights"}},
               {"id": 10, "title": "All Access", "tier": {"level": 1, "free": false}}
             ], "pagination": {"count": 2}}
        """.trimIndent()
        val productsPage = RestClient.gson.fromJson(products, ProductsPage::class.java)
        // The wrapped entry becomes a PurchasedProduct. Its purchase fields are gathered into
        // purchaseInfo, and the product id comes from the nested entity (12).
        val purchased = productsPage.items[0] as PurchasedProduct
        assertEquals(12L, purchased.purchaseInfo.productId)
        assertEquals("google", purchased.purchaseInfo.source)
        // isActive holds because the fixture's expires_at lies in the future when the test runs.
        assertTrue(purchased.isActive())
        // The bare entry is read as the product itself, so its top-level id 10 becomes the item
        // id.
        assertEquals(10L, productsPage.items[1].id)
    }
}
