/*
 * Deserializes one page of category collections together with its pagination data and an
 * automatic_scroll flag.
 */
package tv.vhx.api.response

import com.google.gson.annotations.SerializedName
import tv.vhx.api.models.Pagination
import tv.vhx.api.models.collection.Collection

data class CategoriesPage(@SerializedName("automatic_scroll") val automaticScroll: Boolean,
                          @SerializedName("categories") val categories: List<Collection>,
                          @SerializedName("pagination") val pagination: Pagination)
