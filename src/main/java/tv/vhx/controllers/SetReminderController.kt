/*
 * Opens a calendar event for an item's live schedule, with the item's title and a branded
 * description that includes its page URL.
 */
package tv.vhx.controllers

import android.content.Context

import com.vimeo.player.ott.models.video.OttVideo

import tv.vhx.R
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.live.LiveInfo
import tv.vhx.api.models.live.liveInfo
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.Branded

class SetReminderController(val context: Context) {

    fun forItem(itemContext: ItemContext<*>) {
        val description = context.getString(R.string.general_live_calendar_event_description_text, Branded.appName, itemContext.item.pageUrl ?: "")
        // Only videos and live events carry live info, so any other item type, or a null liveInfo,
        // starts no activity.
        val liveInfo: LiveInfo? = when (val item = itemContext.item) {
            is OttVideo -> { item.liveInfo }
            is LiveEvent -> { item.liveInfo }
            else -> { null }
        }

        if (liveInfo != null) {
            val calendarIntent = liveInfo.createCalendarIntent(itemContext.item.title ?: "", description)
            context.startActivity(calendarIntent)
        }
    }
}
