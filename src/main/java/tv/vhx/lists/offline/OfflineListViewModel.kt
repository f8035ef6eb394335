/*
 * Builds the offline list by combining the stored-video flow with a repeating tick. Each emission
 * from either side re-reads every video's download from DLManager and rebuilds all rows.
 * distinctUntilChanged drops ticks that change nothing, and flowOn moves the reading and mapping
 * onto the IO dispatcher. The two click handlers run their DLManager and DownloadActionHandler
 * calls on IO inside viewModelScope, so that work ends with the view model.
 */
package tv.vhx.lists.offline

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.exoplayer2.offline.Download
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import tv.vhx.util.download.DLManager
import tv.vhx.util.download.getOfflineContentApi
import tv.vhx.util.download.ui.DownloadActionHandler

/**
 * The offline list: the stored offline videos in download order, each with its download's state
 * and progress, refreshed every PROGRESS_INTERVAL_MS while observed.
 */
class OfflineListViewModel : ViewModel() {

    data class State(val videos: List<OfflineVideoWithDownload>)

    /**
     * Cold ticker that emits at once, so the first State does not wait a full interval, then once
     * per PROGRESS_INTERVAL_MS while collected; cancelling the collector ends the loop at delay.
     */
    private val ticks: Flow<Unit> = flow {
        while (true) {
            emit(Unit)
            delay(PROGRESS_INTERVAL_MS)
        }
    }

    /**
     * combine needs one value from each side before the first State; after that, a new video list
     * or a tick each rebuilds the whole list.
     */
    val offlineListState: Flow<State> = getOfflineContentApi().allAsFlow()
        .combine(ticks) { videos, _ ->
            State(videos.sortedBy { it.downloadOrder }.map { video ->
                val download = DLManager.getVideoDownload(video.id)
                // A video with no download gets state null, 0% and completed false, and a negative
                // percentDownloaded is shown as 0.
                OfflineVideoWithDownload(
                    video = video,
                    state = download?.state,
                    percentDownloaded = download?.percentDownloaded?.coerceAtLeast(0f) ?: 0f,
                    requirementsNotMet = DLManager.notMetRequirements,
                    completed = download?.state == Download.STATE_COMPLETED
                )
            })
        }
        .distinctUntilChanged()
        .flowOn(Dispatchers.IO)

    /**
     * Pauses a running download, resumes a stopped or failed one.
     */
    fun onDownloadButtonClicked(videoWithDownload: OfflineVideoWithDownload) {
        viewModelScope.launch(Dispatchers.IO) {
            DownloadActionHandler.Builder()
                .build()
                .resolveAction(videoWithDownload.video.id, videoWithDownload.state)
        }
    }

    fun cancelDownload(videoWithDownload: OfflineVideoWithDownload) {
        viewModelScope.launch(Dispatchers.IO) {
            DLManager.remove(videoWithDownload.video.id)
        }
    }

    private companion object {
        const val PROGRESS_INTERVAL_MS = 1000L
    }
}
