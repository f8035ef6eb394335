package tv.vhx.tv.home.explore.featured

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import tv.vhx.R

/**
 * The large card of a featured row (layout tv_featured_cell): a background image with the title,
 * subtitle, description and live badge over it.
 */
class FeaturedImageCardView(context: Context) : FrameLayout(context) {

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        LayoutInflater.from(context).inflate(R.layout.tv_featured_cell, this, true)
    }
}
