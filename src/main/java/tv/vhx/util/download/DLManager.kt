package tv.vhx.util.download

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Requirements
import com.vimeo.player.offline.DownloadUtil
import kotlinx.coroutines.runBlocking
import tv.vhx.VHXApplication
import tv.vhx.api.client.remote.VimeoOTTRemoteApiClient
import tv.vhx.api.models.video.OfflineVideo
import tv.vhx.api.models.video.updateLicense
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.util.Branded

/**
 * The app's video downloads, kept by ExoPlayer's DownloadManager and run by
 * OfflineVideoDownloadService. Each download's id is its video id; its OfflineVideo record (title,
 * thumbnails, license) lives in the offline content store. Download states are
 * Download.STATE_* (0 queued, 1 stopped, 2 downloading, 3 completed, 4 failed, 5 removing,
 * 7 restarting); requirement flags are Requirements.* (2 = unmetered network, i.e. Wi-Fi only).
 */
object DLManager {

    /**
     * Stop reason of a download the user paused.
     */
    private const val STOP_REASON_USER = 1

    private val context: Context
        get() = VHXApplication.context

    /**
     * The SDK's download manager, set up on first use; downloads keep to Wi-Fi when the user asked
     * for it.
     */
    val downloadManager: DownloadManager
        get() {
            if (!DownloadUtil.isInitialized()) {
                DownloadUtil.init(context, OfflineVideoDownloadService.CHANNEL_ID)
            }
            return DownloadUtil.downloadManager.also { manager ->
                if (!requirementsApplied) {
                    requirementsApplied = true
                    manager.requirements = if (VHXApplication.preferences.syncOverWifiOnly) {
                        Requirements(Requirements.NETWORK_UNMETERED)
                    } else {
                        Requirements(Requirements.NETWORK)
                    }
                }
            }
        }

    @Volatile
    private var requirementsApplied = false

    /**
     * The requirements of the download manager that the device does not meet now.
     */
    val notMetRequirements: Int
        get() = downloadManager.notMetRequirements

    fun addRequirement(flag: Int) {
        downloadManager.requirements = Requirements(downloadManager.requirements.requirements or flag)
    }

    fun removeRequirement(flag: Int) {
        downloadManager.requirements = Requirements(downloadManager.requirements.requirements and flag.inv())
    }

    /**
     * The download of a video, or null when it was never downloaded or has been removed.
     */
    fun getVideoDownload(videoId: Long): Download? = downloadManager.downloadIndex.getDownload(videoId.toString())

    /**
     * Downloads a video, or resumes its stopped download. Blocks while the video and its download
     * stream are fetched and its offline record is stored, so it runs off the main thread.
     */
    fun download(videoId: Long) {
        val existing = getVideoDownload(videoId)
        if (existing != null && existing.state != Download.STATE_FAILED && existing.state != Download.STATE_REMOVING) {
            DownloadService.sendSetStopReason(context, OfflineVideoDownloadService::class.java, videoId.toString(), Download.STOP_REASON_NONE, false)
            return
        }

        val video = VimeoOTTRemoteApiClient.SiteRemoteAPIClient(Branded.siteId.toString()).video(videoId).blockingGet()
        val stream = BrandInteractor.siteApiClient.video(videoId).downloadStream().blockingGet()
        val streamUrl = stream.url ?: throw IllegalStateException("Video $videoId has no download stream")

        val offlineContent = getOfflineContentApi()
        val offlineVideo = OfflineVideo(
            id = video.id,
            parentName = video.parentName,
            licenseUrl = stream.drmLicenseUrl,
            downloadOrder = runBlocking { offlineContent.getNextDownloadOrder() },
            legacyPath = streamUrl,
            description = video.description,
            shortDescription = video.shortDescription,
            pageUrl = video.pageUrl,
            thumbnails = video.thumbnails,
            title = video.title.orEmpty(),
            commentsEnabled = video.commentsEnabled,
            duration = video.duration,
            isFree = video.isFree,
            slug = video.slug,
            productIds = video.productIds,
            canonicalCollectionId = video.canonicalCollectionId ?: 0,
            metadata = video.metadata
        )
        offlineContent.save(offlineVideo)
        // Protected videos get their offline license before the media is fetched.
        offlineVideo.updateLicense().blockingGet()

        val request = DownloadRequest.Builder(videoId.toString(), Uri.parse(streamUrl)).build()
        DownloadService.sendAddDownload(context, OfflineVideoDownloadService::class.java, request, false)
    }

    /**
     * Pauses a download; it keeps what it has fetched.
     */
    fun stop(videoId: Long) {
        DownloadService.sendSetStopReason(context, OfflineVideoDownloadService::class.java, videoId.toString(), STOP_REASON_USER, false)
    }

    /**
     * Removes a download, its media and its offline record.
     */
    fun remove(videoId: Long) {
        DownloadService.sendRemoveDownload(context, OfflineVideoDownloadService::class.java, videoId.toString(), false)
        runBlocking { getOfflineContentApi().delete(videoId) }
    }

    /**
     * Removes every download and offline record, as on sign-out without keeping downloads.
     */
    fun clearDownloads() {
        DownloadService.sendRemoveAllDownloads(context, OfflineVideoDownloadService::class.java, false)
        getOfflineContentApi().deleteAll()
    }

    fun pauseAllDownloads() {
        DownloadService.sendPauseDownloads(context, OfflineVideoDownloadService::class.java, false)
    }
}
