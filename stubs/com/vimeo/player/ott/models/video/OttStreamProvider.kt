// Stand-in for the maker's player SDK (com.vimeo.player.ott.models.video), written from this app's callers only.
package com.vimeo.player.ott.models.video

import com.vimeo.player.core.Stream
import com.vimeo.player.core.StreamProvider
import com.vimeo.player.core.TextTrack
import com.vimeo.player.ott.api.OttClient
import com.vimeo.player.ott.models.response.DeliveryResponse

/** Gets a catalogue video's stream and text tracks through the OTT client (the video's files). */
class OttStreamProvider(val videoId: Long) : StreamProvider {

    @Volatile
    private var delivery: DeliveryResponse? = null

    private fun delivery(maxVideoHeight: Int = Int.MAX_VALUE): DeliveryResponse = delivery
        ?: OttClient.getInstance().getDeliveryBlocking(
            videoId,
            minOf(maxVideoHeight, if (forceSdQuality) SD_MAX_HEIGHT else Int.MAX_VALUE).takeIf { it != Int.MAX_VALUE },
        ).also { delivery = it }

    override fun getStream(maxVideoHeight: Int): Stream = delivery(maxVideoHeight).pickStream()
        ?: throw IllegalStateException("No playable stream for video $videoId")

    override fun getTextTracks(): List<TextTrack> = delivery().textTracks.orEmpty()

    companion object {
        /** The tallest picture asked for when [forceSdQuality] is set. */
        const val SD_MAX_HEIGHT = 480

        /** Ask for standard definition only (set after playback of a high definition stream failed). */
        @JvmStatic
        var forceSdQuality: Boolean = false
    }
}
