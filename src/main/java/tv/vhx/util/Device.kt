/*
 * Works out whether the app runs on a phone, tablet or TV from system features and resource flags,
 * and caches that and other fixed facts (device name, navigation bar) in lazy properties on first
 * access. The is* checks and the Amazon variants build on that type; the Amazon variants also read
 * the brand's store type. Screen queries re-read the default display on every call, so they follow
 * rotation.
 */
package tv.vhx.util

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import com.google.android.exoplayer2.util.Util
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.util.ui.theme.ThemeManager
import kotlin.math.max
import kotlin.math.min

object Device {

    enum class Type { PHONE, TABLET, TV }

    /**
     * Only a universal build reports TV; a TV system in any other build comes out as TABLET. A TV
     * flag in a universal build wins even when the tablet flag is also set.
     */
    val type: Type by lazy {
        val isTvSystem = VHXApplication.context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                VHXApplication.context.resources.getBoolean(R.bool.tv_device)
        val isTabletSystem = VHXApplication.context.resources.getBoolean(R.bool.tablet_device)
        when {
            (VHXApplication.isUniversal && isTvSystem) -> Type.TV
            (isTabletSystem || isTvSystem) -> Type.TABLET
            else -> Type.PHONE
        }
    }

    fun isMobile(): Boolean = type == Type.PHONE || type == Type.TABLET

    fun isTablet(): Boolean = type == Type.TABLET

    fun isPhone(): Boolean = type == Type.PHONE

    fun isTv(): Boolean = type == Type.TV

    val isFireTv: Boolean by lazy {
        type == Type.TV && Branded.storeType == Branded.StoreType.amazon
    }

    val isFireTablet: Boolean by lazy {
        type != Type.TV && Branded.storeType == Branded.StoreType.amazon
    }

    /**
     * For manufacturer "xYZ" and model "M1" the result is "Xyz M1".
     */
    val name: String by lazy {
        val manufacturer = Build.MANUFACTURER
        // Capitalize the manufacturer: first letter upper case, the rest lower case
        "${manufacturer[0].uppercaseChar()}${manufacturer.substring(1).lowercase()}" + " " + Build.MODEL
    }

    /**
     * Evaluated once when the object initialises, unlike the lazy properties around it.
     */
    val osVersion: String = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

    val hasNavBar: Boolean by lazy {
        // getIdentifier returns 0 when the system has no such resource, which selects the
        // fallback: a navigation bar is assumed when there is neither a hardware back key nor a
        // permanent menu key.
        val id = VHXApplication.res.getIdentifier("config_showNavigationBar", "bool", "android")
        return@lazy when {
            id > 0 -> VHXApplication.res.getBoolean(id)
            else -> (!KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) &&
                    !ViewConfiguration.get(VHXApplication.context).hasPermanentMenuKey())
        }
    }

    val actionBarHeight: Int by lazy {
        // The theme attribute is first resolved to a dimension resource id, then converted to
        // pixels.
        val id = ThemeManager.getAttributeDimension(VHXApplication.context, android.R.attr.actionBarSize)
        VHXApplication.res.getDimensionPixelSize(id)
    }

    fun plays4kStreams(): Boolean {
        val wm = VHXApplication.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val isUhdCapable = VHXApplication.context.packageManager.hasSystemFeature("com.sony.dtv.hardware.panel.qfhd") ||
                VHXApplication.context.packageManager.hasSystemFeature("amazon.hardware.uhd_capable")
        // Either feature flag short-circuits to true; otherwise a physical display height of 2160
        // pixels or more qualifies.
        return when {
            isUhdCapable -> true
            else -> (getDisplayHeight(wm.defaultDisplay) >= 2160)
        }
    }

    fun getScreenWidth(margin: Int = 0): Int {
        // The margin is taken off both sides: a width of 1080 with margin 16 gives 1048.
        return getDisplayMetrics().widthPixels - (margin * 2)
    }

    fun getLargerScreenDimension(): Int {
        val dm = getDisplayMetrics()
        return max(dm.widthPixels, dm.heightPixels)
    }

    fun getSmallerScreenDimension(): Int {
        val dm = getDisplayMetrics()
        return min(dm.widthPixels, dm.heightPixels)
    }

    fun getOrientation(): Int {
        return VHXApplication.res.configuration.orientation
    }

    @TargetApi(17)
    @Suppress("DEPRECATION")
    private fun getDisplayHeight(display: Display): Int {
        // From API 23 the current display mode's physical height is used; earlier versions read
        // the real size, which includes system decoration areas.
        return if (Util.SDK_INT >= 23) {
            display.mode.physicalHeight
        } else {
            val point = Point()
            display.getRealSize(point)
            point.y
        }
    }

    @TargetApi(17)
    private fun getDisplayMetrics(): DisplayMetrics {
        val dm = DisplayMetrics()
        val wm = VHXApplication.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // Real metrics cover the whole display rather than the app window, so system bars count
        // toward width and height.
        display.getRealMetrics(dm)
        return dm
    }

    fun isEmulator(): Boolean {
        return (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("sdk_google")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || "sdk_google" == Build.PRODUCT
                || "google_sdk" == Build.PRODUCT
                )
    }
}
