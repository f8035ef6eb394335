/*
 * A switch preference that reads its top and bottom divider flags from the CustomPreference
 * styleable once at construction. Each bind then shows or hides divider_top and divider_bottom in
 * the row to match those flags.
 */
package tv.vhx.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.withStyledAttributes
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreferenceCompat
import com.google.android.material.divider.MaterialDivider
import tv.vhx.R

/**
 * Only the two-argument constructor exists, so code-created instances must pass attrs explicitly,
 * which may be null.
 */
class CustomSwitchPreferenceCompat(
        context: Context, attrs: AttributeSet?
) : SwitchPreferenceCompat(context, attrs) {
    private var showTopDivider = false
    private var showBottomDivider = true

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.CustomPreference, 0, 0) {
            showTopDivider = getBoolean(R.styleable.CustomPreference_showTopDivider, false)
            showBottomDivider = getBoolean(R.styleable.CustomPreference_showBottomDivider, true)
        }
    }

    private fun onBindView(view: View) {
        with (view) {
            // The row layout must contain both divider ids; a missing one makes the visibility
            // assignment throw.
            findViewById<MaterialDivider>(R.id.divider_top).apply {
                visibility = if (showTopDivider) View.VISIBLE else View.GONE
            }

            findViewById<MaterialDivider>(R.id.divider_bottom).apply {
                visibility = if (showBottomDivider) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // Visibility is set after the base bind on every call, since rows are recycled across
        // preferences.
        super.onBindViewHolder(holder)
        with (holder.itemView) {
            onBindView(this)
        }
    }
}
