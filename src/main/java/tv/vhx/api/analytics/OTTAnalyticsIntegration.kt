package tv.vhx.api.analytics

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import tv.vhx.VHXApplication
import tv.vhx.api.RestClient
import tv.vhx.api.analytics.local.AnalyticsEventCacheManager
import tv.vhx.api.analytics.models.AnalyticsEvent
import tv.vhx.api.analytics.models.AnalyticsPlatformEvent
import tv.vhx.api.analytics.models.AnalyticsVideoEvent

/**
 * The first-party event collector: every platform and player event is kept in the offline
 * database first, then everything kept is posted to the API (`POST analytics/events`, a JSON
 * array of events); the events it accepted are deleted, the others wait for the next event.
 */
class OTTAnalyticsIntegration : FirstPartyAnalyticsIntegration() {

    override val fieldsToExclude: List<String> = listOf("id")
    override val eventsToExclude: List<String> = listOf()

    override fun parseVideoEvent(videoEvent: AnalyticsVideoEvent): List<JsonObject> = listOf(videoEvent.toJsonObject())

    override fun parsePlatformEvent(platformEvent: AnalyticsPlatformEvent): List<JsonObject> = listOf(platformEvent.toJsonObject())

    override fun trackEvent(event: AnalyticsEvent) {
        if (!isTrackingEnabled || event.name in eventsToExclude) return
        AnalyticsEventCacheManager.save(event)
        sendCachedEvents()
    }

    override fun track(parsedEvents: List<JsonObject>) {
        val body = JsonArray(parsedEvents).toString().toRequestBody(JSON)
        RestClient.apiServices.postAnalyticsEvents(body).blockingAwait()
    }

    /**
     * Posts every cached event; blocks, so it runs on the analytics thread.
     */
    @Synchronized
    fun sendCachedEvents() {
        val database = VHXApplication.offlineContentDatabase
        val events: List<AnalyticsEvent> =
            database.analyticsPlatformEvents().all().blockingGet() + database.analyticsVideoEvents().all().blockingGet()
        if (events.isEmpty()) return
        try {
            track(events.map { event -> JsonObject(event.toJsonObject().filterKeys { it !in fieldsToExclude }) })
            events.forEach { AnalyticsEventCacheManager.delete(it) }
        } catch (e: Exception) {
            // Kept for the next attempt.
            e.printStackTrace()
        }
    }

    private fun AnalyticsEvent.toJsonObject(): JsonObject = JsonObject(parseToMap().mapValues { (_, value) -> value.toJsonElement() })

    private fun Any?.toJsonElement(): JsonElement = when (this) {
        null -> JsonNull
        is Number -> JsonPrimitive(this)
        is Boolean -> JsonPrimitive(this)
        is String -> JsonPrimitive(this)
        else -> JsonPrimitive(toString())
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
