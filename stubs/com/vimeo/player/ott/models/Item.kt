// Stand-in for the maker's player SDK (com.vimeo.player.ott.models), written from this app's callers only.
package com.vimeo.player.ott.models

import java.util.Date
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.CollectionType

/** Anything the catalogue lists: videos, collections, live events, comments. */
interface Item {
    val id: Long
    val title: String?
    val description: String?
    val pageUrl: String?
    val siteId: Long?
    val createdAt: Date
    val updatedAt: Date
    val playbackFeatures: List<String>?
    val thumbnails: Thumbnails?

    /** Badges from the item's playback features ("4k", "5.1", "hdr", in any case). */
    val has4kBadge: Boolean get() = hasPlaybackFeature("4k")
    val has51AudioBadge: Boolean get() = hasPlaybackFeature("5.1")
    val hasHdrBadge: Boolean get() = hasPlaybackFeature("hdr")

    private fun hasPlaybackFeature(name: String) = playbackFeatures.orEmpty().any { it.equals(name, ignoreCase = true) }

    /** What the item is, for the rules that differ by kind: a collection of type series is a [Type.Series]. */
    val accessTypes: Set<Type>
        get() = if ((this as? Collection)?.type == CollectionType.SERIES) setOf(Type.Series) else emptySet()

    enum class Type { Series }
}
