/*
 * Operations on cached platform events. OTTAnalyticsIntegration.sendCachedEvents reads the result
 * of all with blockingGet and merges it with the cached video events.
 */
package tv.vhx.api.analytics.local

import io.reactivex.Single
import tv.vhx.api.analytics.models.AnalyticsPlatformEvent

/**
 * DAO of the platform_events table (implemented by AnalyticsPlatformEventDao_Impl).
 */
interface AnalyticsPlatformEventDao {
    /**
     * Takes any number of events in one call.
     */
    fun save(vararg events: AnalyticsPlatformEvent)

    /**
     * Removes a single event by its id.
     */
    fun delete(eventId: Long)

    fun deleteAll()

    fun all(): Single<List<AnalyticsPlatformEvent>>

    fun latest(): Single<AnalyticsPlatformEvent>
}
