package androidx.leanback.widget

import android.view.View

/**
 * A [VerticalGridPresenter] whose focus highlight (zoom, dimmer) can be applied to a child of the
 * focused item instead of the whole item. It lives in leanback's package to reach the grid's
 * bridge adapter, whose focus highlight is package-private.
 */
open class FocusRedirectVerticalGridPresenter(
    focusZoomFactor: Int,
    useFocusDimmer: Boolean
) : VerticalGridPresenter(focusZoomFactor, useFocusDimmer) {

    /**
     * Returns the view that receives the focus highlight of [item]; null keeps [item] itself.
     */
    open fun onItemFocusedRedirectTo(item: View?, hasFocus: Boolean): View? = item

    override fun initializeGridViewHolder(vh: ViewHolder?) {
        super.initializeGridViewHolder(vh)
        val bridgeAdapter = vh?.mItemBridgeAdapter ?: return
        val highlight = bridgeAdapter.mFocusHighlight ?: return
        bridgeAdapter.setFocusHighlight(object : FocusHighlightHandler {
            override fun onItemFocused(view: View, hasFocus: Boolean) {
                highlight.onItemFocused(onItemFocusedRedirectTo(view, hasFocus) ?: view, hasFocus)
            }

            override fun onInitializeView(view: View) {
                highlight.onInitializeView(view)
            }
        })
    }
}
