package tv.vhx.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import tv.vhx.R
import tv.vhx.VHXApplication

/**
 * A one-time tip floating at the bottom of the home screen (R.layout.view_tip): a tap on it does
 * what it suggests, its close button just dismisses it. Either way it is not shown again.
 */
class TipView private constructor(
    context: Context,
    @StringRes title: Int,
    message: String,
    private val onDismissed: () -> Unit,
    private val onAction: () -> Unit
) : FrameLayout(context) {

    companion object {
        /** Points to the purchases list, where bought items are. */
        fun newPurchaseInstance(context: Context, onAction: () -> Unit) = TipView(
            context,
            R.string.general_your_purchases_title_text,
            context.getString(R.string.general_prompt_purchases_available_message_text),
            onDismissed = { VHXApplication.preferences.setShowPurchasesTip(false) },
            onAction = onAction
        )

        /** Offers the other theme (light or dark). */
        fun newThemeInstance(context: Context, @StyleRes altTheme: Int, onAction: () -> Unit): TipView {
            val themeName = context.getString(
                if (altTheme == R.style.LightAppTheme) R.string.general_theme_light_title_text else R.string.general_theme_dark_title_text
            )
            return TipView(
                context,
                R.string.general_prompt_switch_theme_title_text,
                context.getString(R.string.general_prompt_switch_theme_message_text, themeName),
                onDismissed = { VHXApplication.preferences.setShowSwitchThemeTip(false) },
                onAction = onAction
            )
        }
    }

    init {
        inflate(context, R.layout.view_tip, this)
        findViewById<TextView>(R.id.title)?.setText(title)
        findViewById<TextView>(R.id.tv_msg)?.text = message
        findViewById<View>(R.id.close_button)?.setOnClickListener { dismiss() }
        setOnClickListener {
            dismiss()
            onAction()
        }
    }

    /**
     * Adds the tip at the bottom of the container; null (nothing shown) without a container.
     */
    fun showIn(container: ViewGroup?): TipView? {
        container ?: return null
        removeFromParent()
        container.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        return this
    }

    fun removeFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    private fun dismiss() {
        onDismissed()
        removeFromParent()
    }
}
