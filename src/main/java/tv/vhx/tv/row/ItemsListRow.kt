package tv.vhx.tv.row

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import tv.vhx.tv.adapter.ItemsRowAdapter

/**
 * A row of item cards. [isFocusedFirst] marks the row that takes the focus when the rows are
 * shown.
 */
class ItemsListRow(
    id: Long,
    header: HeaderItem,
    adapter: ItemsRowAdapter,
    val isFocusedFirst: Boolean
) : ListRow(id, header, adapter)
