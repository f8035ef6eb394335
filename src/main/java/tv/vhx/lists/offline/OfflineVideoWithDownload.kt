package tv.vhx.lists.offline

import tv.vhx.api.models.video.OfflineVideo

/**
 * An offline video with the state of its download: state is a Download.STATE_* code (null without
 * a download), requirementsNotMet the download requirements the device lacks now.
 */
data class OfflineVideoWithDownload(
    val video: OfflineVideo,
    val state: Int?,
    val percentDownloaded: Float,
    val requirementsNotMet: Int,
    val completed: Boolean
)
