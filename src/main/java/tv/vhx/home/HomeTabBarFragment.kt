/*
 * Shows the home screen's bottom tab bar, maps its menu ids to HomeTabBarItem values and reports
 * each selection to one listener. Taps on the NavigationTabBarView and calls to selectTabItem both
 * store the selected item and then invoke the listener. hide and show slide the whole view down or
 * back over 200 ms, with an extra offset of the cast mini controller icon height when that
 * controller isn't visible. The bar is wired in onViewCreated, so selection and badge calls made
 * before the view exists don't reach the bar.
 */
package tv.vhx.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import io.reactivex.disposables.Disposable

import tv.vhx.R
import tv.vhx.util.ui.NavigationTabBarView

class HomeTabBarFragment : Fragment() {

    enum class HomeTabBarItem(val menuId: Int) {
        BROWSE(R.id.action_browse),
        SEARCH(R.id.action_search),
        LISTS(R.id.action_lists),
        PROFILE(R.id.action_profile);

        companion object {
            /**
             * Names that match no value fall back to BROWSE instead of throwing as valueOf would,
             * so "FOO" yields BROWSE.
             */
            fun findByName(name: String): HomeTabBarItem {
                for (item in HomeTabBarItem.values()) {
                    if (item.name == name) {
                        return item
                    }
                }

                return BROWSE
            }

            /**
             * An id that matches no tab also yields BROWSE.
             */
            fun findByMenuId(id: Int): HomeTabBarItem {
                for (item in HomeTabBarItem.values()) {
                    if (item.menuId == id) {
                        return item
                    }
                }

                return BROWSE
            }
        }
    }

    private var navigationTabBarView: NavigationTabBarView? = null
    private var castMiniController: View? = null
    /**
     * Null until the first tap or selectTabItem call, then always the last item chosen by either.
     */
    var selectedTabItem: HomeTabBarItem? = null
    private var tabSelectedListener: ((HomeTabBarItem) -> Unit)? = null

    /**
     * Lazy because resources need an attached context; it is first read inside hide or show.
     */
    private val castMiniControllerHeight by lazy {
        resources.getDimensionPixelSize(com.google.android.gms.cast.framework.R.dimen.cast_mini_controller_icon_height)
    }

    private var disposable: Disposable? = null

    /**
     * Invoked from onHiddenChanged each time a fragment transaction hides or shows this fragment.
     */
    var onHiddenStateChanged: (hidden: Boolean) -> Unit = { }

    /**
     * transit and nextAnim are ignored, so enter always pushes up and exit always pushes down.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return when (enter) {
            true -> AnimationUtils.loadAnimation(context, ENTER_ANIM)
            else -> AnimationUtils.loadAnimation(context, EXIT_ANIM)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails at creation when the host activity isn't a HomeActivity.
        if (activity is HomeActivity) {
            // Do nothing as intended
        } else {
            throw UnsupportedOperationException("The parent activity of a ${javaClass.simpleName} should be a HomeActivity")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.home_tab_bar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNavigation(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        onHiddenStateChanged(hidden)
    }

    private fun setupNavigation(view: View) {
        navigationTabBarView = view.findViewById(R.id.navigation_tab_bar_view)
        // The item is stored before the listener runs, so the listener already sees it in
        // selectedTabItem.
        navigationTabBarView?.onNavigationTabSelected = {
            val selectedItem = HomeTabBarItem.findByMenuId(it.itemId)
            selectedTabItem = selectedItem
            tabSelectedListener?.invoke(selectedItem)
        }
        castMiniController = view.findViewById(R.id.castMiniController)
    }


    /* Animation */

    fun hide() {
        // view is null before onCreateView and after the view is destroyed, so nothing happens
        // then; post waits for layout so height is measured.
        view?.let {
            it.post {
                ViewCompat.animate(it)
                        .translationY(it.height.toFloat())
                        .withEndAction {
                            // After sliding down by its own height, the bar moves further by the
                            // icon height when the mini controller isn't shown; a 56 px bar with a
                            // 64 px icon ends at translationY 120.
                            if (castMiniController?.visibility == View.VISIBLE) {
                                // do nothing
                            } else {
                                it.translationY += castMiniControllerHeight.toFloat()
                            }
                        }
                        .setDuration(200L)
                        .start()
            }
        }
    }

    fun show() {
        view?.let {
            it.post {
                ViewCompat.animate(it)
                        .translationY(0f)
                        .withStartAction {
                            // Removes the extra offset that hide added when the mini controller
                            // isn't shown; the animation still ends at 0.
                            if (castMiniController?.visibility == View.VISIBLE) {
                                // do nothing
                            } else {
                                it.translationY -= castMiniControllerHeight.toFloat()
                            }
                        }
                        .setDuration(200L)
                        .start()
            }
        }
    }

    /**
     * Same effect as a tap: bar, stored item and listener are all updated.
     */
    fun selectTabItem(homeTabBarItem: HomeTabBarItem) {
        navigationTabBarView?.selectMenuItem(homeTabBarItem.menuId)
        selectedTabItem = homeTabBarItem
        tabSelectedListener?.invoke(homeTabBarItem)
    }

    /**
     * Only one listener is kept; a new call replaces the old one.
     */
    fun setOnTabSelectedListener(listener: (HomeTabBarItem) -> Unit) {
        tabSelectedListener = listener
    }

    fun showNotificationBadge(tabBarItem: HomeTabBarItem) {
        // Badges are addressed by the tab's menu id.
        navigationTabBarView?.setNotificationBadgeVisibility(tabBarItem.menuId, true)
    }

    fun hideNotificationBadge(tabBarItem: HomeTabBarItem) {
        navigationTabBarView?.setNotificationBadgeVisibility(tabBarItem.menuId, false)
    }

    companion object {
        val ENTER_ANIM = R.anim.tab_bar_push_up_in
        val EXIT_ANIM = R.anim.tab_bar_push_down_out
    }
}
