package tv.vhx.api.client.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import tv.vhx.api.analytics.local.AnalyticsPlatformEventDao
import tv.vhx.api.analytics.local.AnalyticsVideoEventDao
import tv.vhx.api.client.local.continuewatching.LocalResumeInfoDao
import tv.vhx.api.client.local.video.OfflineVideoDao
import tv.vhx.api.client.local.video.playstate.PlayStateDao
import tv.vhx.api.client.local.video.subtitle.ApiTextTrackDao

/**
 * Data that only lives on the device (schema v5, implemented by OttOfflineContentDatabase_Impl):
 * downloads and their text tracks, play states, unsent analytics events and local resume info.
 */
abstract class OttOfflineContentDatabase : RoomDatabase() {

    abstract fun playStates(): PlayStateDao
    abstract fun offlineVideos(): OfflineVideoDao
    abstract fun apiTextTracks(): ApiTextTrackDao
    abstract fun analyticsVideoEvents(): AnalyticsVideoEventDao
    abstract fun analyticsPlatformEvents(): AnalyticsPlatformEventDao
    abstract fun seriesInfo(): LocalResumeInfoDao

    companion object {
        const val DATABASE_NAME = "ott-offline-content.db"

        fun create(context: Context): OttOfflineContentDatabase =
            Room.databaseBuilder(context.applicationContext, OttOfflineContentDatabase::class.java, DATABASE_NAME)
                .allowMainThreadQueries()
                .build()
    }
}
