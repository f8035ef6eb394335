/*
 * Gives a screen that holds a CommentsController and a Fragment one handler for the options of the
 * comment options sheet. The handler is private, so callers reach it through optionsListener as a
 * function reference. Copy puts the comment's content on the clipboard; Delete refreshes comments
 * on success or shows the failure reason; Report shows a toast when the controller calls back;
 * Block and Unblock first open a dialog and call the controller from its callback, then
 * updateBlockedUsers. Edit does nothing, and a null controller or fragment turns the options that
 * need it into no-ops.
 */
package tv.vhx.comment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.fragment.app.Fragment
import kotlin.reflect.KFunction
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.controllers.CommentsController
import tv.vhx.dialog.openBlockDialog
import tv.vhx.dialog.openUnblockDialog

interface CommentOptionsListener {
    val commentsController: CommentsController?
    val fragment: Fragment?

    fun refreshComments()
    fun updateBlockedUsers()

    private fun onCommentOption(commentOption: CommentOptionsBottomSheetDialog.CommentOption) {
        when (commentOption) {
            is CommentOptionsBottomSheetDialog.CommentOption.Copy -> {
                val commentText = commentOption.comment.content
                // "Comment" is only the clip's label; the copied text is the comment content.
                val clip = ClipData.newPlainText("Comment", commentText)
                val clipboard =
                    VHXApplication.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(clip)
            }
            is CommentOptionsBottomSheetDialog.CommentOption.Delete -> {
                commentsController?.delete(commentOption.comment) { result ->
                    if (result == CommentsController.Result.Success) {
                        refreshComments()
                    } else (result as? CommentsController.Result.Failed)?.let {
                        VHXApplication.showToast(it.reason)
                    }
                }
            }
            is CommentOptionsBottomSheetDialog.CommentOption.Edit -> {
            }
            is CommentOptionsBottomSheetDialog.CommentOption.Report -> {
                commentsController?.report(commentOption.comment) {
                    VHXApplication.showToast(R.string.item_details_comments_report_sent_text)
                }
            }
            is CommentOptionsBottomSheetDialog.CommentOption.BlockUser -> {
                // The fragment hosts the dialog; block runs only from the dialog's callback, so
                // without a fragment nothing is blocked.
                fragment?.openBlockDialog(commentOption.comment.userName) {
                    commentsController?.block(commentOption.comment) {
                        updateBlockedUsers()
                    }
                }
            }
            is CommentOptionsBottomSheetDialog.CommentOption.UnblockUser -> {
                fragment?.openUnblockDialog(commentOption.comment.userName) {
                    commentsController?.unblock(commentOption.comment) {
                        updateBlockedUsers()
                    }
                }
            }
        }
    }

    /**
     * Typed as KFunction<Unit>, so the parameter is not in the type; it has to be invoked with
     * call and one CommentOption argument.
     */
    val optionsListener: KFunction<Unit>
        get() = this::onCommentOption
}
