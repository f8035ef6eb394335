// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.util.MimeTypes
import com.google.gson.annotations.SerializedName

/** A subtitle or caption track of a video. */
interface TextTrack {
    val id: String
    val remoteUrl: String?
    val label: String
    val languageCode: String?
    val type: Type?
    var localUrl: String?
    var sampleMimeType: MimeType
    val format: Format

    /** Captions (for the deaf and hard of hearing) as opposed to plain subtitles. */
    val isClosedCaption: Boolean get() = type == Type.CAPTION

    val isVtt: Boolean get() = sampleMimeType == MimeType.VTT

    enum class Type(val value: String) {
        @SerializedName("subtitles") SUBTITLES("subtitles"),
        @SerializedName("captions") CAPTION("captions"),
    }

    enum class MimeType(val value: String) {
        VTT(MimeTypes.TEXT_VTT),
        SRT(MimeTypes.APPLICATION_SUBRIP),
        EMBEDDED(MimeTypes.TEXT_UNKNOWN),
    }
}

/** The ExoPlayer format that describes this track. */
fun TextTrack.createFormat(): Format = Format.Builder()
    .setId(id)
    .setSampleMimeType(sampleMimeType.value)
    .setLanguage(languageCode)
    .setLabel(label)
    .setRoleFlags(if (isClosedCaption) C.ROLE_FLAG_CAPTION else C.ROLE_FLAG_SUBTITLE)
    .build()
