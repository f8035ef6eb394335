/*
 * Lays out a season's items in one column with an extra-small focus zoom. Within each item, focus
 * is steered to the image container, and the title and description are enabled only while that
 * item is focused.
 */
package tv.vhx.tv.details.series.presenter

import android.view.View
import android.widget.FrameLayout
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.FocusRedirectVerticalGridPresenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import tv.vhx.R

class SeasonItemsGridPresenter: FocusRedirectVerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_XSMALL, false) {

    init {
        setNumberOfColumns(1)
    }

    /**
     * Returns the imageContainer child, or null when item is null or has no such child; the
     * enabled state of the title and description tracks hasFocus.
     */
    override fun onItemFocusedRedirectTo(item: View?, hasFocus: Boolean): View? {
        item?.findViewById<View>(R.id.title)?.isEnabled = hasFocus
        item?.findViewById<View>(R.id.description)?.isEnabled = hasFocus
        return item?.findViewById(R.id.imageContainer)
    }

    override fun initializeGridViewHolder(vh: VerticalGridPresenter.ViewHolder?) {
        super.initializeGridViewHolder(vh)

        // Fills the parent with no gap between rows. The focused row aligns 20% down from the top
        // edge, with no pixel offset.
        vh?.gridView?.apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            verticalSpacing = 0
            windowAlignment = VerticalGridView.WINDOW_ALIGN_HIGH_EDGE
            windowAlignmentOffset = 0
            windowAlignmentOffsetPercent = 20f
        }
    }
}
