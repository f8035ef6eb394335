/*
 * Four data classes each pair one model object, a collection, video, product or live event, with
 * an Int index; being data classes, they compare, hash and copy by both fields.
 */
package tv.vhx.api.client.local.item

import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.Video

/**
 * A child read through item_relationships with its child_position.
 */
data class IndexedCollection(val collection: Collection, val index: Int)

data class IndexedVideo(val video: Video, val index: Int)

data class IndexedProduct(val product: OTTProduct, val index: Int)

data class IndexedLiveEvent(val liveEvent: LiveEvent, val index: Int)
