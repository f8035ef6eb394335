/*
 * Lists every ThemeItem as a row, each inflated under its own theme style so it previews that
 * theme, and reports a tap through onItemSelected with the style resource id.
 */
package tv.vhx.util.ui.theme

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R

class ChangeThemeAdapter : RecyclerView.Adapter<ThemeViewHolder>() {

    /**
     * Receives the style resource id of the tapped theme; with no listener set, taps do nothing.
     */
    var onItemSelected: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        // The view type is the theme's style resource id
        val contextThemeWrapper = ContextThemeWrapper(parent.context, viewType)
        LayoutInflater.from(contextThemeWrapper).inflate(R.layout.item_theme, parent, false)
        val inflater = LayoutInflater.from(contextThemeWrapper)
        val itemView = inflater.inflate(R.layout.item_theme, parent, false)
        return ThemeViewHolder(itemView)
    }

    override fun getItemViewType(position: Int): Int {
        // The position indexes ThemeItem.getAllThemes(), so row order follows that list.
        val theme = ThemeItem.getAllThemes()[position]
        return theme.styleResourceId
    }

    override fun getItemCount(): Int {
        return ThemeItem.getAllThemes().size
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        holder.setOnClick {
            onItemSelected?.invoke(
                ThemeItem.getAllThemes()[position].styleResourceId
            )
        }
    }
}
