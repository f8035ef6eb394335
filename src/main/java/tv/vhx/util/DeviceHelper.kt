package tv.vhx.util

/**
 * Device description sent in the API user agent.
 */
object DeviceHelper {

    /**
     * Manufacturer and model, e.g. "Samsung SM-G960F"; null when the build reports no manufacturer.
     */
    fun getDeviceName(): String? = android.os.Build.MANUFACTURER?.takeIf { it.isNotEmpty() }?.let { Device.name }

    fun getDeviceOS(): String = Device.osVersion
}
