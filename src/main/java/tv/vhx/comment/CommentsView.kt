/*
 * Shows a full-screen comments panel that is driven by repeated render calls, each taking a State
 * snapshot. Each call rebinds the close button and the nested comment box to the new state's
 * onAction callback. Comment box events are translated into CommentsAction values. The paging
 * adapter is wrapped in a ConcatAdapter with two load-state footers, and that wrapping happens
 * only when a different adapter instance arrives. Pull-to-refresh finds the current paging adapter
 * back inside the ConcatAdapter and refreshes it.
 */
package tv.vhx.comment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import tv.vhx.R
import tv.vhx.ui.StatefulView
import tv.vhx.util.adapters.pagination.DefaultLoadStateAdapter

class CommentsView: FrameLayout, StatefulView<CommentsView.State> {

    /**
     * Immutable snapshot passed to render. With the defaults, the comment box is visible, the user
     * has no permission to comment, nothing is posting, the text is empty and actions are ignored.
     */
    data class State(
        val title: String,
        val adapter: CommentsPagingAdapter,
        val replyMode: Boolean = false,
        val isCommentBoxVisible: Boolean = true,
        val hasPermissionToComment: Boolean = false,
        val isPosting: Boolean = false,
        val text: String = "",
        val onAction: (CommentsAction) -> Unit = {},
    )

    /**
     * Events sent to State.onAction. RequestPermission carries a callback for the caller to run
     * once permission is granted.
     */
    sealed class CommentsAction {
        object Dismiss : CommentsAction()
        class Post(val content: String) : CommentsAction()
        class RequestPermission(val onPermissionGranted: () -> Unit) : CommentsAction()
    }

    private var actionHandler: (CommentsAction)->Unit = {}

    private lateinit var refreshLayout: SwipeRefreshLayout
    private val titleLabel: TextView
    private val closeButton: ImageView
    private val commentBox: CommentBox
    private lateinit var commentsList: RecyclerView

    /**
     * @suppress
     */
    constructor(context: Context) : super(context) {
        // Inflating into this view must happen before the lookups below. Each lookup uses !!, so
        // the constructor throws if the layout lacks one of these ids.
        View.inflate(context, R.layout.comments_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        refreshLayout = findViewById(R.id.refresh_layout)!!
        titleLabel = findViewById(R.id.comments_title)!!
        closeButton = findViewById(R.id.comments_close_button)!!
        commentBox = findViewById(R.id.comment_box)!!
        commentsList = findViewById(R.id.comment_list)!!

        // Before the first render installs an adapter, the lookup returns null, so a swipe does
        // nothing.
        refreshLayout.setOnRefreshListener {
            getInternalAttachedAdapter()?.refresh()
        }
    }

    /**
     * @suppress
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.comments_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        refreshLayout = findViewById(R.id.refresh_layout)!!
        titleLabel = findViewById(R.id.comments_title)!!
        closeButton = findViewById(R.id.comments_close_button)!!
        commentBox = findViewById(R.id.comment_box)!!
        commentsList = findViewById(R.id.comment_list)!!

        refreshLayout.setOnRefreshListener {
            getInternalAttachedAdapter()?.refresh()
        }
    }

    /**
     * @suppress
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.comments_view, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        refreshLayout = findViewById(R.id.refresh_layout)!!
        titleLabel = findViewById(R.id.comments_title)!!
        closeButton = findViewById(R.id.comments_close_button)!!
        commentBox = findViewById(R.id.comment_box)!!
        commentsList = findViewById(R.id.comment_list)!!

        refreshLayout.setOnRefreshListener {
            getInternalAttachedAdapter()?.refresh()
        }
    }

    override fun render(state: State) {
        titleLabel.text = state.title

        // The listener is replaced on every render so that it calls the latest state's onAction
        // rather than an old one.
        closeButton.setOnClickListener {
            state.onAction(CommentsAction.Dismiss)
        }
        closeButton.visibility = when (state.replyMode) {
            true -> VISIBLE
            else -> GONE
        }

        setupCommentBox(state)

        actionHandler = state.onAction

        // Setup runs only for a new adapter. Re-rendering with the same adapter keeps the existing
        // ConcatAdapter. It also avoids adding another load-state listener and data observer in
        // setupAdapter.
        if (getInternalAttachedAdapter() != state.adapter) {
            setupAdapter(state.adapter)
        }
    }

    private fun setupCommentBox(state: State) {
        // Each CommentBox action maps one-to-one to a CommentsAction, passing the content or the
        // permission callback through unchanged.
        commentBox.setState(
            CommentBox.State(
                state.isCommentBoxVisible,
                state.text,
                state.hasPermissionToComment,
                state.replyMode,
                state.isPosting,
                { action->
                    when (action) {
                        is CommentBox.CommentBoxAction.Post -> {
                            state.onAction(CommentsAction.Post(action.content))
                        }
                        is CommentBox.CommentBoxAction.RequestPermission -> {
                            state.onAction(CommentsAction.RequestPermission(action.onPermissionGranted))
                        }
                    }
                }
            )
        )
    }

    private fun setupAdapter(adapter: CommentsPagingAdapter) {
        val refreshLoadStateAdapter = DefaultLoadStateAdapter()
        val appendLoadStateAdapter = DefaultLoadStateAdapter()

        // Append state always goes to the bottom footer. Refresh state takes one of two paths.
        // While the swipe spinner shows, refresh state only controls the spinner. For example,
        // Loading keeps the spinner on, and NotLoading turns it off. After that, later refresh
        // states go to the inline footer instead.
        adapter.addLoadStateListener {
            appendLoadStateAdapter.loadState = it.append

            if (refreshLayout.isRefreshing) { // Only handle the refresh when we are already refreshing.
                refreshLayout.isRefreshing = it.refresh is LoadState.Loading
            }
            else {
                refreshLoadStateAdapter.loadState = it.refresh
            }
        }

        // Order matters here: comments come first, then the refresh indicator, then the append
        // indicator at the very end.
        commentsList.adapter = ConcatAdapter(adapter, refreshLoadStateAdapter, appendLoadStateAdapter)

        // The paging adapter is first in the ConcatAdapter, so its positions match the list's
        // positions. A single item inserted at 0, such as one newly prepended comment, scrolls the
        // list to the top. Inserting two or more items at once does not scroll.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart == 0 && itemCount == 1) {
                    commentsList.scrollToPosition(0);
                }
            }
        })
    }

    /**
     * Returns null when the list has no adapter, when its adapter is not a ConcatAdapter, or when
     * none of the inner adapters is a CommentsPagingAdapter.
     */
    private fun getInternalAttachedAdapter(): CommentsPagingAdapter? {
        return (commentsList.adapter as? ConcatAdapter)
            ?.adapters
            ?.find { it is CommentsPagingAdapter } as? CommentsPagingAdapter
    }
}
