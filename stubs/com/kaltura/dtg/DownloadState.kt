// Stand-in for the Kaltura download-to-go library's download states (com.kaltura.dtg, not served here), written from this app's callers only.
package com.kaltura.dtg

/** The states of a download, from created to done. */
enum class DownloadState {
    NEW,
    INFO_LOADED,
    IN_PROGRESS,
    PAUSED,
    COMPLETED,
    FAILED,
}
