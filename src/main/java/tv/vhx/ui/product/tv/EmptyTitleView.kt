/*
 * Gives a leanback fragment a title view with no title content of its own: a plain frame layout
 * whose adapter exposes its first child as the search affordance.
 */
package tv.vhx.ui.product.tv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.leanback.widget.TitleViewAdapter

class EmptyTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TitleViewAdapter.Provider {

    private val titleViewAdapter = object : TitleViewAdapter() {
        // The layout needs at least one child when leanback asks for this view, since the first
        // child is returned as the search view.
        override fun getSearchAffordanceView(): View = getChildAt(0)
    }

    override fun getTitleViewAdapter(): TitleViewAdapter = titleViewAdapter
}
