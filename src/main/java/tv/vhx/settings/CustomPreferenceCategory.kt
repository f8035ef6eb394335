/*
 * A preference category that inflates custom_preference_category and, on each bind, sets its title
 * text and gives the title a 16dp vertical margin when showTopDivider is set, or zero otherwise.
 */
package tv.vhx.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.withStyledAttributes
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import tv.vhx.R
import tv.vhx.extension.setMargins

class CustomPreferenceCategory @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PreferenceCategory(context, attrs, defStyleAttr) {
    private var showTopDivider = false

    init {
        layoutResource = R.layout.custom_preference_category
        // The layout is set before the attributes are read; with null attrs, every flag keeps its
        // default.
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        context.withStyledAttributes (attrs, R.styleable.CustomPreference, 0, 0) {
            // Unlike the list and switch preferences, the default here is true, so categories get
            // the margin unless XML turns it off.
            showTopDivider = getBoolean(R.styleable.CustomPreference_showTopDivider, true)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        with(holder.itemView) {
            findViewById<TextView?>(R.id.title)?.apply {
                text = title
                // The margin is reassigned on every bind, so a recycled title never keeps a margin
                // from another category.
                val verticalMargin = if(showTopDivider) this@CustomPreferenceCategory.context.resources.getDimensionPixelSize(R.dimen.margin_16dp) else 0
                setMargins(verticalMargin = verticalMargin)
            }
        }
    }
}
