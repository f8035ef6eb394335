/*
 * Pauses and resumes a player as system audio focus changes, and keeps a flag saying whether the
 * pause came from focus loss, so regaining focus only restarts playback that a loss stopped.
 * Events are ignored when the provided context yields no audio manager.
 */
package tv.vhx.video.playback

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import android.os.Handler
import android.os.Looper

class OnPlayerAudioFocusChangeListener(
    private val contextProvider: ContextProvider,
    private val playerInterface: PlayerControlInterface
) : OnAudioFocusChangeListener {

    companion object {
        const val CHECK_DELAY = 100L
    }

    /**
     * Starts true, so the first focus gain after creation resumes a stopped player even if no loss
     * was seen.
     */
    var wasPausedByAudioFocusLoss = true

    override fun onAudioFocusChange(focusChange: Int) {
        val audioManager = contextProvider.context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (audioManager == null) return
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (!playerInterface.isPlaying && wasPausedByAudioFocusLoss) {
                    dispatchAction { it.play() }
                    wasPausedByAudioFocusLoss = false
                }
            }
            // A short loss is checked again after the delay, and the player pauses only if the
            // phone is ringing or in a call at that moment.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> Handler(Looper.getMainLooper()).postDelayed({
                val mode = audioManager.mode
                if (mode == AudioManager.MODE_RINGTONE || mode == AudioManager.MODE_IN_CALL) {
                    if (playerInterface.isPlaying) {
                        playerInterface.pause()
                        wasPausedByAudioFocusLoss = true
                    }
                }
            }, CHECK_DELAY)
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (playerInterface.isPlaying) {
                    playerInterface.pause()
                    wasPausedByAudioFocusLoss = true
                }
            }
        }
    }

    private fun dispatchAction(block: (PlayerControlInterface) -> Unit) {
        (contextProvider.context as? Activity)?.run {
            runOnUiThread { block(playerInterface) }
        }
    }

    interface ContextProvider {
        val context : Context?
    }

}
