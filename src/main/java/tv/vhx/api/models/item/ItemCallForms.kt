package tv.vhx.api.models.item

import com.vimeo.player.ott.models.Item
import tv.vhx.ui.item.ItemContext

// Function forms of the item extension properties, for the callers that use them.

@JvmName("listThumbnailOrBlankOf")
fun Item.getListThumbnailOrBlank(): String = listThumbnailOrBlank

@JvmName("descriptionPlainTextOf")
fun Item.getDescriptionPlainText(): String = descriptionPlainText

@JvmName("isLockedOf")
fun ItemContext<*>.isLocked(): Boolean = isLocked
