package tv.vhx.tv.row

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

/**
 * The row holding the latest video of a live event, on the live event's details screen.
 */
class LatestLiveEventVideoRow(
    val videoId: Long,
    headerItem: HeaderItem,
    adapter: ObjectAdapter
) : ListRow(videoId, headerItem, adapter)
