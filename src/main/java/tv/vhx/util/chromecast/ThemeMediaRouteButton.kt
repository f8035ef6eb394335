/*
 * Keeps the latest remote indicator drawable so the SRC_IN tint, which recolours its opaque pixels
 * to tintColor, can be reapplied when the drawable is replaced, the tint changes or the view
 * attaches to a window.
 */
package tv.vhx.util.chromecast

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.mediarouter.R
import androidx.mediarouter.app.MediaRouteButton
import tv.vhx.util.ui.theme.ThemeManager

/**
 * Implementation of [MediaRouteButton] which tints its remote indicator drawable with the theme's
 * action bar menu item color.
 */
class ThemeMediaRouteButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.mediaRouteButtonStyle
): MediaRouteButton(context, attrs, defStyleAttr) {
    private var tintColorInt = ThemeManager.getActionBarMenuItemColor(context)
    /**
     * Stays null until the superclass supplies a drawable; the tintColor setter and
     * onAttachedToWindow do nothing before then.
     */
    private var cachedDrawable: Drawable? = null

    var tintColor: Int
        get() = tintColorInt
        set(value) {
            tintColorInt = value
            cachedDrawable?.setColorFilter(tintColorInt, PorterDuff.Mode.SRC_IN)
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        cachedDrawable?.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
    }

    override fun setRemoteIndicatorDrawable(drawable: Drawable?) {
        cachedDrawable = drawable
        // The tint is applied before the drawable is handed to the superclass, so it is shown
        // recoloured from the start.
        drawable?.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        super.setRemoteIndicatorDrawable(drawable)
    }
}
