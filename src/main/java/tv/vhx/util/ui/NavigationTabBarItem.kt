/*
 * Builds one tab of a navigation bar from a menu item: it inflates the given layout, appends it to
 * the container and fills the icon and title from the item. The inflated view holds the selection
 * state. Unselected tabs dim to 40% alpha, and only when an accent color is given does the icon
 * also get tinted or untinted.
 */
package tv.vhx.util.ui

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import tv.vhx.R

class NavigationTabBarItem(
  container: ViewGroup,
  val menuItem: MenuItem,
  layoutId: Int,
  private val accentColor: Int? = null,
  menuTintColor: Int? = null,
  textColor: Int? = null
) {

  val view: View
  val icon: ImageView
  val title: TextView
  val notificationBadge: View

  var isSelected: Boolean
    get() = this.view.isSelected
    set(value) {
      this.view.isSelected = value
      this.accentColor?.let {
        when (value) {
          true -> {
            this.icon.setColorFilter(it)
            this.icon.alpha = 1f
          }
          false -> {
            this.icon.clearColorFilter()
            this.icon.alpha = 0.4f
          }
        }
      }
      when (value) {
        true -> this.title.alpha = 1f
        false -> this.title.alpha = 0.4f
      }
    }

  init {
    // Inflated with attachToRoot false so the container's layout params apply, then added
    // explicitly. The layout must contain icon, title and notification_badge ids, or the !!
    // lookups throw.
    view = LayoutInflater.from(container.context).inflate(layoutId, container, false)

    container.addView(this.view)

    this.icon = this.view.findViewById(R.id.icon)!!
    this.title = this.view.findViewById(R.id.title)!!
    this.notificationBadge = this.view.findViewById(R.id.notification_badge)!!

    this.icon.setImageDrawable(this.menuItem.icon)
    this.title.text = this.menuItem.title
    if (textColor != null) {
      this.title.setTextColor(textColor)
    }
  }
}
