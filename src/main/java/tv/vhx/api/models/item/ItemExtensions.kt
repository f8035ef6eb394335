package tv.vhx.api.models.item

import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.OttVideo
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.live.LiveEventVideo
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.controllers.access.AccessController
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.getPurchaseOptions
import tv.vhx.util.Branded
import tv.vhx.util.Device

val Item.listThumbnailOrBlank: String
    get() {
        // First try 16x9 medium, then 16x9 small. Return an empty string if both are null.
        return thumbnails?.aspectRatio16by9?.medium ?: thumbnails?.aspectRatio16by9?.small ?: ""
    }

val Item.squareThumbnailOrBlank: String
    get() {
        // First try 1x1 medium then 1x1 small, otherwise return an empty string
        return thumbnails?.aspectRatio1by1?.let {
            it.medium ?: it.small
        } ?: ""
    }

val Item.verticalThumbnailOrBlank: String
    get() {
        // First try 2:3 medium then 2:3 small, otherwise return an empty string
        return thumbnails?.aspectRatio2by3?.let {
            it.medium ?: it.small
        } ?: ""
    }

val Item.featuredVerticalThumbnailOrBlank: String
    get() {
        // First try 2:3 Featured large then 2:3 Featured medium, otherwise return an empty string
        return thumbnails?.aspectRatio2by3Featured?.let {
            it.large ?: it.medium
        } ?: ""
    }

val Item.fullTakeoverThumbnail: String?
    get() {
        // Phones use 16:14, and tablets and TVs use 16:6. Yields null, not blank, when neither
        // large nor medium exists.
        return when (Device.type) {
            Device.Type.PHONE ->
                thumbnails?.aspectRatio16by14?.let { it.large ?: it.medium }
            Device.Type.TABLET ->
                thumbnails?.aspectRatio16by6?.let { it.large ?: it.medium }
            Device.Type.TV ->
                thumbnails?.aspectRatio16by6?.let { it.large ?: it.medium }
        }
    }

val ItemContext<*>.isLocked: Boolean
    get() {
        // Only extra files, videos and live events can be locked; any other item reports unlocked.
        item.let { item ->
            when (item) {
                is ExtraFile, is OttVideo, is LiveEvent -> {
                    if (AccessController.canWatch(this)) return false

                    // Locked unless one of the purchase options is the free subscription.
                    val noOptionIsSvod = getPurchaseOptions(this).all { purchaseOption ->
                        val svodId = Branded.freeSubscriptionId
                        // If no free subscription id is configured, every option counts as
                        // non-free; an empty option list also means locked.
                        svodId == null || purchaseOption != svodId
                    }
                    return noOptionIsSvod
                }
                else -> {
                }
            }
        }
        return false
    }

/**
 * Deletes anything between angle brackets; HTML entities are left as they are.
 */
val Item.descriptionPlainText: String
    get() = description?.replace("<[^>]+>".toRegex(), "") ?: ""

val OttVideo.shortDescriptionPlainText: String
    get() = shortDescription?.replace("<[^>]+>".toRegex(), "") ?: ""

val Item.descriptionHtml: String
    get() {
        // First keeps only <a> and </a> tags, then links bare http and www URLs, giving www ones
        // an https scheme.
        return description?.replace("<(?!/?a(?=>|\\s.*>))/?.*?>".toRegex(), "")?.let { html ->
            // Prevent a second replacement if the URL is already an HTML link
            html.replace(
                Regex("(?<!href=\")(\\bhttp[^\\s<]+[^ .,:;\"'`\\r\\n\\t\\)\\]\\}]\\b)"),
                "<a href=\"$1\">$1</a>")
                .replace(
                    // Prevent doubling anchor http+www URLs and after URL matches.
                    Regex("(?<!href=\"|://)\\b(www[^\\s<]+[^ .,:;\"'`\\r\\n\\t\\)\\]\\}]\\b)"),
                    "<a href=\"https://$1\">$1</a>")
                .replace("\r?\n".toRegex(), "<br />")
        } ?: ""
    }

/**
 * Null for any item that is not a video, collection or live event.
 */
val Item.entityType: String?
    get() = when (this) {
        is OttVideo -> "video"
        is Collection -> "collection"
        is LiveEvent -> "live_event"
        else -> null
    }

val Item.hasTrailer: Boolean
    get() = (this is Collection && this.trailerId != null) || (this is OTTProduct && this.trailerVideoId != null)

/**
 * A LiveEventVideo stands for its parent LiveEvent only when it is the latest video and liveEvent
 * is non-null; otherwise it is returned unchanged.
 */
fun Item.extractRealItem(): Item {
    return this.let { item ->
        when (item) {
            is LiveEventVideo -> {
                item.let {
                    if (it.isLatestVideo) {
                        // Only consider the video as if it were the parent LiveEvent if it's
                        // the latest video for that live event.
                        it
                    } else {
                        null
                    }
                }?.liveEvent ?: item
            }
            else -> item
        }
    }
}

fun Item.isSeries() = (this as? Collection)?.let { it.type == CollectionType.SERIES } ?: false
fun Item.isPlaylist() = (this as? Collection)?.let { it.type == CollectionType.PLAYLIST } ?: false

fun Item.isSeason() = (this as? Collection)?.let { it.type == CollectionType.SEASON } ?: false
