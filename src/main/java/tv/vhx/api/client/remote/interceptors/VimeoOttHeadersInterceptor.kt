/*
 * Adds identification headers to every outgoing request: an agent string built from platform, site
 * id and app version, a custom User-Agent, the client version, the default locale and, when
 * configured, a country code. The companion values are computed once and shared by all instances.
 */
package tv.vhx.api.client.remote.interceptors

import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import tv.vhx.VHXApplication
import tv.vhx.api.models.PlatformIdentifier
import tv.vhx.extension.normalize
import tv.vhx.util.Branded
import tv.vhx.util.Device
import tv.vhx.util.DeviceHelper

class VimeoOttHeadersInterceptor : Interceptor {

    /**
     * Read on first use, so Branded is not touched until the first request.
     */
    private val appVersion: String by lazy { Branded.ottVersion }

    override fun intercept(chain: Interceptor.Chain): Response {
        val networkRequest = addVimeoOttHeaders(chain.request().newBuilder()).build()
        return chain.proceed(networkRequest)
    }

    private fun addVimeoOttHeaders(builder: Request.Builder): Request.Builder {
        // addHeader appends, so a header already on the incoming request stays alongside this one.
        builder.addHeader(X_OTT_AGENT_HEADER, xOttHeaderValue)
        builder.addHeader(CUSTOM_USER_AGENT_HEADER, vimeoOttUserAgent)
        builder.addHeader(OTT_CLIENT_VERSION_HEADER, appVersion)
        builder.addHeader(OTT_LANGUAGE_HEADER, getCurrentLanguage())
        // Only added when a non-empty custom country code is configured.
        customCountryCode?.let { builder.addHeader(X_OTT_CLIENT_COUNTRY_CODE_HEADER, it) }
        return builder
    }

    /**
     * Gives "en_US" for an English US locale, or "en_" when the locale has no country.
     */
    private fun getCurrentLanguage(): String {
        with(Locale.getDefault()) {
            return language + "_" + country
        }
    }

    companion object {
        private val APPLICATION_IDENTIFIER = "android-app/" + Branded.ottVersion
        private val CUSTOMER_IDENTIFIER = "site/" + Branded.siteId
        /**
         * Fire TV is checked before Fire tablet, then a generic TV type; anything else is reported
         * as Android.
         */
        private val PLATFORM_IDENTIFIER = if (Device.isFireTv) {
            PlatformIdentifier.FireTv.id
        } else if (Device.isFireTablet) {
            PlatformIdentifier.FireTablet.id
        } else if (Device.type == Device.Type.TV) {
            PlatformIdentifier.AndroidTv.id
        } else {
            PlatformIdentifier.Android.id
        }

        private const val OTT_CLIENT_VERSION_HEADER = "OTT-Client-Version"
        private const val X_OTT_AGENT_HEADER = "X-OTT-Agent"
        private const val CUSTOM_USER_AGENT_HEADER = "User-Agent"
        private const val OTT_LANGUAGE_HEADER = "X-OTT-Language"
        private const val X_OTT_CLIENT_COUNTRY_CODE_HEADER = "X-OTT-Client-Country-Code"

        /**
         * Yields "<platform id> site/<site id> android-app/<version>".
         */
        val xOttHeaderValue: String by lazy { PLATFORM_IDENTIFIER + " " + CUSTOMER_IDENTIFIER + " " + APPLICATION_IDENTIFIER }

        val vimeoOttUserAgent: String by lazy {
            // If building the device name throws, "Unknown" replaces it; the version name and OS
            // are read again in the fallback.
            try {
                "${Branded.appNameShort}/${VHXApplication.getVersionName()}(${DeviceHelper.getDeviceName()}, ${DeviceHelper.getDeviceOS()})".normalize()
            } catch (e: Exception) {
                "${Branded.appNameShort}/${VHXApplication.getVersionName()}(Unknown, ${DeviceHelper.getDeviceOS()})".normalize()
            }
        }

        val customCountryCode: String? by lazy {
            Branded.customCountryCode.takeIf { it.isNotEmpty() }
        }
    }
}
