package tv.vhx.util.ui.theme

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R

/**
 * One theme sample in the QA theme picker; the item view is inflated in the theme it shows.
 */
class ThemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val clickContainer: View = itemView.findViewById(R.id.theme_item_click_container) ?: itemView

    fun setOnClick(onClick: () -> Unit) {
        clickContainer.setOnClickListener { onClick() }
    }
}
