/*
 * Pairs an Item with its parent context, which may be null.
 */
package tv.vhx.ui.item

import com.vimeo.player.ott.models.Item

data class ItemContext<T: Item>(val item: T, val parent: ContextParent? = null)
