/*
 * Renders the video detail tabs as pages of a RecyclerView ListAdapter. The diff callback matches
 * items by tab subclass and compares their contents by state. Each tab's id serves as its view
 * type, which picks the page view. Binding pushes a state into that view. One
 * CommentsPagingAdapter is created per pager adapter and handed to the comments page on each bind.
 */
package tv.vhx.video

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.comment.CommentsPagingAdapter
import tv.vhx.comment.CommentsView
import tv.vhx.ui.StatefulView

class VideoPagerAdapter(
        commentsAdapterActionHandler: ((CommentsPagingAdapter.Action) -> Unit) = { }
) : ListAdapter<VideoDetailTab, VideoPagerAdapter.VideoPagerViewHolder>(
        object : DiffUtil.ItemCallback<VideoDetailTab>() {

            // Items count as the same whenever both are the same tab subclass, whatever their
            // state, so a change of state updates the page in place.
            override fun areItemsTheSame(oldItem: VideoDetailTab, newItem: VideoDetailTab): Boolean {
                return (oldItem is VideoDetailTab.PlaybackSettingsTab && newItem is VideoDetailTab.PlaybackSettingsTab) ||
                        (oldItem is VideoDetailTab.CommentsTab && newItem is VideoDetailTab.CommentsTab)
            }

            // Any mix of subclasses returns false, which DiffUtil only reaches for items already
            // judged different.
            override fun areContentsTheSame(oldItem: VideoDetailTab, newItem: VideoDetailTab): Boolean {
                return when {
                    oldItem is VideoDetailTab.PlaybackSettingsTab && newItem is VideoDetailTab.PlaybackSettingsTab -> {
                        oldItem.state == newItem.state
                    }
                    oldItem is VideoDetailTab.CommentsTab && newItem is VideoDetailTab.CommentsTab -> {
                        oldItem.state == newItem.state
                    }
                    else -> false
                }
            }
        }
) {

    class VideoPagerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // This is created once and reused on every bind, so the comments page keeps the same paging
    // adapter across rebinds. Callers reach it through getCommentsPagingAdapter to feed it data.
    private val commentsPagingAdapter = CommentsPagingAdapter(commentsAdapterActionHandler)

    fun getCommentsPagingAdapter() = commentsPagingAdapter

    override fun getItemViewType(position: Int) = getItem(position).id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoPagerViewHolder {
        val context = parent.context
        // Every view type other than COMMENTS, including PLAYBACK_SETTINGS, gets an
        // ItemContentView.
        val view: View = when (viewType) {
            VideoDetailTab.COMMENTS -> CommentsView(context)
            else -> ItemContentView(context)
        }

        return VideoPagerViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoPagerViewHolder, position: Int) {
        val item = getItem(position)
        // The as? casts skip binding when the holder's view is not of the type the item expects.
        when (item) {
            is VideoDetailTab.PlaybackSettingsTab -> {
                (holder.itemView as? ItemContentView)?.setState(item.state.itemContentViewState)
            }
            is VideoDetailTab.CommentsTab -> {
                // The comments page state joins the tab's state with a localized title and the
                // shared paging adapter.
                val state = CommentsView.State(
                        title = VHXApplication.getString(R.string.item_details_tabs_comments_text),

                        adapter = commentsPagingAdapter,
                        replyMode = item.state.replyMode,

                        isPosting = item.state.isPosting,
                        text = item.state.text,
                        hasPermissionToComment = item.state.hasPermissionToComment,

                        onAction = item.state.onAction
                )
                (holder.itemView as? CommentsView)?.setState(state)
            }
        }
    }
}
