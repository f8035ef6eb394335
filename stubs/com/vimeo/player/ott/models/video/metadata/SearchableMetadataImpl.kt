// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video.metadata), written from this app's callers only.
package com.vimeo.player.ott.models.video.metadata

/** A search by one metadata key and value, without a metadata entry behind it. */
data class SearchableMetadataImpl(
    override val queryKey: String,
    override val queryValue: String,
) : SearchableMetadata {
    override val name: String get() = queryValue
}
