/*
 * Configures a Leanback vertical grid with a chosen column count (four by default) and no shadows.
 * A top padding is applied to the grid view when its holder is initialized. For VERTICAL
 * thumbnails, the row and column spacing come from dedicated dimension resources. The grid is
 * pinned to the start edge when its layout params are FrameLayout ones.
 */
package tv.vhx.tv.presenter

import android.view.Gravity
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.VerticalGridPresenter
import tv.vhx.R
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.extension.setPadding
import android.widget.FrameLayout

class TvCustomTopPaddingGridPresenter(
    numberOfColumns: Int = NUM_COLUMNS,
    val paddingTop: Int,
    val thumbnailType: ThumbnailType? = null
) : VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_XSMALL, false) {

    companion object {
        private const val NUM_COLUMNS = 4
    }

    init {
        setNumberOfColumns(numberOfColumns)
        shadowEnabled = false
    }

    override fun initializeGridViewHolder(vh: VerticalGridPresenter.ViewHolder?) {
        super.initializeGridViewHolder(vh)
        vh?.gridView?.apply {
            // The qualified reference selects the presenter's paddingTop rather than the grid
            // view's own paddingTop inside apply.
            setPadding(top = this@TvCustomTopPaddingGridPresenter.paddingTop)
        }
        if (thumbnailType == ThumbnailType.VERTICAL) {
            vh?.gridView?.resources?.getDimensionPixelSize(R.dimen.vertical_thumb_gridview_vertical_spacing)
                ?.also { vh?.gridView?.verticalSpacing = it }
            vh?.gridView?.resources?.getDimensionPixelSize(R.dimen.vertical_thumb_gridview_horizontal_spacing)
                ?.also { vh?.gridView?.horizontalSpacing = it }
        }
        (vh?.gridView?.layoutParams as? FrameLayout.LayoutParams)?.apply {
            gravity = Gravity.START
        }
    }

    override fun isUsingDefaultShadow() = false
}
