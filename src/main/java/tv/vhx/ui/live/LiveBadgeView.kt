/*
 * Inflates one of two live badge layouts, chosen by a styled boolean attribute, and renders a
 * LiveBadgeState onto it. The layout's three views are looked up once at construction. render then
 * drives everything else from the state: the checked flag follows the active flag, the label gains
 * a viewers icon while active, and the label hides when blank. Checkable is answered by the inner
 * CheckableLinearLayout, so the checked state lives there and not on this view.
 */
package tv.vhx.ui.live

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import tv.vhx.R
import tv.vhx.ui.StatefulView
import tv.vhx.util.ui.checkable.CheckableLinearLayout

class LiveBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Checkable, StatefulView<LiveBadgeState> {

    private val liveBadge: CheckableLinearLayout
    private val liveBadgeTextView: TextView
    private val labelTextView: TextView

    init {
        // Without attrs, as when built from code, the full layout is used; the typed array is
        // recycled right after its single flag is read.
        val useSmallLayout = attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.LiveBadgeView, 0, 0)
            typedArray.getBoolean(R.styleable.LiveBadgeView_useSmallLayout, false).also {
                typedArray.recycle()
            }
        } ?: false

        val layoutResId = if (useSmallLayout) R.layout.view_small_live_badge else R.layout.view_live_badge

        // inflate attaches the chosen layout's children to this view, so the lookups below search
        // that tree; each !! throws at construction if the layout lacks one of the three ids.
        inflate(context, layoutResId, this)

        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        liveBadge = findViewById(R.id.live_badge)!!
        liveBadgeTextView = findViewById(R.id.live_badge_text)!!
        labelTextView = findViewById(R.id.live_badge_label)!!
    }

    fun getLabelTextView(): TextView = labelTextView

    /**
     * Holds the last state given to setState; it stays null until the first call, and only
     * setState writes it.
     */
    var state: LiveBadgeState? = null
        private set

    /**
     * Records the state only after the StatefulView default has run.
     */
    override fun setState(state: LiveBadgeState) {
        super.setState(state)
        this.state = state
    }

    override fun render(state: LiveBadgeState) {
        // Only PlayerLiveBadgeState carries a visibility flag; any other state leaves the view's
        // current visibility as it was.
        when (state) {
            is PlayerLiveBadgeState -> this.visibility = if (state.visible) VISIBLE else GONE
        }

        // Goes through setChecked, so the checked look belongs to liveBadge.
        isChecked = state.active

        if (state.active) {
            labelTextView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.ic_live_viewers),
                null,
                null,
                null
            )
        } else {
            // Clears both the absolute and the relative drawable slots, so no viewers icon from an
            // earlier active render remains.
            labelTextView.setCompoundDrawables(null, null, null, null)
            labelTextView.setCompoundDrawablesRelative(null, null, null, null)
        }

        liveBadgeTextView.setText(state.titleResourceId)
        // A blank label such as "  " hides the view; the text is still assigned on the next line.
        labelTextView.visibility = if (state.label.isBlank()) View.GONE else View.VISIBLE
        labelTextView.text = state.label
    }

    override fun isChecked(): Boolean = liveBadge.isChecked

    override fun setChecked(checked: Boolean) { liveBadge.isChecked = checked }

    override fun toggle() { }
}
