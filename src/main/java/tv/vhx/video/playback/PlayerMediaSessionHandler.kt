package tv.vhx.video.playback

import android.content.Intent
import android.view.KeyEvent

/**
 * Media button events (headset, Bluetooth) for the player: play, pause and play/pause keys act on
 * the player; other keys are left to the next handler.
 */
open class PlayerMediaSessionHandler(private val player: PlayerControlInterface) {

    open fun onMediaButtonEvent(intent: Intent): Boolean {
        @Suppress("DEPRECATION")
        val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return false
        if (event.action != KeyEvent.ACTION_DOWN) {
            // The key's release belongs to the press that was handled.
            return event.keyCode in HANDLED_KEYS
        }
        return when (event.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                if (!player.isPlaying) player.play()
                true
            }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                if (player.isPlaying) player.pause()
                true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> {
                if (player.isPlaying) player.pause() else player.play()
                true
            }
            else -> false
        }
    }

    private companion object {
        val HANDLED_KEYS = setOf(
            KeyEvent.KEYCODE_MEDIA_PLAY,
            KeyEvent.KEYCODE_MEDIA_PAUSE,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_HEADSETHOOK
        )
    }
}
