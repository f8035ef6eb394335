/*
 * Downloads one subtitle track into app-specific external storage and records its state on the
 * ApiTextTrack through offlineContentApi. Creating the object marks the track as downloading
 * (status 1). onResponse then writes the HTTP body to the file and either saves the local path
 * with status 2 or resets the track to status 0 through enqueueForRetry.
 */
package tv.vhx.util.download

import android.os.Environment
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Response
import tv.vhx.VHXApplication
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.video.ApiTextTrack

class ApiTextTrackDownloadCallback(private val apiTextTrack: ApiTextTrack) {
    private val dest: File

    init {
        val dir = VHXApplication.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        dir?.mkdirs()
        // The name depends only on the remoteUrl hash and format, so the same URL always maps to
        // the same file and a new download overwrites it.
        dest = File(dir, getFilename(apiTextTrack))

        // 1: downloading
        apiTextTrack.downloadStatus = 1
        VimeoOTTApiClient.offlineContentApi.save(apiTextTrack)
    }

    @Throws(IOException::class)
    fun onResponse(response: Response) {
        // Only 200 and 201 count as success; any other code queues the track again.
        if (response.code == 200 || response.code == 201) {
            var inputStream: InputStream? = null
            var e: Throwable? = null
            // An Exception during the copy queues a retry. Other Throwables are kept in e and
            // rethrown after the input stream is closed.
            try {
                try {
                    inputStream = response.body?.byteStream()
                    val buffer = ByteArray(4096)

                    val contentLength = response.body?.contentLength()
                    val os = SentryFileOutputStream.Factory.create(FileOutputStream(dest), dest)

                    var length = 0L
                    os.use {
                        var read = inputStream?.read(buffer) ?: -1
                        while (read != -1) {
                            os.write(buffer, 0, read)
                            length += read
                            read = inputStream?.read(buffer) ?: -1
                        }

                        os.flush()
                    }
                    // Only mark as downloaded when the whole body was written, or when its length is unknown
                    if (contentLength != null && (contentLength == -1L || length == contentLength)) {
                        apiTextTrack.localUrl = dest.absolutePath
                        // 2: downloaded
                        apiTextTrack.downloadStatus = 2
                        VimeoOTTApiClient.offlineContentApi.save(apiTextTrack)
                    } else {
                        enqueueForRetry()
                    }
                }
                catch (e: Exception) {
                    enqueueForRetry()
                }
            }
            catch (innerE: Throwable) {
                e = innerE
            }
            finally {
                inputStream?.close()
                if (e != null) {
                    throw(e)
                }
            }
        }
        else {
            enqueueForRetry()
        }
    }

    fun enqueueForRetry() {
        // 0: queued
        apiTextTrack.downloadStatus = 0
        VimeoOTTApiClient.offlineContentApi.save(apiTextTrack)
    }

    private fun getFilename(apiTextTrack: ApiTextTrack): String {
        // Example: a VTT track becomes "<hash>.vtt"; a negative hash puts a minus sign at the
        // start of the name.
        return if (apiTextTrack.isVtt) "${apiTextTrack.remoteUrl.hashCode()}.vtt"
        else "${apiTextTrack.remoteUrl.hashCode()}.srt"
    }
}
