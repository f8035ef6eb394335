/*
 * Maps a JSON array of wrappers, each naming its kind in "entity_type" and carrying the model
 * under "entity", to a list of Items. Unknown kinds are dropped, and a null input gives an empty
 * list.
 */
package tv.vhx.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.vimeo.player.ott.models.Item
import java.lang.reflect.Type
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.video.Video

class ItemsDeserializer : JsonDeserializer<List<Item>> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): List<Item> {
        // Products pass the whole wrapper rather than just "entity", because
        // ProductsDeserializer.from also reads "purchase_type" from the wrapper.
        return json?.asJsonArray?.map { it.asJsonObject }?.mapNotNull { item ->
            when (item.get("entity_type").asString) {
                "extra" -> RestClient.gson.fromJson(item.get("entity"), ExtraFile::class.java)
                "collection" -> RestClient.gson.fromJson(item.get("entity"), Collection::class.java)
                "product" -> ProductsDeserializer.from(item)
                "video" -> RestClient.gson.fromJson(item.get("entity"), Video::class.java)
                "live_event" -> RestClient.gson.fromJson(item.get("entity"), LiveEvent::class.java)
                else -> null
            }
        } ?: emptyList()
    }
}
