package tv.vhx.api.analytics.local

import io.reactivex.Single
import tv.vhx.api.analytics.models.AnalyticsVideoEvent

/**
 * DAO of the video_events table (implemented by AnalyticsVideoEventDao_Impl).
 */
interface AnalyticsVideoEventDao {
    fun save(vararg event: AnalyticsVideoEvent)

    fun delete(id: Long)

    fun deleteAll()

    fun all(): Single<List<AnalyticsVideoEvent>>

    fun latest(): Single<AnalyticsVideoEvent>
}
