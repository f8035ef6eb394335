/*
 * Maps a player Item to the analytics item type whose vxValue labels it.
 */
package tv.vhx.api.analytics

import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.OttVideo
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.OTTProduct

enum class AnalyticsItemType(val vxValue: String) {
    Collection("collection"),
    File("file"),
    Product("product"),
    Video("video");

    companion object {
        fun from(item: Item): AnalyticsItemType? {
            // Live events and OTT videos both report as Video, and any unmatched Item gives null.
            // The Collection result is written in full because the bare name also names the
            // imported model class.
            return when (item) {
                is Collection -> AnalyticsItemType.Collection
                is ExtraFile -> File
                is OTTProduct -> Product
                is LiveEvent,
                is OttVideo -> Video
                else -> null
            }
        }
    }
}
