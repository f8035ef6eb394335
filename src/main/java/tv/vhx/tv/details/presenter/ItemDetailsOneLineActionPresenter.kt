/*
 * Binds each detail action to a leanback one-line button and undoes that binding when the view is
 * recycled. Binding copies the label, the selected state and an icon that iconFor gets from either
 * a theme attribute or a plain drawable id. Unbinding clears the icon and the selection so a
 * reused button carries none of them over.
 */
package tv.vhx.tv.details.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.leanback.widget.Presenter
import tv.vhx.tv.details.row.ItemDetailsOverviewRow

/**
 * Renders an [ItemDetailsOverviewRow.ItemAction] as a one-line button: its label, its icon (a
 * theme attribute such as `accentPlayIconDrawable`, or a drawable) and its selected state.
 */
class ItemDetailsOneLineActionPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(androidx.leanback.R.layout.lb_action_1_line, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // An item of any other type leaves the button as it is.
        val action = item as? ItemDetailsOverviewRow.ItemAction ?: return
        val button = viewHolder.view as Button
        button.text = action.label1
        button.contentDescription = action.label1
        button.isSelected = action.isSelected
        val icon = iconFor(button.context, action.iconRes)
        // The icon goes on the start side, which is the left in left-to-right layouts, and is
        // sized to its intrinsic bounds.
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val button = viewHolder.view as Button
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        button.isSelected = false
    }

    private fun iconFor(context: Context, iconRes: Int): Drawable? {
        if (iconRes == 0) return null
        // An attribute id is resolved through the current theme, so an attr the theme maps to a
        // drawable yields that drawable's id. If the theme lacks the attr, resolveAttribute
        // returns false, takeIf gives null and the id falls back to 0, so no icon is drawn.
        val drawableRes = if (context.resources.getResourceTypeName(iconRes) == "attr") {
            TypedValue().takeIf { context.theme.resolveAttribute(iconRes, it, true) }?.resourceId ?: 0
        } else {
            iconRes
        }
        return if (drawableRes != 0) ContextCompat.getDrawable(context, drawableRes) else null
    }
}
