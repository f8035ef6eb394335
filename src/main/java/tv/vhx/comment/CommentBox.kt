package tv.vhx.comment

import android.widget.TextView
import androidx.core.view.isVisible
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.databinding.CommentBoxLayoutBinding
import tv.vhx.extension.toHtml

fun CommentBoxLayoutBinding.updateText(content: String) {
    // The limit is 1000 characters. At 1001 or more, the warning shows and sending is blocked.
    val textLengthExceeded = content.length > 1000
    val characterLengthText = VHXApplication.context.getString(
        R.string.item_details_comments_character_limit_exceeded,
        content.length,
        1000
    )

    // Wraps the first match of the length digits in a red font tag, then parses it as HTML. For
    // example, a 1005-character comment shows "1005" in red.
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
            isEnabled = false; alpha = 0.7f
        }
    }
