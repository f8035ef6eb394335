package tv.vhx.api.models.video.comment

import tv.vhx.VHXApplication

/**
 * Whether the signed-in user wrote this comment.
 */
val Comment.postedByAuthenticatedUser: Boolean
    get() = VHXApplication.preferences.userId?.let { it == userId } ?: false
