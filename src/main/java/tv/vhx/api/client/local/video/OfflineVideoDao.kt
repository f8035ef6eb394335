/*
 * Declares the contract for stored downloads. It has blocking writes and counts, Rx Singles for
 * one-shot reads, and LiveData, Flow or Flowable for reads that follow changes. It also has
 * suspend functions for deleting by id, listing completed downloads and finding the next queue
 * position. Status arguments are raw ints, so callers pass DownloadStatus codes rather than enum
 * values.
 */
package tv.vhx.api.client.local.video

import androidx.lifecycle.LiveData
import io.reactivex.Flowable
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow
import tv.vhx.api.models.video.OfflineVideo

/**
 * DAO of the offline_videos table (implemented by OfflineVideoDao_Impl). Status values are
 * DownloadStatus codes.
 */
interface OfflineVideoDao {
    fun all(): Single<List<OfflineVideo>>

    fun allAsLiveData(): LiveData<List<OfflineVideo>>

    fun allAsFlowable(): Flow<List<OfflineVideo>>

    fun getAsFlowable(videoId: Long): Flowable<OfflineVideo>

    fun firstWaitingConnectionDownload(): Single<OfflineVideo>

    fun firstQueuedDownload(): Single<OfflineVideo>

    fun countRunningDownloads(): Int

    fun updateDownload(id: Long, status: Int, currentBytes: Long, totalBytes: Long)

    fun updateStatus(id: Long, status: Int)

    fun get(id: Long): Single<OfflineVideo>

    fun has(id: Long): Single<Boolean>

    fun hasCompleted(id: Long): Single<Boolean>

    fun deleteAll()

    /**
     * The vararg lets a batch be stored in one call; OfflineVideoDao_Impl writes the whole batch
     * inside one transaction.
     */
    fun save(vararg offlineVideo: OfflineVideo)

    fun update(offlineVideo: OfflineVideo)

    fun delete(offlineVideo: OfflineVideo)

    suspend fun delete(id: Long)

    suspend fun completedDownloads(): List<OfflineVideo>

    fun notCompletedDownloads(): Single<List<OfflineVideo>>

    fun updateLicense(id: Long, licenseUrl: String?, expirationDate: Long, offlineLicenseId: ByteArray?)

    fun updatePath(id: Long, path: String)

    /**
     * OfflineVideoDao_Impl answers one more than the highest stored downloadOrder, which is the
     * value a new download takes to join the end of the queue.
     */
    suspend fun getNextDownloadOrder(): Int

    fun count(): Single<Int>
}
