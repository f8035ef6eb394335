package tv.vhx.video.playback

import com.vimeo.player.core.VimeoVideoPlayer

/**
 * The little of a player that audio focus and media buttons need.
 */
interface PlayerControlInterface {

    val isPlaying: Boolean

    fun play()

    fun pause()

    object Factory {
        fun from(player: VimeoVideoPlayer): PlayerControlInterface = object : PlayerControlInterface {
            override val isPlaying: Boolean
                get() = player.isPlaying

            override fun play() = player.play()

            override fun pause() = player.pause()
        }
    }
}
