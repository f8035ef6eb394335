/*
 * Keeps a checked flag and pushes it to the Checkable direct children. It adds state_checked to
 * its own drawable state in onCreateDrawableState, which refreshDrawableState calls after each
 * change.
 */
package tv.vhx.util.ui.checkable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout

/**
 * A LinearLayout with a checked state: its drawables, and those of children that duplicate the
 * parent state, show android:state_checked while it is checked.
 */
class CheckableLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Checkable {

    private var checked = false

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        // An unchanged value returns early, so repeated calls neither refresh drawables nor touch
        // the children.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
            // Only direct children that implement Checkable follow the parent; deeper descendants
            // are not reached.
            for (i in 0 until childCount) {
                (getChildAt(i) as? Checkable)?.isChecked = checked
            }
        }
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so that mergeDrawableStates has room to add state_checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    private companion object {
        val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
