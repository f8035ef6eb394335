/*
 * Picks the layout resources a listing uses for items, extras, placeholders and headers, and
 * carries the thumbnail type for the holders built from them.
 */
package tv.vhx.ui.item.listing

import tv.vhx.R
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.util.Device

sealed class ItemViewType(val thumbnailType: ThumbnailType, ) {

    abstract val itemLayoutId: Int

    abstract val placeholderLayoutId: Int

    abstract val extraLayoutId: Int

    val headerLayoutId = R.layout.list_header_row

    class Row(thumbnailType: ThumbnailType = ThumbnailType.DEFAULT) : ItemViewType(thumbnailType) {

        /**
         * Phones get the phone layout; any other device type falls back to the tablet layout.
         */
        override val itemLayoutId = when (Device.type) {
            Device.Type.PHONE -> R.layout.phone_collection_item_layout
            else -> R.layout.tablet_collection_item_layout
        }

        override val placeholderLayoutId = R.layout.list_item_placeholder
        override val extraLayoutId = R.layout.row_extra_file

    }

    class Cell(thumbnailType: ThumbnailType = ThumbnailType.DEFAULT) : ItemViewType(thumbnailType) {

        override val itemLayoutId: Int get() = R.layout.category_item_layout
        override val extraLayoutId: Int get() = R.layout.browse_extra_file_item
        /**
         * Placeholders reuse the item layout, so in a Cell listing they have the same view type as
         * items.
         */
        override val placeholderLayoutId: Int = itemLayoutId
    }
}
