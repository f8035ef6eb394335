package tv.vhx.api.response

import com.google.gson.annotations.SerializedName
import tv.vhx.api.models.Pagination
import tv.vhx.api.models.video.comment.Comment
import tv.vhx.api.models.video.playstate.PlayState

/**
 * A page of comments or of a comment's replies.
 */
class CommentsPage(
    @SerializedName("comments")
    val comments: List<Comment> = emptyList(),
    @SerializedName("pagination")
    val pagination: Pagination = Pagination.empty
)

/**
 * The user's play states of the videos asked for.
 */
class PlayStatesResponse(
    @SerializedName("play_states")
    val playStates: List<PlayState> = emptyList()
)
