// Stand-in for the maker's player SDK (com.vimeo.player.ott.models), written from this app's callers only.
package com.vimeo.player.ott.models

/** An item's pictures, one per aspect ratio. */
interface Thumbnails {
    val aspectRatio16by9: Thumbnail?
    val aspectRatio1by1: Thumbnail?
    val aspectRatio2by3: Thumbnail?
    val aspectRatio16by6: Thumbnail?
    val aspectRatio16by14: Thumbnail?
    val aspectRatio2by3Featured: Thumbnail?
    val aspectRatio16by9Background: Thumbnail?
    val aspectRatio12by5Logo: Thumbnail?
}
