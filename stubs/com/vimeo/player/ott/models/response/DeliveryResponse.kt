// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.response), written from this app's callers only.
package com.vimeo.player.ott.models.response

import com.google.android.exoplayer2.Format
import com.google.gson.annotations.SerializedName
import com.vimeo.player.core.Stream
import com.vimeo.player.core.TextTrack
import com.vimeo.player.core.createFormat

/** The delivery answer for one video: its streams and text tracks. */
class DeliveryResponse(
    val streams: List<Stream>? = null,
    val textTracks: List<DeliveryTextTrack>? = null,
) {

    /** The stream to play: the first one with a URL, skipping DASH streams when [forceIgnoreDash] is set. */
    fun pickStream(): Stream? = streams.orEmpty()
        .filter { !forceIgnoreDash || !it.method.equals("dash", ignoreCase = true) }
        .firstOrNull { it.url != null }

    /** A text track as the delivery answer lists it. */
    class DeliveryTextTrack(
        @SerializedName(value = "vtt_url", alternate = ["url"]) override val remoteUrl: String? = null,
        @SerializedName("label") override val label: String = "",
        @SerializedName("lang") override val languageCode: String? = null,
        @SerializedName("type") override val type: TextTrack.Type? = null,
    ) : TextTrack {
        override val id: String get() = remoteUrl.orEmpty()
        override var localUrl: String? = null
        override var sampleMimeType: TextTrack.MimeType = TextTrack.MimeType.VTT
        override val format: Format get() = createFormat()
    }

    companion object {
        /** QA setting: never pick a DASH stream. */
        @JvmStatic
        var forceIgnoreDash: Boolean = false
    }
}
