/*
 * Fills one offline row from an OfflineVideoWithDownload: bind splits it into the video's texts
 * and image and the download's icon, progress, cancel button and state text. bindDownloadState
 * takes requirementsNotMet as its own argument, so a caller can pass device requirements apart
 * from those stored in the row. Visibilities are set both ways on each call, so a recycled row
 * does not keep a shown or hidden view from its previous video.
 */
package tv.vhx.lists.offline

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.scheduler.Requirements
import tv.vhx.R
import tv.vhx.api.models.item.listThumbnailOrBlank
import tv.vhx.api.models.video.OfflineVideo
import tv.vhx.databinding.OfflineVideoCellBinding
import tv.vhx.util.download.resolveDownloadIconResource
import tv.vhx.util.imaging.loadImage

/**
 * A row of the offline list: the video (thumbnail, title, collection) and its download (progress,
 * state button, cancel).
 */
class OfflineVideoViewHolder(private val binding: OfflineVideoCellBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(videoWithDownload: OfflineVideoWithDownload) {
        bindOfflineVideo(videoWithDownload.video)
        bindDownloadState(videoWithDownload, videoWithDownload.requirementsNotMet)
    }

    fun bindOfflineVideo(video: OfflineVideo) {
        binding.offlineVideoTitle.text = video.title
        binding.offlineVideoCollection.text = video.parentName
        // A null or blank parentName hides the collection line instead of leaving an empty gap.
        binding.offlineVideoCollection.visibility = if (video.parentName.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.offlineVideoThumb.loadImage(video.listThumbnailOrBlank)
    }

    /**
     * A finished download shows only its remove button; one in progress shows its progress, what
     * it is doing and a cancel button.
     */
    fun bindDownloadState(videoWithDownload: OfflineVideoWithDownload, requirementsNotMet: Int) {
        val state = videoWithDownload.state
        val completed = videoWithDownload.completed

        // Only a non-null resource is set; with null the image view keeps whatever image it had.
        resolveDownloadIconResource(state, requirementsNotMet)?.let { binding.offlineVideoStateIcon.setImageResource(it) }

        binding.offlineVideoProgress.visibility = if (completed) View.GONE else View.VISIBLE
        // The percentage is truncated, e.g. 42.9 becomes 42, and it is set even while the bar is
        // hidden.
        binding.offlineVideoProgress.progress = videoWithDownload.percentDownloaded.toInt()
        binding.offlineVideoCancel.visibility = if (completed) View.GONE else View.VISIBLE

        // requirementsNotMet is a bit set of Requirements flags; a missing NETWORK or
        // NETWORK_UNMETERED bit makes the AND non-zero, e.g. NETWORK_UNMETERED alone counts as
        // waiting for Wi-Fi.
        val waitsForWifi = requirementsNotMet and (Requirements.NETWORK or Requirements.NETWORK_UNMETERED) != 0
        // Order matters: completed wins over any state, and the Wi-Fi case must come before plain
        // QUEUED; every other state, including null for no download, falls to the stopped text.
        val stateText = when {
            completed -> null
            state == Download.STATE_QUEUED && waitsForWifi -> R.string.library_offline_waiting_wifi_button
            state == Download.STATE_QUEUED -> R.string.library_offline_queued_button
            state == Download.STATE_DOWNLOADING || state == Download.STATE_RESTARTING -> R.string.library_offline_syncing_text
            else -> R.string.library_offline_stopped_text
        }
        // Completed rows hide the text; other rows set it and make it visible again, since a
        // recycled view may have hidden it.
        if (stateText == null) {
            binding.offlineVideoStateText.visibility = View.GONE
        } else {
            binding.offlineVideoStateText.setText(stateText)
            binding.offlineVideoStateText.visibility = View.VISIBLE
        }
    }
}
