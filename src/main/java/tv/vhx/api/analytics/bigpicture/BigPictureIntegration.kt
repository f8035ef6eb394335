package tv.vhx.api.analytics.bigpicture

import android.content.Context
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers
import kotlinx.serialization.json.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import tv.vhx.api.RestClient
import tv.vhx.api.analytics.FirstPartyAnalyticsIntegration
import tv.vhx.api.analytics.models.AnalyticsPlatformEvent
import tv.vhx.api.analytics.models.AnalyticsVideoEvent

/**
 * The BigPicture viewer-experience analytics: each BigPictureEvent goes to the API's collector
 * (`POST events`) as `{"name", "timestamp", "version", "properties", "global"}`,
 * "global" being the device, session and viewer fields of [OttGlobalAttributeProvider]. It tracks
 * only its own events.
 */
class BigPictureIntegration(
    context: Context,
    deviceId: String,
    sessionId: String,
    siteId: String
) : FirstPartyAnalyticsIntegration() {

    private val globalAttributes = OttGlobalAttributeProvider(deviceId, sessionId, siteId)

    override val fieldsToExclude: List<String> = emptyList()
    override val eventsToExclude: List<String> = emptyList()

    override fun parseVideoEvent(videoEvent: AnalyticsVideoEvent): List<JsonObject> = emptyList()

    override fun parsePlatformEvent(platformEvent: AnalyticsPlatformEvent): List<JsonObject> = emptyList()

    override fun track(parsedEvents: List<JsonObject>) {
        if (parsedEvents.isNotEmpty()) post(parsedEvents.joinToString(",", "[", "]"))
    }

    /**
     * Sends one event with the current global fields, off the calling thread; a failed send is
     * dropped.
     */
    fun track(event: BigPictureEvent) {
        if (!isTrackingEnabled || !globalAttributes.isAllDataReady()) return
        val global = globalAttributes.createGlobalData()
        val record = mapOf(
            "name" to event.name,
            "timestamp" to System.currentTimeMillis(),
            "version" to global.version,
            "properties" to event.properties,
            "global" to global.properties
        )
        val json = gson.toJson(listOf(record))
        Schedulers.io().scheduleDirect {
            try {
                post(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun post(json: String) {
        RestClient.apiServices.postBigPictureEvents(json.toRequestBody(JSON)).blockingAwait()
    }

    override fun identify(userId: String, ssoId: String?, email: String, name: String) {
        globalAttributes.userId = userId
    }

    override fun reset() {
        globalAttributes.userId = null
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val gson = Gson()
    }
}
