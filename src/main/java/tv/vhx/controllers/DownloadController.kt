/*
 * Wraps the handling of a video download in a lazy Completable. Its work runs on the IO scheduler
 * and its result is delivered on the main thread.
 */
package tv.vhx.controllers

import com.google.android.exoplayer2.offline.Download
import com.vimeo.player.ott.models.video.OttVideo
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.bigpicture.BigPictureEvent
import tv.vhx.extension.debugLog
import tv.vhx.util.download.DLManager
import tv.vhx.util.download.ui.DownloadActionHandler

class DownloadController {
    fun download(video: OttVideo, parentId: Long?, onDownloadAction: ((Long) -> Unit)? = null): Completable {
        return Completable.fromAction {
            // Null means there is no download record for this id yet. The same check decides
            // whether the analytics event below is sent.
            val download: Download? = DLManager.getVideoDownload(video.id)
            DownloadActionHandler.Builder()
                    .build(onDownloadAction, null, null, onDownloadAction)
                    .resolveAction(video.id, download?.state)

            // Only a download that did not exist before, and that has a known parent, counts as
            // started.
            if (download == null && parentId != null) {
                AnalyticsClient.sendEvent(BigPictureEvent.VideoDownloadStarted(parentId, video.id))
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { debugLog(this, "[DOWNLOAD] - Error solving status for video ${video.id}", it) }
    }
}
