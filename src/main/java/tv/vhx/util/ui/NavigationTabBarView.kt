/*
 * Builds a tab bar of NavigationTabBarItem views from a menu resource given in XML attributes,
 * with optional separators between tabs. Each constructor runs initView, which reads the
 * attributes and colours, sets the branded background, then calls setupMenu to create one item per
 * menu entry. A click goes through onMenuSelected, which updates the selection and then reports
 * the MenuItem to onNavigationTabSelected. Other code can change the selection or a tab's badge by
 * menu item id without triggering that callback.
 */
package tv.vhx.util.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.IdRes
import androidx.appcompat.view.menu.MenuBuilder

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.extension.fadeIn
import tv.vhx.extension.fadeOut
import tv.vhx.extension.onClick
import tv.vhx.extension.setMargins
import tv.vhx.util.Branded
import tv.vhx.util.ui.theme.ThemeManager

class NavigationTabBarView : LinearLayout {

    /**
     * Without an AttributeSet no menu resource is known, so the bar ends up with no tabs and null
     * colours.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(attrs)
    }

    private var itemLayout = R.layout.navigation_tab_bar_item_layout

    /**
     * -1 means no separator; setupMenu only inflates separators for a positive resource id.
     */
    private var separatorLayout = -1

    private var menuResourceId = -1

    /**
     * Assigned in setupMenu, which every constructor reaches through initView, so it is
     * initialised once construction finishes.
     */
    lateinit var menu: MenuBuilder
        private set

    private val tabBarItems: MutableList<NavigationTabBarItem> = mutableListOf()

    private val separators: MutableList<View> = mutableListOf()

    private var accentColor: Int? = null

    private var menuTintColor: Int? = null

    private var menuTextColor: Int? = null

    var onNavigationTabSelected: ((MenuItem) -> Unit)? = null

    private fun initView(attrs: AttributeSet? = null) {
        attrs?.let {
            val styledAttributes = context.obtainStyledAttributes(it, R.styleable.NavigationTabBarView, 0, 0)

            menuResourceId = styledAttributes.getResourceId(R.styleable.NavigationTabBarView_menu, menuResourceId)
            itemLayout = styledAttributes.getResourceId(R.styleable.NavigationTabBarView_itemLayout, itemLayout)
            separatorLayout = styledAttributes.getResourceId(R.styleable.NavigationTabBarView_separator, separatorLayout)
            accentColor = styledAttributes.getColor(R.styleable.NavigationTabBarView_accentColor, -1)
            menuTintColor = styledAttributes.getColor(R.styleable.NavigationTabBarView_menuTintColor, -1)
            menuTextColor = styledAttributes.getColor(R.styleable.NavigationTabBarView_menuTextColor, -1)

            // A colour read as -1 is treated as not given. The accent stays unset, while tint and
            // text fall back to the text colour ThemeManager picks for the theme's
            // tabBarBackgroundColor.
            accentColor?.let { if (it == -1) accentColor = null }
            menuTintColor?.let { if (it == -1) menuTintColor = ThemeManager.getTextColor(ThemeManager.getAttributeColor(context, R.attr.tabBarBackgroundColor)) }
            menuTextColor?.let { if (it == -1) menuTextColor = ThemeManager.getTextColor(ThemeManager.getAttributeColor(context, R.attr.tabBarBackgroundColor)) }

            styledAttributes.recycle()
        }

        /* Apply the branded tab bar colour for the current theme */
        (if (VHXApplication.preferences.useLightTheme) Branded.lightTabBarColor else Branded.darkTabBarColor)?.let { setBackgroundColor(it) }

        setupMenu()
    }

    private fun setupMenu() {
        menu = MenuBuilder(context)
        // The menu is only inflated for a positive id, so the -1 default leaves it empty and the
        // loop below adds nothing.
        if (menuResourceId > 0) MenuInflater(context).inflate(menuResourceId, menu)

        val viewLayoutInflater = LayoutInflater.from(context)
        val disableMenuLabels = Branded.disableMenuLabels

        getMenuItems(menu).forEach { menuItem ->
            /* Insert and store a separator if multiple items exist */
            if (tabBarItems.isNotEmpty() && separatorLayout > 0) {
                // Inflated unattached and appended with addView; its background is the divider
                // colour ThemeManager derives from tabBarBackgroundColor.
                val separator = viewLayoutInflater.inflate(separatorLayout, this, false)
                separator.setBackgroundColor(ThemeManager.getDividerColor(ThemeManager.getAttributeColor(context, R.attr.tabBarBackgroundColor)))
                addView(separator)
                separators.add(separator)
            }

            val tabBarItem = NavigationTabBarItem(this, menuItem, itemLayout, accentColor, menuTintColor, menuTextColor)

            /* Debounced click selects the tab */
            tabBarItem.view.onClick(400) { onMenuSelected(tabBarItem.menuItem) }

            if (disableMenuLabels) {
                // When labels are disabled, the item layout must contain a view with id title, or
                // the !! throws.
                val textView = tabBarItem.view.findViewById<View>(R.id.title)!!
                textView.visibility = View.GONE
                tabBarItem.view.setMargins(top = 0)
            }

            tabBarItems.add(tabBarItem)
        }
    }

    private fun findAttachedSeparator(@IdRes menuItemId: Int): View? {
        var targetSeparatorIndex: Int = -1

        for (index in tabBarItems.indices) {
            if (tabBarItems[index].menuItem.itemId == menuItemId) {
                targetSeparatorIndex = index
                break
            }
        }

        return when {
            targetSeparatorIndex == 0 -> separators[0]
            targetSeparatorIndex > 0 -> separators[targetSeparatorIndex - 1]
            else -> null
        }
    }

    internal fun onMenuSelected(menuItem: MenuItem) {
        // Every tab is updated, so an unknown id deselects all of them and tabs sharing an id are
        // all selected. The callback runs after the visual state changes.
        tabBarItems.forEach { it.isSelected = (it.menuItem.itemId == menuItem.itemId) }

        onNavigationTabSelected?.invoke(menuItem)
    }

    fun selectMenuItem(@IdRes menuItemId: Int) {
        // Same selection rule as onMenuSelected, but onNavigationTabSelected is not invoked, so
        // calling this from that callback does not re-enter it.
        tabBarItems.forEach { it.isSelected = (it.menuItem.itemId == menuItemId) }
    }

    fun setNotificationBadgeVisibility(@IdRes menuItemId: Int, visible: Boolean) {
        // Only the first tab with this id is affected; an unknown id does nothing.
        tabBarItems.firstOrNull { it.menuItem.itemId == menuItemId }?.let {
            if (visible) {
                it.notificationBadge.fadeIn()
            } else {
                it.notificationBadge.fadeOut()
            }
        }
    }

}
