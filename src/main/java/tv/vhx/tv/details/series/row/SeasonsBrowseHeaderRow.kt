package tv.vhx.tv.details.series.row

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.Row
import tv.vhx.ui.item.ItemContext

/**
 * A season in the seasons list of a series: the item is the season, its parent the series.
 */
class SeasonsBrowseHeaderRow(val itemContext: ItemContext<*>?) :
    Row(HeaderItem(itemContext?.item?.id ?: 0L, itemContext?.item?.title.orEmpty()))
