package tv.vhx.api.response

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.vimeo.player.ott.models.Item
import tv.vhx.api.ItemsDeserializer
import tv.vhx.api.ProductsDeserializer
import tv.vhx.api.models.Pagination
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.Video

/**
 * Products of a site or of a user; entries are bare products or entity-wrapped ones.
 */
class ProductsPage(
    @SerializedName("products")
    @JsonAdapter(ProductsDeserializer::class)
    override val items: List<OTTProduct>,
    pagination: Pagination
) : ItemsPage<OTTProduct>(pagination)

/**
 * Items of a collection, a product, the watchlist or continue watching, entity-wrapped.
 */
class CollectionItemsPage(
    @SerializedName("items")
    @JsonAdapter(ItemsDeserializer::class)
    override val items: List<Item>,
    pagination: Pagination
) : ItemsPage<Item>(pagination) {

    /**
     * Collections listed in [collection] are reported to analytics under its analytics title.
     */
    fun updateAnalyticsTitle(collection: Collection): CollectionItemsPage {
        items.filterIsInstance<Collection>().forEach { child ->
            child.analyticsTitle = collection.analyticsTitle
        }
        return this
    }
}

/**
 * Search results, entity-wrapped.
 */
class ResultsPage(
    @SerializedName("results")
    @JsonAdapter(ItemsDeserializer::class)
    override val items: List<Item>,
    pagination: Pagination
) : ItemsPage<Item>(pagination)

/**
 * Videos to play after the current one, entity-wrapped.
 */
class UpNextPageItemsPage(
    @SerializedName("items")
    @JsonAdapter(ItemsDeserializer::class)
    override val items: List<Item>,
    pagination: Pagination
) : ItemsPage<Item>(pagination)

/**
 * Past videos of a live event.
 */
class VideosPage(
    @SerializedName("videos")
    override val items: List<Video>,
    pagination: Pagination
) : ItemsPage<Video>(pagination)
