/*
 * Requests long-held audio focus, by default for one shared listener that pauses and resumes the
 * app's player. The request form depends on the platform level, and nothing happens when no audio
 * manager can be obtained.
 */
package tv.vhx.video.playback

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import android.os.Build
import tv.vhx.VHXApplication

object AudioFocusHandler {

    private val onAudioFocusListener =
        OnPlayerAudioFocusChangeListener(
            contextProvider = object : OnPlayerAudioFocusChangeListener.ContextProvider {
                override val context: Context?
                    get() = VHXApplication.context
            },
            playerInterface = PlayerControlInterface.Factory.from(VHXApplication.player)
        )

    /**
     * Callers may pass their own listener; otherwise the shared one built when the object is first
     * used is reused.
     */
    fun requestAudioFocus(listener: OnAudioFocusChangeListener = onAudioFocusListener) {
        val audioManager = VHXApplication.context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (audioManager == null) return

        // Android O and later need an AudioFocusRequest; older levels use the stream-based call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(listener)
                .build()
            audioManager.requestAudioFocus(request)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

}
