/*
 * Models a subtitle track read from JSON through Gson and used as a player TextTrack, along with
 * its offline download state. The copy constructor adapts any other TextTrack and replaces a null
 * URL or language with an empty string. The local path stays hidden until downloadStatus is
 * STATUS_DOWNLOADED, and completed follows from that.
 */
package tv.vhx.api.models.video

import com.google.android.exoplayer2.Format
import com.google.gson.annotations.SerializedName
import com.vimeo.player.core.TextTrack
import com.vimeo.player.core.createFormat

data class ApiTextTrack(
    @SerializedName("vtt_url") override val remoteUrl: String,
    @SerializedName("label") override val label: String = "",
    @SerializedName("lang") override val languageCode: String = "",
    @SerializedName("type") override val type: TextTrack.Type? = null,
    var videoId: Long = -1L,
) : TextTrack {

    constructor(textTrack: TextTrack, videoId: Long) : this(
        remoteUrl = textTrack.remoteUrl ?: "",
        label = textTrack.label,
        languageCode = textTrack.languageCode ?: "",
        type = textTrack.type,
        videoId = videoId,
    )

    var downloadStatus: Int = STATUS_QUEUED

    // The local file is only exposed once the download has finished.
    override var localUrl: String? = null
        get() = if (downloadStatus == STATUS_DOWNLOADED) field else null

    val completed: Boolean
        get() = localUrl != null

    override var sampleMimeType: TextTrack.MimeType = TextTrack.MimeType.VTT

    /**
     * Built once on first access and cached from then on.
     */
    override val format: Format by lazy {
        createFormat()
    }

    /**
     * The remote URL serves as identity, so two tracks with the same vtt_url share an id.
     */
    override val id: String
        get() = remoteUrl

    companion object {
        const val STATUS_QUEUED = 0
        const val STATUS_DOWNLOADING = 1
        const val STATUS_DOWNLOADED = 2
    }
}
