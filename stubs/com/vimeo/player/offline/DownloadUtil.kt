// Stand-in for the maker's player SDK (com.vimeo.player.offline), written from this app's callers only.
package com.vimeo.player.offline

import android.content.Context
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloaderFactory
import com.google.android.exoplayer2.offline.ProgressiveDownloader
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File
import java.util.concurrent.Executors

/**
 * The offline store: ExoPlayer's [DownloadManager] saving whole files (by URL) into the app's
 * storage, with the download states and progress that [com.google.android.exoplayer2.offline.Download]
 * reports. Set up once with [init].
 */
object DownloadUtil {

    private const val DOWNLOAD_DIRECTORY = "downloads"

    @Volatile
    private var manager: DownloadManager? = null

    /** The cache the downloads are stored in. */
    lateinit var downloadCache: Cache
        private set

    /** The id of the notification channel download notifications go to. */
    lateinit var notificationChannelId: String
        private set

    val downloadManager: DownloadManager
        get() = manager ?: throw IllegalStateException("DownloadUtil.init has not been called")

    fun isInitialized(): Boolean = manager != null

    @Synchronized
    fun init(context: Context, notificationChannelId: String) {
        if (manager != null) return
        val appContext = context.applicationContext ?: context
        val databaseProvider = StandaloneDatabaseProvider(appContext)
        val directory = File(appContext.getExternalFilesDir(null) ?: appContext.filesDir, DOWNLOAD_DIRECTORY)
        downloadCache = SimpleCache(directory, NoOpCacheEvictor(), databaseProvider)
        this.notificationChannelId = notificationChannelId
        val executor = Executors.newFixedThreadPool(2) { runnable -> Thread(runnable, "downloads").apply { isDaemon = true } }
        val files = CacheDataSource.Factory().setCache(downloadCache).setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())
        // Every download is one whole file, whatever its URL names (no HLS or DASH downloaders here).
        manager = DownloadManager(appContext, DefaultDownloadIndex(databaseProvider), DownloaderFactory { request ->
            ProgressiveDownloader(MediaItem.Builder().setUri(request.uri).setCustomCacheKey(request.customCacheKey).build(), files, executor)
        })
    }
}
