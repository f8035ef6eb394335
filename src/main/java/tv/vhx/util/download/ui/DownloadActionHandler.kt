/*
 * Turns a download state code into a DLManager call followed by an optional caller callback.
 * resolveAction is the single entry point: it stops a download, starts one or removes one
 * depending on the code. A failure when starting is passed to the exception callback. Failures
 * when stopping or removing are not caught. The nested Builder gathers the callbacks and creates
 * the handler through the private constructor.
 */
package tv.vhx.util.download.ui

import tv.vhx.extension.debugLog
import tv.vhx.util.download.DLManager

class DownloadActionHandler private constructor(
    private val downloadedAction: ((videoId: Long) -> Unit)?,
    private val waitingConnectionAction: ((videoId: Long) -> Unit)?,
    private val downloadingAction: ((videoId: Long) -> Unit)?,
    private val notDownloadedAction: ((videoId: Long) -> Unit)?,
    private val dialogDismissAction: ((videoId: Long) -> Unit)?,
    private val exceptionHandler: ((e: Throwable) -> Unit)?
) {

    /**
     * notDownloadedAction runs only after DLManager.download returns. If the download call throws,
     * the callback is skipped and the exception reaches the catch in resolveAction.
     */
    private fun startDownload(videoId: Long) {
        DLManager.download(videoId)
        notDownloadedAction?.invoke(videoId)
    }

    /**
     * A state code with no branch, such as 6, falls through with no DLManager call and no
     * callback.
     */
    fun resolveAction(videoId: Long, state: Int?) {
        debugLog("[RESOLVING] Action for status:" + state)
        when (state) {
            0, 7, 2 -> {
                DLManager.stop(videoId)
                downloadingAction?.invoke(videoId)
            }
            // A null state is handled like codes 5, 1 and 4, so an item with no known state starts
            // downloading.
            null, 5, 1, 4 -> {
                try {
                    startDownload(videoId)
                } catch (e: Exception) {
                    exceptionHandler?.invoke(e)
                }
            }
            3 -> {
                DLManager.remove(videoId)
                downloadedAction?.invoke(videoId)
            }
        }
    }

    /**
     * Setters return the builder through apply so calls can be chained before build.
     */
    class Builder {
        private var downloadedAction: ((videoId: Long) -> Unit)? = null
        private var downloadingAction: ((videoId: Long) -> Unit)? = null
        private var pausedAction: ((videoId: Long) -> Unit)? = null
        private var waitingConnectionAction: ((videoId: Long) -> Unit)? = null
        private var dialogDismissAction: ((videoId: Long) -> Unit)? = null
        private var notDownloadedAction: ((videoId: Long) -> Unit)? = null
        private var exceptionHandler: ((e: Throwable) -> Unit)? = null


        fun setDialogDismissAction(callback: ((videoId: Long) -> Unit)?) = apply {
            dialogDismissAction = callback
        }

        fun setOnException(exceptionCallback: ((e: Throwable) -> Unit)?) = apply {
            exceptionHandler = exceptionCallback
        }

        /**
         * Arguments given here overwrite the builder's stored callbacks, and omitted arguments
         * store null. A later no-argument build() therefore reuses exactly these values.
         */
        fun build(
            downloadedAction: ((videoId: Long) -> Unit)? = null,
            waitingConnectionAction: ((videoId: Long) -> Unit)? = null,
            downloadingAction: ((videoId: Long) -> Unit)? = null,
            notDownloadedAction: ((videoId: Long) -> Unit)? = null
        ): DownloadActionHandler {
            pausedAction = pausedAction
            this.waitingConnectionAction = waitingConnectionAction
            this.downloadedAction = downloadedAction
            this.downloadingAction = downloadingAction
            this.notDownloadedAction = notDownloadedAction
            return DownloadActionHandler(
                downloadedAction,
                waitingConnectionAction,
                downloadingAction,
                notDownloadedAction,
                null,
                exceptionHandler
            )
        }

        /**
         * Uses only the stored fields. On a fresh builder, the downloaded, downloading,
         * not-downloaded and waiting callbacks are null until the argument build has run, so only
         * the exception callback from setOnException takes effect.
         */
        fun build() =
            DownloadActionHandler(
                downloadedAction,
                waitingConnectionAction,
                downloadingAction,
                notDownloadedAction,
                null,
                exceptionHandler
            )
    }
}
