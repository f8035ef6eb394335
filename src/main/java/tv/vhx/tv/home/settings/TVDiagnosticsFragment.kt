/*
 * Fills a diagnostics layout once the view exists. onViewCreated reads build values, the analytics
 * device id and the stored account values, and writes each one into a TextView through the setText
 * extension, which also sets visibility. Decoder types come from the platform codec list, and the
 * HDCP level comes from a short-lived Widevine MediaDrm session. The display mode supplies width,
 * height and refresh rate. The network reading and its timestamp come from updateNetworkSpeed,
 * which runs at creation and again on each refresh click.
 */
package tv.vhx.tv.home.settings

import android.content.Context
import android.media.MediaCodecList
import android.media.MediaDrm
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import java.text.DateFormat
import java.util.Date
import java.util.UUID
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient

/**
 * A read-only page of the device's and account's details for support: app and OS versions, model,
 * device and user ids, the video decoders, HDCP, the display's largest mode and the network's
 * bandwidth.
 */
class TVDiagnosticsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_tv_diagnostics, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val preferences = VHXApplication.preferences

        view.setText(R.id.tv_app_version, VHXApplication.getDisplayVersion())
        view.setText(R.id.tv_version, Build.VERSION.RELEASE)
        view.setText(R.id.tv_os_version, "${Build.VERSION.SDK_INT} (${Build.DISPLAY})")
        view.setText(R.id.tv_model, "${Build.MANUFACTURER} ${Build.MODEL}")
        view.setText(R.id.tv_device_id, AnalyticsClient.deviceId)

        val isLoggedIn = preferences.isLoggedIn
        // When signed out, user id and email are still written, but they and their labels are
        // hidden.
        view.setText(R.id.tv_user_id, preferences.getUserId(), isLoggedIn)
        view.findViewById<View>(R.id.tv_user_id_label)?.isVisible = isLoggedIn
        view.setText(R.id.tv_email, preferences.userEmail, isLoggedIn)
        view.findViewById<View>(R.id.tv_email_label)?.isVisible = isLoggedIn

        view.setText(R.id.tv_codecs, videoDecoders().joinToString(", "))
        // Without Widevine, or if reading the property throws, the disabled text is shown instead.
        view.setText(R.id.tv_hdcp_capable, hdcpLevel() ?: getString(R.string.settings_option_disabled_text))

        // view.display is null when the view is not attached to a window; the three fields below
        // then get null text and show blank.
        val mode = view.display?.mode
        view.setText(R.id.tv_max_width, mode?.physicalWidth?.toString())
        view.setText(R.id.tv_max_height, mode?.physicalHeight?.toString())
        // Two decimals, e.g. a rate of 59.94006 shows as 59.94; String.format uses the default
        // locale, so the decimal separator may be a comma.
        view.setText(R.id.tv_max_fps, mode?.refreshRate?.let { String.format("%.2f", it) })

        updateNetworkSpeed(view)
        // Refresh measures the network again.
        view.findViewById<View>(R.id.refresh_button)?.setOnClickListener { updateNetworkSpeed(view) }
    }

    private fun updateNetworkSpeed(view: View) {
        view.findViewById<View>(R.id.refresh_loading)?.isVisible = true
        // With no connectivity service or no capabilities for the active network, the calculating
        // text is shown; the timestamp below records when this reading was taken.
        view.setText(R.id.tv_network_speed, networkSpeed(view.context) ?: getString(R.string.settings_option_diagnostics_tv_network_calculating))
        view.setText(R.id.tv_time_label, DateFormat.getDateTimeInstance().format(Date()))
        view.findViewById<View>(R.id.refresh_loading)?.isVisible = false
    }

    /**
     * A missing view id is skipped silently; visible defaults to true, so a plain call also makes
     * the view visible.
     */
    private fun View.setText(id: Int, text: String?, visible: Boolean = true) {
        findViewById<TextView>(id)?.apply {
            this.text = text
            isVisible = visible
        }
    }

    /**
     * The video types the device can decode, e.g. "video/avc, video/hevc".
     */
    private fun videoDecoders(): List<String> =
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
            .filter { !it.isEncoder }
            .flatMap { it.supportedTypes.toList() }
            .filter { it.startsWith("video/") }
            .distinct()

    /**
     * The highest HDCP level the Widevine DRM reports, or null without Widevine.
     */
    private fun hdcpLevel(): String? = try {
        // Constructing MediaDrm for a scheme the device lacks throws, which the outer catch turns
        // into null.
        val drm = MediaDrm(WIDEVINE_UUID)
        try {
            drm.getPropertyString("maxHdcpLevel")
        } finally {
            // Runs even when the property read throws, so the DRM session is always released
            // before the exception reaches the outer catch.
            @Suppress("DEPRECATION") drm.release()
        }
    } catch (e: Exception) {
        null
    }

    /**
     * The active network's estimated downstream bandwidth.
     */
    private fun networkSpeed(context: Context): String? {
        // A failed cast, or null capabilities (e.g. no active network), returns null.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val capabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return null
        // E.g. a reported bandwidth of 25000 becomes "25000 Kbps".
        return "${capabilities.linkDownstreamBandwidthKbps} Kbps"
    }

    companion object {
        /**
         * The scheme id passed to MediaDrm in hdcpLevel.
         */
        private val WIDEVINE_UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
    }
}
