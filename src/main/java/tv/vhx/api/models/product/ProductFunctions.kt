package tv.vhx.api.models.product

import com.vimeo.player.ott.models.Item

/**
 * Function forms of [type] and [isPreorder] for the callers that use them.
 */
fun OTTProduct.getType(): ProductType = type

fun OTTProduct.isPreorder(): Boolean = isPreorder

fun isPreorder(item: Item): Boolean = (item as? OTTProduct)?.isPreorder == true
