// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video.metadata), written from this app's callers only.
package com.vimeo.player.ott.models.video.metadata

/** One entry of a video's metadata that a viewer can pick (a person, a genre, a tag, the parent). */
interface MetadataItem {
    val name: String
}
