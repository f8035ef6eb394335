/*
 * Turns a Collection into display strings and image URLs. Counts become labels through
 * LabelsBuilder, and images are read through nullable thumbnail chains that yield null if any link
 * is missing.
 */
package tv.vhx.api.models.collection

import tv.vhx.ui.label.LabelsBuilder

/**
 * Episodes win over items. For example, episodesCount 3 and itemsCount 10 give the episodes label,
 * while a null episodesCount with itemsCount 0 gives an empty string.
 */
val Collection.formattedCount: String
    get() {
        return when {
            (episodesCount ?: 0) > 0 -> formattedEpisodesText
            itemsCount > 0 -> formattedItemsText
            else -> ""
        }
    }

val Collection.formattedVideosText: String
    get() {
        return with(LabelsBuilder.Videos) { build(videosCount) }
    }

val Collection.formattedItemsText: String
    get() {
        return with(LabelsBuilder.Items) { build(itemsCount) }
    }

val Collection.formattedEpisodesText: String
    get() {
        return with(LabelsBuilder.Episodes) { build(episodesCount ?: 0) }
    }

/**
 * Declared on a nullable receiver, so a null collection also yields DEFAULT.
 */
val Collection?.thumbnailTypeOrDefault: ThumbnailType
    get() {
        return this?.thumbnailType ?: ThumbnailType.DEFAULT
    }

val Collection.fullArtBackground: String?
    get() {
        return thumbnails?.aspectRatio16by9Background?.extraLarge
    }

val Collection.blurredFullArtBackground: String?
    get() {
        return thumbnails?.aspectRatio16by9Background?.blurred
    }

val Collection.logoImage: String?
    get() {
        return thumbnails?.aspectRatio12by5Logo?.large
    }
