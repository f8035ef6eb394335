package tv.vhx.ui.item.action

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import tv.vhx.R
import tv.vhx.ui.StatefulView
import tv.vhx.util.ui.theme.ThemeManager

/**
 * The item's calls to action, one button (R.layout.item_action_button) each, in the given order.
 * While [State.isLoading] a single button shows a progress indicator instead.
 */
class CallToActionContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), StatefulView<CallToActionContainer.State> {

    data class State(
        val callToActions: List<CallToAction>,
        val isLoading: Boolean = false,
        val onCallToActionSelected: (CallToAction) -> Unit = {}
    )

    init {
        orientation = VERTICAL
    }

    override fun render(state: State) {
        removeAllViews()
        if (state.isLoading) {
            addView(createButton().apply {
                findViewById<View>(R.id.cta_button_progress)?.visibility = VISIBLE
                findViewById<View>(R.id.cta_button_icon)?.visibility = GONE
                isEnabled = false
            })
        } else {
            state.callToActions.forEach { callToAction ->
                addView(createButton().apply {
                    findViewById<TextView>(R.id.cta_button_content)?.text = callToAction.label
                    findViewById<ImageView>(R.id.cta_button_icon)?.apply {
                        setImageResource(ThemeManager.getAttributeDrawable(context, callToAction.iconResourceId))
                        visibility = VISIBLE
                    }
                    findViewById<View>(R.id.cta_button_progress)?.visibility = GONE
                    setOnClickListener { state.onCallToActionSelected(callToAction) }
                })
            }
        }
        visibility = if (childCount == 0) GONE else VISIBLE
    }

    private fun createButton(): View = LayoutInflater.from(context).inflate(R.layout.item_action_button, this, false)
}
