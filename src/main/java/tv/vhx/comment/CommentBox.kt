/*
 * Renders a comment input from a State and reports user actions back through that state's
 * onAction. render stores the latest state, which the click and focus listeners read, so before
 * the first render they do nothing. Sending posts the trimmed text and empties the input, while
 * updateText keeps a character count against a 1000-character limit and enables send only for
 * non-blank text within it. Without permission, focus or a tap asks for permission, and the grant
 * callback makes the input focusable and focuses it.
 */
package tv.vhx.comment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.databinding.CommentBoxLayoutBinding
import tv.vhx.extension.toHtml
import tv.vhx.ui.StatefulView

/**
 * The box under the comments where a comment (or a reply) is written and sent. Without the
 * permission to comment, a tap on the box asks for it (sign in or subscribe) instead.
 */
class CommentBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), StatefulView<CommentBox.State> {

    /**
     * Describes the whole box for one render; text only seeds an empty input and is not updated as
     * the user types.
     */
    data class State(
        val isVisible: Boolean,
        val text: String,
        val hasPermissionToComment: Boolean,
        val replyMode: Boolean,
        val isPosting: Boolean,
        val onAction: (CommentBoxAction) -> Unit
    )

    sealed class CommentBoxAction {
        class Post(val content: String) : CommentBoxAction()
        class RequestPermission(val onPermissionGranted: () -> Unit) : CommentBoxAction()
    }

    private val binding = CommentBoxLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private var state: State? = null

    init {
        // Every edit updates the count and the send button.
        binding.commentBoxInput.doAfterTextChanged { binding.updateText(it?.toString().orEmpty()) }
        binding.sendButton.setOnClickListener {
            // Posts before clearing, because clearing fires the text watcher, which then disables
            // send for the now empty input.
            state?.onAction?.invoke(CommentBoxAction.Post(binding.commentBoxInput.text.toString().trim()))
            // Cleared as it is sent: the pager may show the page again in another box, which must not hold it either.
            binding.commentBoxInput.text = null
        }
        binding.commentBoxInput.setOnFocusChangeListener { _, hasFocus ->
            val state = state ?: return@setOnFocusChangeListener
            // Render keeps the input out of touch focus without permission, so the click listener
            // below also asks on a plain tap.
            if (hasFocus && !state.hasPermissionToComment) requestPermission(state)
        }
        binding.commentBoxInput.setOnClickListener {
            val state = state ?: return@setOnClickListener
            if (!state.hasPermissionToComment) requestPermission(state)
        }
        // Starts with send disabled and the count hidden, as empty content is blank.
        binding.updateText("")
    }

    override fun render(state: State) {
        this.state = state

        isVisible = state.isVisible
        binding.commentBoxInput.setHint(
            when {
                // Order matters: not being logged in is checked before missing subscription, and
                // the reply hint shows only with permission.
                !state.hasPermissionToComment && !VHXApplication.preferences.isLoggedIn -> R.string.item_details_comments_not_authenticated_placeholder_text
                !state.hasPermissionToComment -> R.string.item_details_comments_not_subscribed_placeholder_text
                state.replyMode -> R.string.item_details_comments_add_reply_placeholder_text
                else -> R.string.item_details_comments_add_comment_placeholder_text
            }
        )
        // While posting, the input is locked and the progress bar takes the send button's place.
        binding.commentBoxInput.isEnabled = !state.isPosting
        binding.commentBoxInput.isFocusableInTouchMode = state.hasPermissionToComment
        binding.sendProgressBar.isVisible = state.isPosting
        binding.sendButton.isVisible = !state.isPosting
        // Fills the input only when it is empty and not posting, so a render never overwrites what
        // the user is typing.
        if (!state.isPosting && binding.commentBoxInput.text.isNullOrEmpty() && state.text.isNotEmpty()) {
            binding.commentBoxInput.setText(state.text)
        }
        // Runs even when the text did not change, so the send button matches the current input
        // after each render.
        binding.updateText(binding.commentBoxInput.text.toString())
    }

    private fun requestPermission(state: State) {
        state.onAction(CommentBoxAction.RequestPermission {
            // Restores the touch focus render withheld; the next render without permission takes
            // it away again.
            binding.commentBoxInput.isFocusableInTouchMode = true
            binding.commentBoxInput.requestFocus()
        })
    }
}

fun CommentBoxLayoutBinding.updateText(content: String) {
    // For example, 1001 characters shows the message with 1001 in red and disables send, while
    // exactly 1000 hides it.
    val textLengthExceeded = content.length > 1000
    val characterLengthText = VHXApplication.context.getString(
        R.string.item_details_comments_character_limit_exceeded,
        content.length,
        1000
    )

    // The regex captures the length's digits as $1 and wraps its first match in a red font tag
    // before the string is parsed as HTML.
    characterLimit.text = characterLengthText.replaceFirst(
        Regex("(${content.length})"),
        "<font color='#FF4D4D'>$1</font>"
    ).toHtml()

    characterLimit.isVisible = textLengthExceeded
    sendButton.isEnabledWithAlpha =
        content.isNotBlank() && characterLimit.isVisible.not()
}

var TextView.isEnabledWithAlpha: Boolean
    get() = isEnabled
    set(value) = when (value) {
        true -> {
            isEnabled = true; alpha = 1f
        }
        false -> {
            // The lowered alpha makes the disabled button look faded.
            isEnabled = false; alpha = 0.7f
        }
    }
