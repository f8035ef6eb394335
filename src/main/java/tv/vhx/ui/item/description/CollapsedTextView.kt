/*
 * Shows HTML text with web links in an ellipsizing TextView that switches between a collapsed line
 * limit and unlimited lines. Expansion is not stored separately: it is read back by comparing
 * maxLines with collapsedMaxLines. render converts the HTML, adds links and sets the text only
 * when it changed. It also flags that update, so the next text-state callback reports whether
 * expanding is possible. Link taps reach onWebLinkClicked through a custom movement method, and
 * other taps go to the State's click listener.
 */
package tv.vhx.ui.item.description

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.util.Linkify
import android.util.AttributeSet
import android.util.Patterns
import androidx.core.text.util.LinkifyCompat
import androidx.core.view.isVisible
import tv.vhx.ui.StatefulView
import tv.vhx.util.ui.EllipsizingTextView

class CollapsedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EllipsizingTextView(context, attrs, defStyleAttr), StatefulView<CollapsedTextView.State> {

    data class State(
        val text: CharSequence = "",
        val isExpanded: Boolean = false,
        val collapsedMaxLines: Int = DEFAULT_COLLAPSED_MAX_LINES,
        val onClickListener: () -> Unit = {},
        val onIsExpandEnabledChangedListener: (Boolean) -> Unit = {}
    )

    var onWebLinkClicked: ((String) -> Unit)? = null

    /**
     * Set just before render calls setText and cleared by the first text-state callback, so the
     * expand-enabled listener fires once per state-driven text change.
     */
    var wasTextUpdateByState = false

    private var collapsedMaxLines = DEFAULT_COLLAPSED_MAX_LINES
        set(value) {
            if (field != value) {
                field = value
                // While expanded, maxLines stays at MAX_VALUE, so a new collapsed limit only takes
                // effect on the next collapse.
                if (!isExpanded) {
                    maxLines = collapsedMaxLines
                }
            }
        }

    var isExpanded: Boolean
        get() = maxLines != collapsedMaxLines
        private set(isExpanded) {
            maxLines = if (isExpanded) Integer.MAX_VALUE else collapsedMaxLines
            setCustomMovementMethod()
        }

    init {
        maxLines = collapsedMaxLines
        LinkifyCompat.addLinks(this, Linkify.WEB_URLS)
    }

    // Routes link clicks to onWebLinkClicked
    private fun setCustomMovementMethod() {
        movementMethod = object : CollapsedTextViewLinkHandler() {
            override fun onLinkClick(url: String?) {
                if (url != null) {
                    onWebLinkClicked?.invoke(url)
                }
            }
        }
    }

    override fun render(state: State) {
        val (text, isExpanded, collapsedMaxLines, onClickListener, onIsExpandEnabledChangedListener) = state

        isVisible = text.isNotBlank()

        this.collapsedMaxLines = collapsedMaxLines

        // Label Ellipsized Listener
        onTextStateChanged = { _, _ ->
            if (wasTextUpdateByState) {
                wasTextUpdateByState = false
                // Expanding is offered when the text was truncated or needs more lines than the
                // collapsed limit, for example 5 lines against a limit of 3.
                val isExpandEnabled = isEllipsized || lineCount > this.collapsedMaxLines
                onIsExpandEnabledChangedListener(isExpandEnabled)
            }
        }

        // Set Text from HTML
        val html = fromHtmlCompat(text)
        (html as? Spannable)?.let {
            LinkifyCompat.addLinks(it, Patterns.WEB_URL, "http://", arrayOf("https://"), Linkify.sUrlMatchFilter, null)
        }

        // Text that has not changed leaves wasTextUpdateByState false, so no new expand-enabled
        // report is triggered.
        if (html != fullText) {
            wasTextUpdateByState = true
            setText(html)
        }

        setCustomMovementMethod()
        // The private setter switches maxLines between MAX_VALUE and the collapsed limit and
        // reinstalls link routing.
        this.isExpanded = isExpanded

        // Listener to Expand/Collapse the TextView
        setOnClickListener { onClickListener() }
    }

    private fun fromHtmlCompat(text: CharSequence): Spanned {
        // Uses legacy mode on API 24 and above and the deprecated single-argument form below;
        // toString drops any spans already on the input.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                text.toString(),
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text.toString())
        }
    }

    companion object {
        const val DEFAULT_COLLAPSED_MAX_LINES = 3
    }
}
