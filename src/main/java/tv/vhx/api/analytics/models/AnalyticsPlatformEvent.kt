/*
 * Holds one platform analytics event as a mutable Gson-mapped record. The AnalyticsEvent
 * properties, plus a screen name and a search query, are written under snake_case JSON keys. The
 * @Transient fields stay in memory only, because Gson skips transient fields when it serializes
 * and deserializes.
 */
package tv.vhx.api.analytics.models

import com.google.gson.annotations.SerializedName
import tv.vhx.api.analytics.AnalyticsItemType
import tv.vhx.ui.item.ContextParent

data class AnalyticsPlatformEvent(
    override var id: Long = 0L,
    @SerializedName("timestamp")
    override var timestamp: Long = 0L,
    @SerializedName("name")
    override var name: String = "",
    @SerializedName("type")
    override var type: String = "",
    @SerializedName("platform_id")
    override var platformId: Int = 0,
    @SerializedName("user_id")
    override var userId: String? = null,
    @SerializedName("user_email")
    override var userEmail: String? = null,
    @SerializedName("device_id")
    override var deviceId: String = "",
    @SerializedName("session_id")
    override var sessionId: String = "",
    @SerializedName("device")
    override var device: String = "",
    @SerializedName("platform")
    override var platform: String = "",
    @SerializedName("platform_version")
    override var platformVersion: String = "",
    @SerializedName("view")
    var screenName: String? = null,
    @SerializedName("product_id")
    override var productId: Long? = null,
    @SerializedName("site_id")
    override var siteId: Long? = null,
    @SerializedName("video_id")
    override var videoId: Long? = null,
    @SerializedName("video_title")
    override var videoTitle: String? = null,
    @SerializedName("collection_id")
    override var collectionId: Long? = null,
    @SerializedName("collection_title")
    override var collectionTitle: String? = null,
    @SerializedName("search_query")
    var searchQuery: String? = null,
    @Transient var vxView: String? = null,
    @Transient var itemId: Long? = null,
    @Transient var itemType: AnalyticsItemType? = null,
    @Transient var contextParent: ContextParent? = null,
    @Transient var itemIndex: Int? = null,
    @Transient var itemsTotal: Int? = null,
) : AnalyticsEvent
