/*
 * Describes the two pages of the video detail tab pager as a sealed class. Each tab carries a
 * fixed id, which the pager adapter uses as its view type, an icon from the floating tab library's
 * resources, and a value-compared state.
 */
package tv.vhx.video

import com.vimeo.android.floatingtablayout.FloatingTab
import com.vimeo.android.floatingtablayout.R
import tv.vhx.comment.CommentsView

sealed class VideoDetailTab : FloatingTab {

    companion object {
        /**
         * These constants double as the pager's view types.
         */
        const val PLAYBACK_SETTINGS = 0
        const val COMMENTS = 1
    }

    data class PlaybackSettingsTab(val state: State) : VideoDetailTab() {

        override val id = PLAYBACK_SETTINGS

        override val iconResId = R.drawable.ic_player_tab_up_next

        data class State(val itemContentViewState: ItemContentView.State)
    }

    data class CommentsTab(val state: State) : VideoDetailTab() {

        override val id = COMMENTS

        override val iconResId = R.drawable.ic_player_tab_comment

        /**
         * The onAction function value takes part in data class equality, and function values
         * compare by identity, so passing a new lambda makes two states unequal.
         */
        data class State(
            val hasPermissionToComment: Boolean,
            val isPosting: Boolean = false,
            val text: String = "",
            val replyMode: Boolean = false,
            val onAction: ((CommentsView.CommentsAction) -> Unit) = { }
        )
    }
}
