// Stand-in for the maker's player SDK (com.vimeo.player.ott.models), written from this app's callers only.
package com.vimeo.player.ott.models

import java.util.Date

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

    /** Badges only videos carry; every other item has none. */
    val has4kBadge: Boolean get() = false
    val has51AudioBadge: Boolean get() = false
    val hasHdrBadge: Boolean get() = false

    enum class Type { Series }
}
