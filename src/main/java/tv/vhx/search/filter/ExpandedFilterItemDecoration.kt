/*
 * Draws a sticky copy of the expanded filter's header row over the top of the filter list and
 * turns taps on that copy into a header click. On each draw pass, onDrawOver finds which filter
 * owns the first visible child. It rebinds a private holder kept outside the list to that filter's
 * state, measures it and lays it out at the top, and pushes it up as the next filter row arrives.
 * getHeaderItem records in isShowingHeader whether a header is drawn, and the inner touch listener
 * reads that flag, so touch handling follows the most recent draw.
 */
package tv.vhx.search.filter

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import kotlin.math.max
import tv.vhx.R
import tv.vhx.util.ui.theme.ThemeManager

/**
 * The list is used only during construction, to register the touch listener and inflate the
 * header; drawing uses the parent passed to onDrawOver.
 */
class ExpandedFilterItemDecoration(rv: RecyclerView, val adapter: ConcatAdapter, onHeaderClick: () -> Unit) : RecyclerView.ItemDecoration() {
    /**
     * Lives outside the adapters, so it is never recycled, and its adapter position stays
     * NO_POSITION, which makes its bind hide the divider.
     */
    val headerViewHolder: SearchFiltersAdapter.FilterViewHolder

    /**
     * Reset on every draw pass and read by the touch listener to decide whether taps may land on
     * the drawn header.
     */
    var isShowingHeader: Boolean = false
        private set

    init {
        rv.addOnItemTouchListener(OnItemTouchListener(onHeaderClick))

        headerViewHolder = LayoutInflater.from(rv.context)
            .inflate(R.layout.row_parent_filter, rv, false)
            .let(SearchFiltersAdapter::FilterViewHolder)
            .apply {
                // An opaque background keeps rows scrolling beneath the drawn header from showing
                // through.
                itemView.setBackgroundColor(ThemeManager.getAttributeColor(rv.context, R.attr.appBackground, 0))
                // Bottom padding is zero so the copy keeps the list's side and top insets without
                // extra space below.
                itemView.setPadding(rv.paddingLeft, rv.paddingTop, rv.paddingRight, 0)
            }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The first child is the topmost visible row; with no children there is nothing to stick.
        val headerItemView = parent.getChildAt(0) ?: return
        val firstItem = parent.getChildViewHolder(headerItemView)
        val headerItem = getHeaderItem(firstItem) ?: return

        // isRvDecoration sets the chevron rotation at once, since an animation would not run on a
        // view drawn by hand each frame.
        headerViewHolder.bind(headerItem.filter, headerItem.isExpanded, headerItem.selectedSubFiltersCount, isRvDecoration = true)
        val headerView = headerViewHolder.itemView

        layoutHeader(parent, headerView, headerItemView)

        // The second child may be an option row of the expanded filter, so the third child is
        // tried as the next filter header.
        val nextFilterViewHolder = getFilterViewHolderAt(parent, 1) ?: getFilterViewHolderAt(parent, 2)
        drawHeader(c, nextFilterViewHolder)
    }

    /**
     * Returns the filter adapter owning the first row only when that filter is expanded, otherwise
     * null.
     */
    private fun getHeaderItem(firstHolder: RecyclerView.ViewHolder): SearchFiltersAdapter? {
        isShowingHeader = false
        if (firstHolder.absoluteAdapterPosition == NO_POSITION) return null

        val adapters = adapter.adapters
        // Any adapter that is not a SearchFiltersAdapter, or one that is collapsed, yields null
        // and leaves the flag false.
        return when (firstHolder) {
            is SearchFiltersAdapter.FilterViewHolder -> adapters.getOrNull(firstHolder.absoluteAdapterPosition) // Filter is the first item
            is SearchFilterOptionsAdapter.SearchFilterOptionViewHolder -> { // Filter option is the first item
                if (firstHolder.bindingAdapterPosition == NO_POSITION) return null

                // Example: an option with absolute position 5 and binding position 2 gives 5 - 2 -
                // 1 = 2, the position of the row just before the option list's first item, used as
                // the index into the concatenated adapters.
                val firstHolderPositionInNestedAdapter = firstHolder.absoluteAdapterPosition - firstHolder.bindingAdapterPosition - 1
                adapters.getOrNull(firstHolderPositionInNestedAdapter)
            }
            else -> return null
        }?.let { it as? SearchFiltersAdapter }?.takeIf { it.isExpanded }
            .also { isShowingHeader = it != null }
    }

    private fun getFilterViewHolderAt(parent: RecyclerView, position: Int): SearchFiltersAdapter.FilterViewHolder? {
        return parent.getChildAt(position)?.let(parent::getChildViewHolder) as? SearchFiltersAdapter.FilterViewHolder
    }

    private fun layoutHeader(rv: RecyclerView, headerView: View, firstChild: View) {
        // Width matches the list exactly and height is unconstrained, so the row takes its natural
        // height.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        headerView.measure(widthSpec, heightSpec)
        // Placed at the top of the list within the first child's horizontal bounds, regardless of
        // how far that child has scrolled.
        headerView.layout(firstChild.left, 0, firstChild.right, headerView.measuredHeight)
    }

    private fun drawHeader(canvas: Canvas, nextFilterViewHolder: SearchFiltersAdapter.FilterViewHolder?) {
        canvas.save()

        // Push up the drawing context if the next filter is being drawn from the normal draw cycle
        if (nextFilterViewHolder != null) {
            // Example: a header bottom of 120 and a next filter top of 80 give an offset of 40,
            // shifting the copy up 40 pixels so the next header pushes it off; with the next top
            // at 200 the offset is -80 and max clamps it to 0, so the copy never moves down.
            val offset = headerViewHolder.itemView.bottom.toFloat() - nextFilterViewHolder.itemView.top
            val startingOffset = 0f
            canvas.translate(0f, -max(startingOffset, offset))
        } else {
            canvas.translate(0f, 0f)
        }

        // Draw parent filter header
        headerViewHolder.itemView.draw(canvas)

        // Restoring keeps the translation from affecting later drawing on the same canvas.
        canvas.restore()
    }

    inner class OnItemTouchListener(val onHeaderClick: () -> Unit) : RecyclerView.OnItemTouchListener {
        /**
         * Cleared while a child has asked the list not to intercept touches.
         */
        private var allowIntercept = true

        private fun intersect(view: View, x: Float, y: Float): Boolean {
            // Edges count as inside; coordinates are truncated to whole pixels before comparing.
            return view.left <= x.toInt() && x.toInt() <= view.right && view.top <= y.toInt() && y.toInt() <= view.bottom
        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (!allowIntercept) return false
            if (!isShowingHeader) return false

            val action = e.action
            // Only down and up events inside the drawn header are taken, so gestures that begin
            // elsewhere and move events reach the list as usual.
            return intersect(headerViewHolder.itemView, e.x, e.y)
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            // Once intercepted, the rest of the gesture arrives here; lifting inside the header
            // clears the pressed state and fires the click.
            if (e.action == MotionEvent.ACTION_UP && intersect(headerViewHolder.itemView, e.x, e.y)) {
                headerViewHolder.itemView.isPressed = false
                onHeaderClick()
            } else {
                // A down event shows the pressed state; any other event, such as a move or an up
                // outside the header, clears it.
                headerViewHolder.itemView.isPressed = e.action == MotionEvent.ACTION_DOWN
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            allowIntercept = !disallowIntercept
        }
    }
}
