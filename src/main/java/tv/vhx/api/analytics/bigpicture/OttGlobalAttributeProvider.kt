/*
 * Builds the global attributes that the Big Picture SDK attaches to events, sent as an
 * "app_global" EventInfo. Device, app, session and site values are fixed when the object is
 * constructed. Only viewer_id changes afterwards, through userId, so later createGlobalData calls
 * read the current viewer.
 */
package tv.vhx.api.analytics.bigpicture

import android.os.Build
import com.vimeo.bigpicturesdk.utils.globalinfo.EventInfo
import com.vimeo.bigpicturesdk.utils.globalinfo.GlobalAttributesProvider
import tv.vhx.util.Branded
import tv.vhx.util.Device

class OttGlobalAttributeProvider(
    deviceId: String,
    sessionId: String,
    siteId: String
) : GlobalAttributesProvider {

    /**
     * The device category is decided once, at construction. viewer_id starts as null until userId
     * is assigned.
     */
    private val globalProperties = mutableMapOf<String, Any?>(
        "device_category" to if (Device.isMobile()) VxDeviceCategory.Mobile.value else VxDeviceCategory.Tv.value,
        "device_id" to deviceId,
        "device_manufacturer" to Build.MANUFACTURER,
        "device_model" to Build.MODEL,
        "device_type" to deviceType.value,
        "ott_version" to Branded.ottVersion,
        "platform" to getPlatform().value,
        "session_id" to sessionId,
        "site_id" to siteId,
        "viewer_id" to null
    )

    override fun isAllDataReady(): Boolean {
        return true
    }

    override fun createGlobalData(): EventInfo {
        // The timestamp is taken on each call, not at construction.
        return EventInfo("app_global", System.currentTimeMillis(), 8, globalProperties)
    }

    /**
     * Fire TV and Fire tablet are checked before isTv(), so a Fire TV reports FireTv rather than
     * AndroidTv.
     */
    private val deviceType: VxDeviceType
        get() = when {
            Device.isFireTv -> VxDeviceType.FireTv
            Device.isFireTablet -> VxDeviceType.FireTablet
            Device.isTv() -> VxDeviceType.AndroidTv
            else -> VxDeviceType.AndroidMobile
        }

    /**
     * Uses the same check order as deviceType, but the fallback is Android instead of
     * AndroidMobile.
     */
    private fun getPlatform(): VxPlatform {
        return when {
            Device.isFireTv -> VxPlatform.FireTv
            Device.isFireTablet -> VxPlatform.FireTablet
            Device.isTv() -> VxPlatform.AndroidTv
            else -> VxPlatform.Android
        }
    }

    /**
     * The safe cast makes the getter return null when the stored value is absent or not a String.
     */
    var userId: String?
        get() = globalProperties["viewer_id"] as? String
        set(value) {
            globalProperties["viewer_id"] = value
        }
}
