/*
 * Maps an item's runtime class to the integer stored as a relationship row's child type.
 */
package tv.vhx.api.models.item

import com.vimeo.player.ott.models.Item
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.Video

/**
 * Child kinds of item_relationships rows: 0 video, 1 collection, 2 product, 3 live event.
 */
object ChildTypes {
    const val VIDEO = 0
    const val COLLECTION = 1
    const val PRODUCT = 2
    const val LIVE_EVENT = 3

    /**
     * Any item outside these four classes throws IllegalArgumentException instead of getting a
     * default, and when several checks match, the first branch wins.
     */
    fun fromItem(item: Item): Int = when (item) {
        is Collection -> COLLECTION
        is OTTProduct -> PRODUCT
        is Video -> VIDEO
        is LiveEvent -> LIVE_EVENT
        else -> throw IllegalArgumentException("No child type for ${item.javaClass.name}")
    }
}
