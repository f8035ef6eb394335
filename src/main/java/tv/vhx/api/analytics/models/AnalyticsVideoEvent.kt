/*
 * Represents one video-playback analytics event as a Gson-serializable object that implements
 * AnalyticsEvent. Each @SerializedName sets the property's JSON key. Every property has a default,
 * so an event can be built with only the values known at the time.
 */
package tv.vhx.api.analytics.models

import com.google.gson.annotations.SerializedName

class AnalyticsVideoEvent(
    override var id: Long = 0L,
    @SerializedName("timestamp") override var timestamp: Long = 0,
    @SerializedName("name") override var name: String = "",
    @SerializedName("type") override var type: String = "",
    @SerializedName("platform_id") override var platformId: Int = 0,
    @SerializedName("user_id") override var userId: String? = null,
    @SerializedName("user_email") override var userEmail: String? = null,
    @SerializedName("device_id") override var deviceId: String = "",
    @SerializedName("session_id") override var sessionId: String = "",
    @SerializedName("device") override var device: String = "",
    @SerializedName("platform") override var platform: String = "",
    @SerializedName("platform_version") override var platformVersion: String = "",
    @SerializedName("seconds") var seconds: Int? = null,
    @SerializedName("video_id") override var videoId: Long? = null,
    @SerializedName("video_title") override var videoTitle: String? = null,
    @SerializedName("collection_id") override var collectionId: Long? = null,
    @SerializedName("collection_title") override var collectionTitle: String? = null,
    @SerializedName("current_src") var currentSrc: String = "",
    @SerializedName("current_type") var currentType: String = "",
    @SerializedName("current_subtitle") var currentSubtitle: String? = null,
    @SerializedName("timecode") var timecode: Int = 0,
    @SerializedName("duration") var duration: Int = 0,
    @SerializedName("is_drm") var hasDrm: Int = 0,
    @SerializedName("is_fullscreen") var fullscreen: Int = 0,
    @SerializedName("is_live") var liveVideo: Int = 0,
    @SerializedName("is_trailer") var trailer: Int = 0,
    @SerializedName("is_chromecast") var onChromecast: Int = 0,
    @SerializedName("is_airplay") val onAirplay: Int = 0,
    @SerializedName("product_id") override var productId: Long? = null,
    @SerializedName("site_id") override var siteId: Long? = null,

    // Not in model
    @Transient var fromLiveEvent: Boolean = false
) : AnalyticsEvent
