package tv.vhx.api.models.item

import com.vimeo.player.ott.models.video.metadata.Metadata

/**
 * An item that carries metadata (cast, crew, genres...).
 */
interface MetadataHolder {
    val metadata: Metadata?

    /**
     * Whether the details screen has metadata the user can act on (search by cast, genre...).
     */
    val hasInteractiveMetadata: Boolean
        get() = metadata?.let { metadata ->
            !metadata.cast.isNullOrEmpty() || !metadata.crew.isNullOrEmpty() ||
                    !metadata.genres.isNullOrEmpty() || !metadata.tags.isNullOrEmpty()
        } ?: false
}
