/*
 * The SDK's download service calls getDownloadManager, getScheduler and getForegroundNotification.
 * onStartCommand handles the licence action and then passes every intent on to the base class.
 * Licence renewals run on the IO scheduler. They are held in a CompositeDisposable that onDestroy
 * clears.
 */
package tv.vhx.util.download

import android.app.Notification
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Scheduler
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import tv.vhx.R
import tv.vhx.api.models.video.updateLicense

/**
 * Runs the video downloads of DLManager, with a progress notification while they run. The action
 * "update_drm_licenses" renews the offline licenses of the downloaded protected videos.
 */
class OfflineVideoDownloadService : DownloadService(
    FOREGROUND_NOTIFICATION_ID,
    DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    CHANNEL_ID,
    R.string.library_offline_notification_download_title,
    0
) {

    /**
     * Holds the licence-renewal subscriptions so that onDestroy can dispose any that are still
     * running.
     */
    private val disposables = CompositeDisposable()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // After the custom action, the intent still goes to super, so the base service keeps its
        // own start handling for every intent.
        if (intent?.action == ACTION_UPDATE_DRM_LICENSES) {
            updateDrmLicenses()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Shares DLManager's manager, so the service and the rest of the app see the same downloads
     * and requirements.
     */
    override fun getDownloadManager(): DownloadManager = DLManager.downloadManager

    /**
     * Downloads wait for their requirements while the app runs; no system job restarts them.
     */
    override fun getScheduler(): Scheduler? = null

    /**
     * One progress notification for every running download: their average progress, or an
     * indeterminate bar while none is running yet.
     */
    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification {
        val running = downloads.filter { it.state == Download.STATE_DOWNLOADING }
        // Averages the percentages of the running downloads, with negative values taken as 0. For
        // example, 40.5 and 70 give 55.25, which toInt makes 55. With none running the average is
        // NaN, so progress falls back to 0.
        val progress = running.map { it.percentDownloaded.coerceAtLeast(0f) }.average().takeIf { !it.isNaN() }?.toInt() ?: 0
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_sync_download)
            .setContentTitle(getString(R.string.library_offline_notification_download_in_progress_title))
            .setProgress(100, progress, running.isEmpty())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .build()
    }

    private fun updateDrmLicenses() {
        // Reads every stored offline video and keeps those with DRM whose download has completed.
        // It renews their licences one at a time, in order. An error ends the remaining renewals,
        // and the empty onError drops it.
        getOfflineContentApi().getAll()
            .flatMapObservable { videos -> Observable.fromIterable(videos.filter { it.hasDrm && getVideoDownloadCompleted(it.id) }) }
            .concatMapSingle { it.updateLicense() }
            .ignoreElements()
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = { })
            .addTo(disposables)
    }

    /**
     * False when no download exists for the id, because a null state never equals STATE_COMPLETED.
     */
    private fun getVideoDownloadCompleted(videoId: Long): Boolean =
        DLManager.getVideoDownload(videoId)?.state == Download.STATE_COMPLETED

    companion object {
        /**
         * Sent as the action of an intent to this service to start licence renewal.
         */
        const val ACTION_UPDATE_DRM_LICENSES = "update_drm_licenses"
        private const val FOREGROUND_NOTIFICATION_ID = 2001
        const val CHANNEL_ID = "download_channel"
    }
}
