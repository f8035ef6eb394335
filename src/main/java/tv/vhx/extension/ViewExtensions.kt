/*
 * Small View and ViewGroup helpers for inflating, listing children, and changing only some
 * paddings or margins. They also cover debounced clicks, showing and hiding the soft keyboard
 * through InputMethodManager, a focus background, fades, hit testing and detaching a view. The
 * helpers share no state; each onClick call keeps its own time of the last accepted tap.
 */
package tv.vhx.extension

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import tv.vhx.util.Branded

/**
 * Passing this as parent gives the inflated view layout params from this group; with attachToRoot
 * false the inflated view itself is returned.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * Returns a list built at the time of the call, so later changes to the children do not appear in
 * it.
 */
fun ViewGroup.children(): List<View> = (0 until childCount).map { getChildAt(it) }

/**
 * Changes only the paddings given.
 */
fun View.setPadding(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom
) = setPadding(left, top, right, bottom)

/**
 * Changes only the margins given; [verticalMargin] sets top and bottom. Does nothing outside a
 * layout with margins.
 */
fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null,
    verticalMargin: Int? = null
) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    left?.let { params.leftMargin = it }
    (verticalMargin ?: top)?.let { params.topMargin = it }
    right?.let { params.rightMargin = it }
    (verticalMargin ?: bottom)?.let { params.bottomMargin = it }
    // Assigning the params again makes the view request a layout so the new margins take effect.
    layoutParams = params
}

/**
 * A click listener that ignores taps within [debounceMs] of the previous one.
 */
fun View.onClick(debounceMs: Long = 500L, block: () -> Unit) {
    // Starts at 0 and is captured by this listener only, so each view that calls onClick has its
    // own timer.
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // The interval is counted from the last accepted tap. Example: taps at 1000, 1300 and 1600
        // ms run, are ignored, and run, because 600 is at least 500.
        if (now - lastClick >= debounceMs) {
            lastClick = now
            block()
        }
    }
}

fun View.showKeyboard() {
    // Focus comes first because showSoftInput works on the view that has input focus.
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Shows the brand's focus color behind the view while it has focus (TV).
 */
fun View.setDefaultFocusColor() {
    // The current background is kept for the unfocused state; without one, the view stays
    // transparent when not focused.
    val unfocused = background ?: ColorDrawable(Color.TRANSPARENT)
    background = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_focused), ColorDrawable(ContextCompat.getColor(context, Branded.focusColor)))
        // The empty state set matches every state, so it has to come after the focused entry,
        // because the first entry that matches wins.
        addState(intArrayOf(), unfocused)
    }
}

/**
 * Becomes visible before the fade; the alpha animates from whatever value it has now, so a view
 * already at alpha 1 shows no fade.
 */
fun View.fadeIn(durationMs: Long = 300L) {
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(durationMs).start()
}

fun View.fadeOut(durationMs: Long = 300L) {
    // The view becomes GONE only after the fade ends, so it keeps its space in the layout while
    // fading.
    animate().alpha(0f).setDuration(durationMs).withEndAction { visibility = View.GONE }.start()
}

/**
 * Whether [event] (screen coordinates) falls on the visible part of this view.
 */
fun View.touchEventInsideViewBounds(event: MotionEvent): Boolean {
    val bounds = Rect()
    // getGlobalVisibleRect returns false when no part of the view is visible, and then the result
    // is false whatever the touch position.
    return getGlobalVisibleRect(bounds) && bounds.contains(event.rawX.toInt(), event.rawY.toInt())
}

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
