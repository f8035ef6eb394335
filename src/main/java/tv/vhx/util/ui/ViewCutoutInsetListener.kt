/*
 * Keeps a view's horizontal margins clear of a display cutout when used as a window insets
 * listener. It captures the view's left and right margins at construction as defaults. On each
 * inset dispatch it either widens them to the cutout's safe insets or restores the defaults.
 */
package tv.vhx.util.ui

import android.view.View
import android.view.ViewGroup

import androidx.core.view.DisplayCutoutCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import kotlin.math.max
import kotlin.ranges.coerceAtLeast

import tv.vhx.extension.setMargins

class ViewCutoutInsetListener(
        view: View,
        private val useSymmetricMargins: Boolean = true
): OnApplyWindowInsetsListener {

    /**
     * Read once at construction, so the view must already have MarginLayoutParams; otherwise the
     * default is 0.
     */
    private val defaultMarginLeft = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
    private val defaultMarginRight = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0

    private fun applyCutoutInset(view: View, cutout: DisplayCutoutCompat?) {
        when {
            cutout != null && cutout.boundingRects.isNotEmpty() -> {
                val marginLeft = defaultMarginLeft.coerceAtLeast(cutout.safeInsetLeft)
                val marginRight = defaultMarginRight.coerceAtLeast(cutout.safeInsetRight)
                if (!useSymmetricMargins) {
                    view.setMargins(left = marginLeft, right = marginRight)
                } else {
                    // Example: defaults of 16 and 16 with safe insets of 80 left and 0 right give
                    // 80 and 16, and symmetric mode turns both into 80.
                    val maximum = max(marginLeft, marginRight)
                    view.setMargins(left = maximum, right = maximum)
                }
            }
            else -> {
                view.setMargins(left = defaultMarginLeft, right = defaultMarginRight)
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        applyCutoutInset(view, insets.displayCutout)

        // The insets are returned unconsumed, so later listeners and children still receive them.
        return insets
    }

}
