/*
 * Skips parsing entirely: each event is logged as-is under the tag "Analytics" as its name and
 * property map, and identify and reset are logged too.
 */
package tv.vhx.api.analytics

import android.util.Log
import tv.vhx.api.analytics.models.AnalyticsEvent

/**
 * Used against the QA server only: writes every event to the log.
 */
class DebugAnalyticsIntegration : AnalyticsIntegration<AnalyticsEvent>() {

    override fun trackEvent(event: AnalyticsEvent) {
        // Disabled tracking drops the event. Otherwise it is wrapped in a one-element list because
        // track works on batches.
        if (isTrackingEnabled) track(listOf(event))
    }

    override fun track(parsedEvents: List<AnalyticsEvent>) {
        parsedEvents.forEach { Log.d(TAG, "${it.name}: ${it.parseToMap()}") }
    }

    override fun identify(userId: String, ssoId: String?, email: String, name: String) {
        Log.d(TAG, "identify $userId")
    }

    override fun reset() {
        Log.d(TAG, "reset")
    }

    companion object {
        private const val TAG = "Analytics"
    }
}
