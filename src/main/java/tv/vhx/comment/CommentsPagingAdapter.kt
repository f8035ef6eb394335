/*
 * Shows pages of comments from a PagingDataAdapter and turns taps into Action values sent to
 * actionHandler, which does nothing by default. DIFF_CALLBACK treats two comments as the same row
 * when their ids match, and redraws the row when the comments are not equal. Each bind checks the
 * preferences' blocked list, replacing a blocked author's name and text with placeholder strings,
 * and picks the replies label from the reply count. A change to the blocked list appears only on
 * rows that are bound again.
 */
package tv.vhx.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.video.comment.Comment
import tv.vhx.util.imaging.loadImage

/**
 * The comments of a video (or the replies to a comment): author, avatar, text and the number of
 * replies. Tapping a comment's replies count opens its replies; a long press (or the options
 * anchor) opens its options.
 */
class CommentsPagingAdapter(
    private val actionHandler: (Action) -> Unit = {}
) : PagingDataAdapter<Comment, CommentsPagingAdapter.CommentViewHolder>(DIFF_CALLBACK) {

    // Each action carries the comment whose row was tapped, so the handler needs no position
    // lookup.
    sealed class Action(val comment: Comment) {
        /** Show the replies to the comment (and reply to it). */
        class ShowReplies(comment: Comment) : Action(comment)

        /** Show what can be done with the comment (copy, delete, report, block...). */
        class ShowOptions(comment: Comment) : Action(comment)
    }

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Comment>() {
            // Matching by id lets an edited comment keep its row; areContentsTheSame then decides
            // whether the row is redrawn.
            override fun areItemsTheSame(oldItem: Comment, newItem: Comment) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Comment, newItem: Comment) = oldItem == newItem
        }
    }

    class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView? = view.findViewById(R.id.comment_avatar)
        val user: TextView? = view.findViewById(R.id.comment_user)
        val body: TextView? = view.findViewById(R.id.comment_body)
        val repliesCount: TextView? = view.findViewById(R.id.comments_amount)
        val anchor: View? = view.findViewById(R.id.comment_anchor)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder =
        CommentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.comment_layout, parent, false))

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        // getItem returns null for a placeholder whose page is not loaded yet, and such a row is
        // left unbound.
        val comment = getItem(position) ?: return
        val context = holder.itemView.context
        // Read on every bind, so rows bound after a block or unblock show the new state.
        val blocked = VHXApplication.preferences.isUserBlocked(comment.userId)

        holder.user?.text = if (blocked) context.getString(R.string.item_details_comments_blocked_user) else comment.userName
        holder.body?.text = if (blocked) context.getString(R.string.item_details_comments_blocked_comment) else comment.content
        // Prefers the small avatar and falls back to the medium one when small is null.
        holder.avatar?.loadImage(comment.avatar.small ?: comment.avatar.medium)
        holder.repliesCount?.apply {
            val replies = comment.numberOfReplies
            // Example: 0 replies shows the reply button text, 1 uses the singular string with 1,
            // and 7 uses the plural string with 7.
            text = when (replies) {
                0 -> context.getString(R.string.item_details_comments_reply_button)
                1 -> context.getString(R.string.item_details_comments_replies_count_text, replies)
                else -> context.getString(R.string.item_details_comments_replies_count_plural_text, replies)
            }
            setOnClickListener { actionHandler(Action.ShowReplies(comment)) }
        }
        holder.anchor?.setOnClickListener { actionHandler(Action.ShowOptions(comment)) }
        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener {
            actionHandler(Action.ShowOptions(comment))
            true
        }
    }
}
