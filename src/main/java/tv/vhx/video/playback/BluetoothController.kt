/*
 * Owns a media session that receives media button events and hands each one to registered
 * handlers. initiateMediaSession must run before any events can arrive: it creates the session,
 * publishes the supported transport actions and marks the session active. Handlers join and leave
 * at any time, and releaseMediaSession ends the session.
 */
package tv.vhx.video.playback

import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.MediaSessionCompat.Callback
import android.support.v4.media.session.PlaybackStateCompat

class BluetoothController {

    private var mediaSessionCompat: MediaSessionCompat? = null

    /**
     * A set, so registering the same handler twice keeps one entry; iteration follows insertion
     * order.
     */
    private val callbacks = mutableSetOf<PlayerMediaSessionHandler>()

    private val internalCallback: Callback = object : Callback() {
        override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
            // Handlers are tried newest first, and the search stops at the first that returns
            // true; if none does, the default callback handling runs.
            val handled = callbacks.reversed().firstOrNull { it.onMediaButtonEvent(mediaButtonEvent) } != null
            return handled || super.onMediaButtonEvent(mediaButtonEvent)
        }
    }

    private var stateBuilder: PlaybackStateCompat.Builder? = null

    fun registerMediaSessionCallback(handler: PlayerMediaSessionHandler) {
        callbacks.add(handler)
    }

    fun unregisterMediaSessionCallback(handler: PlayerMediaSessionHandler) {
        callbacks.remove(handler)
    }

    fun initiateMediaSession(applicationContext: Context?) {
        // A null context leaves any earlier session and builder unchanged.
        applicationContext?.let {
            mediaSessionCompat = MediaSessionCompat(applicationContext, "MediaSessionCompat")

            stateBuilder = PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or
                    PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                )

            mediaSessionCompat?.apply {
                stateBuilder?.let { builder ->
                    setPlaybackState(builder.build())
                }
                setCallback(internalCallback)
                isActive = true
            }
        }
    }

    /**
     * Releases the media session.
     */
    fun releaseMediaSession() {
        mediaSessionCompat?.release()
    }

}
