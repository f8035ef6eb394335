package tv.vhx.util.ui.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.util.Branded
import tv.vhx.util.Device

/**
 * Controls the theming of the app. It uses the corresponding attributes of the
 * theme to get the colors and/or backgrounds.
 */
object ThemeManager {

    private const val LIGHT_COLOR_THRESHOLD = 150

    /**
     * Returns an appropriate theme id, based on Branded colors, and other Branded
     * parameters set up in [VHXApplication.Preferences]
     */
    fun getThemeBasedOnLuminosity(): Int {
        val chosenTheme = VHXApplication.preferences.chosenTheme
        // -1 means no theme was chosen; any other stored style id wins, but only against the QA
        // server.
        if (VHXApplication.isUsingQaServer() && chosenTheme != -1) {
            // only for QA dev
            return chosenTheme
        }
        val useLightTheme = VHXApplication.preferences.useLightTheme
        val actionBarLightAccent =
            getLuminanceType(VHXApplication.getColor(Branded.focusColor)) == LuminanceType.LIGHT
        val actionBarLightBackground =
            getLuminanceType(Branded.actionBarColor) == LuminanceType.LIGHT
        // Branch order matters: the combined light accent plus light background case must be
        // tested before either flag alone, and every light-theme case comes before the dark ones.
        return when {
            useLightTheme && actionBarLightAccent && actionBarLightBackground -> R.style.LightAccentLightActionBarLightAppTheme
            useLightTheme && actionBarLightAccent -> R.style.LightAccentDarkActionBarLightAppTheme
            useLightTheme && actionBarLightBackground -> R.style.DarkAccentLightActionBarLightAppTheme
            useLightTheme -> R.style.LightAppTheme
            actionBarLightAccent && actionBarLightBackground -> R.style.LightAccentLightActionBarTheme
            actionBarLightAccent -> R.style.LightAccentDarkActionBarTheme
            actionBarLightBackground -> R.style.DarkAccentLightActionBarTheme
            else -> R.style.AppTheme
        }
    }

    /**
     * Choose the proper theme based on the Branded sidebar text color: black text gets
     * the light theme, white text the default one, and otherwise the theme is picked
     * from the sidebar background color.
     */
    @StyleRes
    fun getTvBrowseThemeBasedOnLuminosity(): Int {
        // Exact match only: Color.BLACK and Color.WHITE are opaque, so a translucent black or
        // white falls through to the sidebar luminance check.
        return when (Branded.tvSidebarTextColor) {
            Color.BLACK -> R.style.TvAppTheme_Light
            Color.WHITE -> R.style.TvAppTheme
            else -> {
                if (getLuminanceType(Branded.sidebarColor) == LuminanceType.LIGHT) {
                    R.style.TvAppTheme_Light
                } else {
                    R.style.TvAppTheme
                }
            }
        }
    }

    fun getActionBarColor(context: Context?): Int {
        return getAttributeColor(context, androidx.appcompat.R.attr.colorPrimary, Branded.actionBarColor)
    }

    fun getStatusBarColor(context: Context?): Int {
        return getAttributeColor(context, androidx.appcompat.R.attr.colorPrimaryDark, Branded.statusBarColor)
    }

    /**
     * Utility method that will tell the caller if the color returned from [getStatusBarColor]
     * is a 'light' or a 'dark' color.
     */
    fun isDefaultStatusBarColorLight(context: Context?): Boolean {
        return when (getLuminanceType(getStatusBarColor(context))) {
            LuminanceType.LIGHT -> true
            LuminanceType.DARK -> false
        }
    }

    fun getActionBarTintColor(context: Context?): Int {
        // The -1 fallback is 0xFFFFFFFF, which is opaque white.
        return getAttributeColor(context, R.attr.actionBarTintColor, -1)
    }

    fun getAppBackgroundColor(context: Context?): Int {
        return getAttributeColor(context, R.attr.appBackground, Branded.statusBarColor)
    }

    fun getTintedDrawable(context: Context?, @DrawableRes drawableResourceId: Int, @ColorInt tintColor: Int): Drawable? {
        val drawable = context?.let { ContextCompat.getDrawable(it, drawableResourceId) }
        // SRC_IN replaces the drawable's colors with tintColor and keeps its alpha. A null context
        // returns null.
        drawable?.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        return drawable
    }

    @DrawableRes
    fun getAttributeDimension(context: Context?, attributeDimenId: Int, defaultDimenValue: Int = 0): Int {
        val typedValue = TypedValue()
        // typedValue.data is 0, so the attribute resolves against the context's own theme. The
        // array holds one attribute, read at index 0, and is recycled after the read. A null
        // context returns the default.
        val typedArray = context?.obtainStyledAttributes(typedValue.data, intArrayOf(attributeDimenId))
        val resId = typedArray?.getResourceId(0, defaultDimenValue) ?: defaultDimenValue
        typedArray?.recycle()
        return resId
    }

    @DrawableRes
    fun getAttributeDrawable(context: Context?, attributeDrawableId: Int, defaultDrawableResourceID: Int = 0): Int {
        val typedValue = TypedValue()
        // Same lookup as getAttributeDimension; returns the resource id, not a loaded drawable.
        val typedArray = context?.obtainStyledAttributes(typedValue.data, intArrayOf(attributeDrawableId))
        val drawableResId = typedArray?.getResourceId(0, defaultDrawableResourceID) ?: defaultDrawableResourceID
        typedArray?.recycle()
        return drawableResId
    }

    @ColorInt
    fun getAttributeColor(context: Context?, attributeColorId: Int, fallbackColor: Int = 0): Int {
        val typedValue = TypedValue()
        // A null context or an unset attribute yields fallbackColor.
        val typedArray = context?.obtainStyledAttributes(typedValue.data, intArrayOf(attributeColorId))
        val color = typedArray?.getColor(0, fallbackColor) ?: fallbackColor
        typedArray?.recycle()
        return color
    }

    /**
     * For a given background color, return another color that will be legible
     * on top of it, assuming the background color will be used as the main app elements
     * background color.
     */
    @ColorInt
    fun getContrastedColor(backgroundColor: Int): Int {
        return when (getLuminanceType(backgroundColor)) {
            LuminanceType.LIGHT -> VHXApplication.getColor(R.color.light_theme_primary_text_color)
            LuminanceType.DARK -> VHXApplication.getColor(R.color.dark_theme_primary_text_color)
        }
    }

    /**
     * For a given background color, return another color that will be legible
     * on top of it, assuming the background color will be used as the main app elements
     * background color.
     */
    @ColorInt
    fun getTextColor(backgroundColor: Int): Int {
        return getContrastedColor(backgroundColor)
    }

    @ColorInt
    fun getActionBarMenuItemColor(context: Context?): Int {
        return getContrastedColor(getActionBarColor(context))
    }

    @ColorInt
    fun getDividerColor(backgroundColor: Int): Int {
        // Uses the same threshold as the text colors, so dividers switch together with text.
        return when (getLuminanceType(backgroundColor)) {
            LuminanceType.LIGHT -> VHXApplication.getColor(R.color.light_divider_color)
            LuminanceType.DARK -> VHXApplication.getColor(R.color.dark_divider_color)
        }
    }

    @DrawableRes
    fun getPlaceholderDrawable(context: Context?): Int {
        return getAttributeDrawable(context, R.attr.placeholderDrawable, R.drawable.dark_theme_placeholder)
    }

    fun getAvatarMaskDrawable(context: Context?): Drawable? {
        return context?.let {
            // The dark theme avatar background is used when the theme lacks avatarMaskDrawable.
            @DrawableRes val backgroundDrawableResourceId = getAttributeDrawable(it, R.attr.avatarMaskDrawable, R.drawable.dark_theme_avatar_background)
            ContextCompat.getDrawable(it, backgroundDrawableResourceId)
        }
    }

    /**
     * A [ColorStateList] for button text depending on the focus state, legible on top of
     * the given background color
     */
    fun getButtonTextColor(selectedBackgroundColor: Int): ColorStateList {
        return when (getLuminanceType(selectedBackgroundColor)) {
            LuminanceType.LIGHT -> {
                // A ColorStateList picks the first matching state set, so focused must come before
                // enabled; otherwise a focused button would get the enabled color.
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_enabled)
                )

                val colors = intArrayOf(
                    VHXApplication.getColor(R.color.light_theme_primary_text_color),
                    VHXApplication.getColor(R.color.dark_theme_primary_text_color)
                )
                ColorStateList(states, colors)
            }
            LuminanceType.DARK -> {
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_enabled)
                )

                val colors = intArrayOf(
                    VHXApplication.getColor(R.color.dark_theme_primary_text_color)
                )
                ColorStateList(states, colors)
            }
        }
    }

    fun getThemeStatusBarFlags(context: Context?): Int {
        var statusBarFlags: Int = View.SYSTEM_UI_FLAG_VISIBLE

        // LIGHT_NAVIGATION_BAR needs API 26 and LIGHT_STATUS_BAR API 23; below M the flags stay
        // SYSTEM_UI_FLAG_VISIBLE (0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            statusBarFlags = if (getLuminanceType(getStatusBarColor(context)) == LuminanceType.LIGHT) {
                val lightBackgroundLightContrast =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

                val darkBackgroundLightContrast =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

                // The attribute falls back to 0 (transparent black), which luminance reads as 0,
                // so a theme without tabBarBackgroundColor never gets the light navigation bar.
                when (getLuminanceType(getAttributeColor(context, R.attr.tabBarBackgroundColor))) {
                    LuminanceType.LIGHT -> lightBackgroundLightContrast
                    LuminanceType.DARK -> darkBackgroundLightContrast
                }
            } else {
                View.SYSTEM_UI_FLAG_VISIBLE
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarFlags = if (getLuminanceType(getStatusBarColor(context)) == LuminanceType.LIGHT) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                View.SYSTEM_UI_FLAG_VISIBLE
            }
        }

        return statusBarFlags
    }

    /**
     * Apply [Branded.focusColor] to any buttons' background, for TV only
     */
    fun tintBackground(vararg buttons: View?) {
        if (Device.isTv()) {
            val tvAccentColor = VHXApplication.getColor(Branded.focusColor)
            // Null views and views without a background are skipped. Off TV this does nothing.
            buttons.forEach { it?.background?.setTint(tvAccentColor) }
        }
    }

    /**
     * Classifies a color as light or dark by its perceived brightness.
     */
    private fun getLuminanceType(@ColorInt argbColor: Int): LuminanceType {
        // Rec. 601 weights summing to 1000 keep the result in 0..255 and ignore alpha. Pure red
        // gives 76 (DARK), pure green 149 (DARK), yellow 225 (LIGHT), and gray 150 is still DARK
        // because of the <=.
        val luminance =
            (Color.red(argbColor) * 299 + Color.green(argbColor) * 587 + Color.blue(argbColor) * 114) / 1000
        return if (luminance <= LIGHT_COLOR_THRESHOLD) {
            LuminanceType.DARK
        } else {
            LuminanceType.LIGHT
        }
    }

    enum class LuminanceType { LIGHT, DARK }
}
