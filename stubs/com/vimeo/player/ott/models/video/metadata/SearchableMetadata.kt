// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video.metadata), written from this app's callers only.
package com.vimeo.player.ott.models.video.metadata

/** Metadata that videos can be searched by: the search sends "queryKey:queryValue". */
interface SearchableMetadata : MetadataItem {
    val queryKey: String
    val queryValue: String
}
