package tv.vhx.search

import android.view.View
import android.widget.PopupMenu
import androidx.annotation.MenuRes

/**
 * Shows the menu resId in a popup anchored to view; a tap on an item goes to onMenuItemSelected.
 */
fun View.displayPopupMenu(view: View, @MenuRes resId: Int, onMenuItemSelected: PopupMenu.OnMenuItemClickListener?) {
    PopupMenu(context, view).apply {
        inflate(resId)
        setOnMenuItemClickListener(onMenuItemSelected)
        show()
    }
}
