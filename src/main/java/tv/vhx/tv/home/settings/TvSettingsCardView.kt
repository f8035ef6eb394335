/*
 * A settings row card that inflates tv_settings_card into itself and restyles its two labels
 * whenever its selected state changes. Unselected, the card is transparent with its labels at 0.7
 * alpha. Selected, it takes the branded focus color with full alpha, and the text and drawable
 * colors are derived from whichever background is in use.
 */
package tv.vhx.tv.home.settings

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.util.Branded
import tv.vhx.util.ui.theme.ThemeManager

class TvSettingsCardView(context: Context) : CardView(context) {
    private val settingsCardTitle: TextView
    private val settingsCardPreferenceValue: TextView

    private var defaultBackgroundColor: Int = Color.WHITE
    private var selectedBackgroundColor: Int = Color.WHITE

    init {
        View.inflate(context, R.layout.tv_settings_card, this)
        isFocusable = true

        settingsCardTitle = findViewById(R.id.settingsCardTitle)!!
        settingsCardPreferenceValue = findViewById(R.id.settingsCardPreferenceValue)!!
        defaultBackgroundColor = Color.TRANSPARENT
        // Must run after both labels are assigned, because setSelected writes to them; it applies
        // the unselected look from the start.
        isSelected = false
        selectedBackgroundColor = VHXApplication.getColor(Branded.focusColor)

    }

    public override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        val backgroundColor = if (selected) selectedBackgroundColor else defaultBackgroundColor
        setBackgroundColor(backgroundColor)
        val alpha: Float = if(selected) 1f else 0.7f

        settingsCardTitle.alpha = alpha
        settingsCardPreferenceValue.alpha = alpha

        // The text color is chosen from the background so the labels stay readable. Drawables
        // added to the labels after a call, such as the presenter's arrow, are not tinted until
        // the next call.
        val textColor = ThemeManager.getTextColor(backgroundColor)
        settingsCardTitle.setTextColor(textColor)
        settingsCardPreferenceValue.setTextColor(textColor)
        settingsCardTitle.compoundDrawables.forEach { it?.setTint(textColor) }
        settingsCardPreferenceValue.compoundDrawables.forEach { it?.setTint(textColor) }

    }
}
