/*
 * Converts a UI ContextParent into the collection type string that analytics reports. The when has
 * no else branch, so it must name every ContextParent kind. Each kind maps to exactly one value.
 */
package tv.vhx.api.analytics.bigpicture

import tv.vhx.ui.item.ContextParent

enum class VxCollectionType(val value: String) {

    Category("category"),
    ContinueWatching("continue_watching"),
    LiveEvent("live_event"),
    Movie("movie"),
    Playlist("playlist"),
    Product("product"),
    Season("season"),
    Series("series");

    companion object {
        fun from(contextParent: ContextParent): VxCollectionType {
            return when(contextParent) {
                is ContextParent.Product -> Product
                is ContextParent.LiveEvent -> LiveEvent
                is ContextParent.Collection.Category -> Category
                is ContextParent.Collection.Movie -> Movie
                is ContextParent.Collection.Playlist -> Playlist
                is ContextParent.Collection.Season -> Season
                is ContextParent.Collection.Series -> Series
                // Resume is matched by equality rather than by type, and reports as
                // continue_watching.
                ContextParent.Collection.Resume -> ContinueWatching
            }
        }
    }
}
