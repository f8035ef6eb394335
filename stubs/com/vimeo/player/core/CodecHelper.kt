// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Build

/** What this device can decode, read from the platform's codec list. */
object CodecHelper {

    /** The device's video decoding limits, as sent with stream requests and support reports. */
    data class DeliveryParams(
        val model: String,
        val maxHeight: Int,
        val maxWidth: Int,
        val codecs: List<String>,
        val maxFps: Int,
        val osVersion: String,
    )

    private val videoMimeTypes = mapOf(
        "video/avc" to "avc",
        "video/hevc" to "hevc",
        "video/x-vnd.on2.vp9" to "vp9",
        "video/av01" to "av1",
    )

    fun inferDeliveryParams(): DeliveryParams {
        var maxHeight = 0
        var maxWidth = 0
        var maxFps = 0
        val codecs = linkedSetOf<String>()
        val infos: Array<MediaCodecInfo> = try {
            MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
        } catch (e: RuntimeException) {
            emptyArray()
        }
        for (info in infos) {
            if (info.isEncoder) continue
            for (type in info.supportedTypes) {
                val codec = videoMimeTypes[type.lowercase()] ?: continue
                val video = try {
                    info.getCapabilitiesForType(type).videoCapabilities
                } catch (e: IllegalArgumentException) {
                    null
                } ?: continue
                codecs += codec
                maxHeight = maxOf(maxHeight, video.supportedHeights.upper)
                maxWidth = maxOf(maxWidth, video.supportedWidths.upper)
                maxFps = maxOf(maxFps, video.supportedFrameRates.upper.toInt())
            }
        }
        return DeliveryParams(
            model = "${Build.MANUFACTURER} ${Build.MODEL}",
            maxHeight = maxHeight,
            maxWidth = maxWidth,
            codecs = codecs.toList(),
            maxFps = maxFps,
            osVersion = Build.VERSION.RELEASE ?: Build.VERSION.SDK_INT.toString(),
        )
    }
}
