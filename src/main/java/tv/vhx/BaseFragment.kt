/*
 * Base class for fragments shown inside a home activity. It wraps each content layout in a shared
 * base layout and lets toolbar menu items through only while the host reports this fragment as
 * visible. It turns hide and show changes into background and foreground hooks. An analytics
 * screen event is sent on resume and on each return to the foreground, but only when the subclass
 * supplies a Screen and the view is visible.
 */
package tv.vhx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.Screen
import tv.vhx.home.HomeActivity
import tv.vhx.tv.home.TvHomeActivity

abstract class BaseFragment : Fragment() {
    val homeActivity: HomeActivity?
        get() = activity as? HomeActivity

    /**
     * Gives false when the host is not a HomeActivity, because the safe cast yields null.
     */
    private fun isVisibleOnHome() = homeActivity?.isFragmentVisible(this) ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        sendScreenEventIfVisible()
    }

    /**
     * Inflates a fragment_base layout attaching the provided layoutId inside
     * of it
     * Usage example
     * override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) = inflate(inflater, R.layout.fragment_browse, container)
     */
    open fun inflate(inflater: LayoutInflater?, @LayoutRes layoutId: Int, container: ViewGroup?) = inflater?.inflate(R.layout.fragment_base, container, false)?.apply {
        (inflater?.inflate(layoutId, container, false)?.let { child ->
            (this as? ViewGroup)?.addView(child)
        })
    }

    fun <T : View> findViewById(id: Int): T? {
        return view?.findViewById<T>(id)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Short-circuits: the subclass handler runs only while the host reports this fragment as
        // visible. Otherwise the result is false and the handler is never called.
        return isVisibleOnHome() && onToolbarOptionsItemSelected(item)
    }

    open fun onToolbarOptionsItemSelected(item: MenuItem): Boolean {
        // By default this defers to Fragment's own menu handling, so subclasses override it rather
        // than onOptionsItemSelected.
        return super.onOptionsItemSelected(item)
    }

    abstract fun onBackPressed(): Boolean

    /**
     * Null when the host is not a HomeActivity.
     */
    fun getVisibleFragmentBehind() = homeActivity?.findFragmentBehind(this)

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment being hidden counts as entering the background, and being shown again counts
        // as entering the foreground.
        if (hidden) {
            onEnteredBackground()
        } else {
            onEnteredForeground()
        }
    }

    private fun checkActivityClass() {
        if (activity !is HomeActivity && activity !is TvHomeActivity) {
            throw UnsupportedOperationException("The parent activity of a BaseFragment should be a HomeActivity")
        }
    }

    /**
     * Called when the fragment comes back to the foreground
     */
    open fun onEnteredForeground() {
        // Showing a hidden fragment reports its screen the same way onResume does.
        sendScreenEventIfVisible()
    }

    open fun onEnteredBackground() = Unit

    protected open fun sendScreenEventIfVisible() {
        // Nothing is posted when the fragment has no view. The check itself waits until the view's
        // queue runs the posted task.
        view?.post {
            // Visibility is read again inside the task, so a view hidden before the task runs
            // sends no event, and neither does a null getScreen().
            getScreen()?.takeIf { view?.visibility == View.VISIBLE }?.let {
                AnalyticsClient.sendScreenEvent(it)
            }
        }
    }

    /**
     * Subclasses can return the appropriate Screen to send Screen events
     */
    open fun getScreen(): Screen? = null

    open fun onTabBarHeightChanged() = Unit
}
