/*
 * Drives comment actions for one video, at top level or, when a parent comment is given, inside
 * that comment's reply thread. Paging, posting, reporting and deleting share one API client built
 * from the video. Posting, reporting and deleting run in the supplied coroutine scope and answer
 * through a callback with a Result. Blocking and unblocking only change local preferences and
 * answer at once.
 */
package tv.vhx.controllers

import com.vimeo.player.ott.models.video.OttVideo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import retrofit2.HttpException
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.AnalyticsItemType
import tv.vhx.api.analytics.PlatformEventType
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.video.comment.Comment
import tv.vhx.api.models.video.comment.postedByAuthenticatedUser
import tv.vhx.comment.CommentsPagingSource
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.connectivity.NetworkHelper

class CommentsController(val itemContext: ItemContext<OttVideo>,
                         private val parentComment: Comment? = null,
                         private val scope: CoroutineScope) {

    /**
     * Built once from the video. Every network call here and the paging source use this same
     * client.
     */
    private val itemCommentsApiClient: VimeoOTTApiClient.ItemCommentsApiClient = VimeoOTTApiClient.ItemCommentsApiClient(itemContext.item)

    /**
     * This is the outcome handed to callbacks. NeedPermission is only produced when a post fails
     * with HTTP 403.
     */
    sealed class Result {
        object Success: Result()
        object NeedPermission: Result()
        class Failed(val reason: String): Result()
    }

    /**
     * It passes the same parent comment, so the paging source is scoped the same way as this
     * controller.
     */
    fun createPagingSource(): CommentsPagingSource = CommentsPagingSource(itemCommentsApiClient, parentComment)

    fun post(content: String, callback: (Result) -> Unit) {
        scope.launch {
            // A reply goes through the parent comment's endpoint, and anything else is a top-level
            // post. await suspends until the call finishes and rethrows its error here.
            try {
                (parentComment?.let { itemCommentsApiClient.comment(it).post(content) } ?: itemCommentsApiClient.post(content))
                        .await()

                // Analytics is sent only after the post succeeded, before the callback runs.
                AnalyticsClient.sendEvent(
                        PlatformEventType.VIDEO_COMMENT,
                        itemId = itemContext.item.id,
                        itemType = AnalyticsItemType.Video,
                        contextParent = itemContext.parent,
                        videoTitle = itemContext.item.title
                )

                callback(Result.Success)
            } catch (ex: Exception) {
                // For example, a 403 yields NeedPermission. A 500 with network available yields
                // the connection-issue message, and any exception that is not an HttpException
                // yields the generic post-failed message.
                val result = if (ex is HttpException && ex.code() == 403) {
                    Result.NeedPermission
                } else if (ex is HttpException) {
                    // A non-403 HTTP error is worded by whether the device has network right now.
                    val error = if (NetworkHelper.isNetworkAvailable(VHXApplication.context)) {
                        R.string.general_errors_connection_issue_message_error
                    } else {
                        R.string.general_no_connection_error
                    }
                    Result.Failed(VHXApplication.getString(error))
                } else {
                    Result.Failed(VHXApplication.getString(R.string.item_details_comments_post_comment_failed_message_error))
                }

                callback(result)
            }
        }
    }

    fun report(comment: Comment, callback: (Result) -> Unit) {
        scope.launch {
            try {
                itemCommentsApiClient.comment(comment).report()
                callback(Result.Success)
            } catch (ex: Exception) {
                // The exception's message goes through unchanged, or an empty string if it has
                // none.
                callback(Result.Failed(ex.message ?: ""))
            }
        }
    }

    fun block(comment: Comment, callback: (Result) -> Unit) {
        // The block is stored locally by the commenter's user id, so it covers every comment from
        // that user. No network call is made, and Success always follows.
        VHXApplication.preferences.blockUser(comment.userId)
        callback(Result.Success)
    }

    fun unblock(comment: Comment, callback: (Result) -> Unit) {
        VHXApplication.preferences.unblockUser(comment.userId)
        callback(Result.Success)
    }

    fun delete(comment: Comment, callback: (Result) -> Unit) {
        // If the comment is not the signed-in user's, nothing runs and the callback is never
        // called.
        if (comment.postedByAuthenticatedUser) {
            scope.launch {
                try {
                    itemCommentsApiClient
                            .comment(comment).delete()
                            .await()

                    callback(Result.Success)
                } catch (ex: Exception) {
                    val message = VHXApplication.getString(R.string.item_details_comments_delete_comment_failed_message_error)
                    callback(Result.Failed(message))
                }
            }
        }
    }
}
