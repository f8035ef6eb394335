/*
 * Builds OTTProduct models from a JSON list, or from a single wrapper through from. A list element
 * with an "entity_type" is kept only when that type is "product", and then goes through from. An
 * element without one is parsed directly as OTTProduct. The item deserializers also call from with
 * whole wrappers.
 */
package tv.vhx.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.purchased.PurchasedProduct

class ProductsDeserializer : JsonDeserializer<List<OTTProduct>> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?) = json?.asJsonArray?.map {
        it.asJsonObject
    }?.mapNotNull { jsonObject ->

        return@mapNotNull if (jsonObject.has("entity_type")) {
            when (jsonObject.get("entity_type")?.asString) {
                "product" -> from(jsonObject)
                else -> null
            }
        } else {
            RestClient.gson.fromJson(jsonObject, OTTProduct::class.java)
        }
    } ?: emptyList()

    companion object {
        // A wrapper without "purchase_type" yields a plain OTTProduct from "entity". Otherwise the
        // wrapper's other fields are attached to the entity as "purchase_info" and the result is
        // parsed as PurchasedProduct. This changes the entity object inside the caller's JSON
        // tree.
        fun from(entry: JsonObject): OTTProduct = if (entry.get("purchase_type") == null) {
            RestClient.gson.fromJson(entry.get("entity"), OTTProduct::class.java)
        } else {
            (entry.get("entity") as JsonObject).also { item ->
                entry.deepCopy().also { purchaseInfo ->
                    // remove item from purchaseInfo, since it is inside
                    purchaseInfo.remove("entity")
                    // Adding a copy rather than the wrapper itself avoids a cycle, since the
                    // wrapper still contains this entity.
                    item.add("purchase_info", purchaseInfo)
                }
            }.run {
                RestClient.gson.fromJson(this, PurchasedProduct::class.java)
            }
        }
    }
}
