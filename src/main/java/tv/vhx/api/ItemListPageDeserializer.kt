/*
 * Turns a paged JSON list response into an ItemListPage whose items may mix videos, extra files,
 * products and collections. Paging fields are read from the top-level object, but items come from
 * the first JSON array under "_embedded", or at the top level when "_embedded" is absent. The
 * requested generic type chooses the path: a type in supportedClasses routes each element by its
 * "type" field, and any other type is loaded by class name and parsed directly.
 */
package tv.vhx.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.vimeo.player.ott.models.Item
import java.lang.reflect.Type
import java.util.regex.Pattern
import kotlin.math.absoluteValue
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.ItemListPage
import tv.vhx.api.models.ListLinks
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.Video

internal class ItemListPageDeserializer : JsonDeserializer<ItemListPage<out Item>> {

    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): ItemListPage<out Item> {
        var jsonObject = jsonElement.asJsonObject

        val page = ItemListPage<Item>()
        if (jsonObject.has("count")) {
            page.count = jsonObject.get("count").asInt
        }

        if (jsonObject.has("total")) {
            page.total = jsonObject.get("total").asInt
        }

        if (jsonObject.has("_links")) {
            page.links = RestClient.gson.fromJson(jsonObject.get("_links"), ListLinks::class.java)
        }

        val items = ArrayList<Item>(page.count)

        val collectionRegex = Pattern.compile("collections/[0-9]+")

        // Reassigning jsonObject points the array search into "_embedded"; the paging fields were
        // already read from the outer object.
        jsonObject.getOrNull("_embedded")?.asJsonObject?.let { jsonObject = it }
        // Only the first array-valued entry is used; if there is none, the page keeps an empty
        // item list.
        jsonObject.entrySet()
            .mapNotNull { it.value.takeIf(JsonElement::isJsonArray)?.asJsonArray }
            .firstOrNull()
            ?.apply {
                // Class name of the requested generic item type
                val typeString = type
                    .toString()
                    .replace("[^<]*<([^>]+)>".toRegex(), "$1")

                // A type printing as "ItemListPage<tv.vhx.api.models.video.Video>" reduces to
                // "tv.vhx.api.models.video.Video", a supported class, so the mixed routing is
                // used.
                val isAllItems = supportedClasses.map { it.name }.contains(typeString)
                val count = this.size()

                for (i in 0 until count) {
                    val item = this[i].asJsonObject
                    if (isAllItems) {
                        // Elements with a missing or unknown "type" are parsed as collections.
                        when (item.getOrNull("type")?.asString) {
                            "video" -> items.add(RestClient.gson.fromJson(item, Video::class.java))
                            "file" -> items.add(RestClient.gson.fromJson(item, ExtraFile::class.java))
                            "product" -> items.add(ProductsDeserializer.from(item))
                            else -> {
                                val collection = RestClient.gson.fromJson(item, Collection::class.java)
                                // An id of 0 counts as missing. A page URL containing
                                // "collections/42" gives 42. A page URL of "ab" has no match, so
                                // hash gives 7*31+97 = 314, then 314*31+98 = 9832, and the id
                                // becomes -9832. A null URL falls back to hashCode.
                                if (collection.id == 0L) {
                                    collection.id = collection.pageUrl
                                        ?.let(collectionRegex::matcher)?.run {
                                            if (find()) {
                                                group().replace("collections/", "").toLong()
                                            } else {
                                                -hash(collection.pageUrl).absoluteValue
                                            }
                                        }
                                        ?: collection.hashCode().toLong()
                                }
                                items.add(collection)
                            }
                        }
                    } else {
                        // A class that can't be loaded or parsed, or isn't an Item, is printed and
                        // skipped, so the page can hold fewer items than the array.
                        try {
                            val c = Class.forName(typeString)
                            val obj = RestClient.gson.fromJson(item, c)
                            items.add(obj as Item)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

        page.items = items
        return page
    }

    private fun JsonObject.getOrNull(key: String): JsonElement? = if (this.has(key)) {
        this.get(key)
    } else {
        null
    }

    /**
     * Starts at 7 and, for each character, multiplies by 31 and adds the character code. The Long
     * wraps on overflow.
     */
    private fun hash(value: String?): Long {
        var result = 7L
        if (value == null) {
            return result
        }
        for (character in value) {
            result = 31 * result + character.toLong()
        }
        return result
    }

    companion object {
        private val supportedClasses = setOf<Class<out Item>>(
            Collection::class.java,
            Video::class.java,
            OTTProduct::class.java,
            Item::class.java
        )
    }
}
