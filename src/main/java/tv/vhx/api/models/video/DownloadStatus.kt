/*
 * Gives download states integer codes, powers of two except NONE at -1, and converts from codes or
 * from Kaltura download states.
 */
package tv.vhx.api.models.video

import com.kaltura.dtg.DownloadState

@Deprecated("Use com.google.android.exoplayer2.offline.Download states instead")
enum class DownloadStatus(val code: Int) {
    NONE(-1),
    QUEUED(0),
    STARTING(1),
    IN_PROGRESS(2),
    PAUSED(4),
    COMPLETED(8),
    FAILED(16),
    STOPPED(32),
    WAITING_CONNECTION(64);

    companion object {
        /**
         * Returns null for a code with no entry, such as 3.
         */
        fun fromCode(code: Int): DownloadStatus? {
            values().firstOrNull {
                it.code == code
            }?.let {
                return it
            }
            return null
        }

        /**
         * INFO_LOADED counts as STARTING, and NONE, STOPPED and WAITING_CONNECTION are never
         * produced by this conversion.
         */
        fun from(downloadState: DownloadState): DownloadStatus {
            return when (downloadState) {
                DownloadState.NEW -> QUEUED
                DownloadState.INFO_LOADED -> STARTING
                DownloadState.IN_PROGRESS -> IN_PROGRESS
                DownloadState.PAUSED -> PAUSED
                DownloadState.COMPLETED -> COMPLETED
                DownloadState.FAILED -> FAILED
            }
        }
    }
}
