package tv.vhx.api.models.item

import com.vimeo.player.ott.models.Item
import tv.vhx.ui.item.ItemContext

// Function forms of the item extension properties, for the callers that use them.

@JvmName("listThumbnailOrBlankOf")
fun Item.getListThumbnailOrBlank(): String = listThumbnailOrBlank

@JvmName("squareThumbnailOrBlankOf")
fun Item.getSquareThumbnailOrBlank(): String = squareThumbnailOrBlank

@JvmName("verticalThumbnailOrBlankOf")
fun Item.getVerticalThumbnailOrBlank(): String = verticalThumbnailOrBlank

@JvmName("featuredVerticalThumbnailOrBlankOf")
fun Item.getFeaturedVerticalThumbnailOrBlank(): String = featuredVerticalThumbnailOrBlank

@JvmName("fullTakeoverThumbnailOf")
fun Item.getFullTakeoverThumbnail(): String? = fullTakeoverThumbnail

@JvmName("descriptionPlainTextOf")
fun Item.getDescriptionPlainText(): String = descriptionPlainText

@JvmName("entityTypeOf")
fun Item.getEntityType(): String? = entityType

@JvmName("isLockedOf")
fun ItemContext<*>.isLocked(): Boolean = isLocked
