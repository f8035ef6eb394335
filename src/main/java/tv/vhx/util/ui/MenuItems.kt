package tv.vhx.util.ui

import android.view.Menu
import android.view.MenuItem
import androidx.core.view.children

/**
 * The menu's items in their menu order.
 */
fun getMenuItems(menu: Menu): List<MenuItem> = menu.children.toList()
