/*
 * Shared dispatch for integrations that want every event. trackEvent drops disabled or excluded
 * events and routes video and platform events to the subclass parsers. It then strips excluded
 * keys from each JSON object and hands the batch to track.
 */
package tv.vhx.api.analytics

import kotlinx.serialization.json.JsonObject
import tv.vhx.api.analytics.models.AnalyticsEvent
import tv.vhx.api.analytics.models.AnalyticsPlatformEvent
import tv.vhx.api.analytics.models.AnalyticsVideoEvent
import tv.vhx.util.SiteConfiguration

/**
 * Base of the integrations that receive every event (platform and player), as JSON objects
 * without the [fieldsToExclude]; events named in [eventsToExclude] are not sent.
 */
abstract class FirstPartyAnalyticsIntegration : AnalyticsIntegration<JsonObject>() {

    abstract val fieldsToExclude: List<String>

    abstract val eventsToExclude: List<String>

    abstract fun parseVideoEvent(videoEvent: AnalyticsVideoEvent): List<JsonObject>

    abstract fun parsePlatformEvent(platformEvent: AnalyticsPlatformEvent): List<JsonObject>

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun updateSettings(siteConfiguration: SiteConfiguration) {}

    override fun trackEvent(event: AnalyticsEvent) {
        if (!isTrackingEnabled || event.name in eventsToExclude) return
        // Any other event kind parses to an empty list. Then each object loses its excluded keys:
        // with fieldsToExclude ["id"], {"id":1,"name":"x"} becomes {"name":"x"}.
        val parsed = when (event) {
            is AnalyticsVideoEvent -> parseVideoEvent(event)
            is AnalyticsPlatformEvent -> parsePlatformEvent(event)
            else -> emptyList()
        }.map { json -> JsonObject(json.filterKeys { it !in fieldsToExclude }) }
        // A parser that returns nothing means track is not called, so this path never sends an
        // empty batch.
        if (parsed.isNotEmpty()) track(parsed)
    }
}
