/*
 * Stores, reads and removes cached analytics events in the offline content database. It picks the
 * DAO table from the event's runtime type. The DAO is looked up through VHXApplication on every
 * access, so it is never held here.
 */
package tv.vhx.api.analytics.local

import io.reactivex.Single
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.models.AnalyticsEvent
import tv.vhx.api.analytics.models.AnalyticsPlatformEvent
import tv.vhx.api.analytics.models.AnalyticsVideoEvent

object AnalyticsEventCacheManager {

    private val platformEventDao: AnalyticsPlatformEventDao
        get() {
            return VHXApplication.offlineContentDatabase.analyticsPlatformEvents()
        }

    private val videoEventDao: AnalyticsVideoEventDao
        get() {
            return VHXApplication.offlineContentDatabase.analyticsVideoEvents()
        }

    /**
     * An event that is neither a platform event nor a video event is ignored without an error.
     */
    fun save(analyticEvent: AnalyticsEvent) {
        when(analyticEvent) {
            is AnalyticsPlatformEvent -> {
                platformEventDao.save(analyticEvent)
            }
            is AnalyticsVideoEvent -> {
                videoEventDao.save(analyticEvent)
            }
        }
    }

    /**
     * The returned Single is whatever the DAO's latest query yields; nothing is added here.
     */
    fun getLatestCachedVideoEvent(): Single<AnalyticsVideoEvent> {
        return videoEventDao.latest()
    }

    fun getLatestCachedPlatformEvent(): Single<AnalyticsPlatformEvent> {
        return platformEventDao.latest()
    }

    /**
     * Deletion passes only the event's id to the DAO. Other fields of the event object are not
     * used.
     */
    fun delete(analyticEvent: AnalyticsEvent) {
        when(analyticEvent) {
            is AnalyticsPlatformEvent -> {
                platformEventDao.delete(analyticEvent.id)
            }
            is AnalyticsVideoEvent -> {
                videoEventDao.delete(analyticEvent.id)
            }
        }
    }
}
