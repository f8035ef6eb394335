package tv.vhx.extension

import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.home.HomeActivity
import tv.vhx.tv.TvErrorFragment
import tv.vhx.tv.home.TVOttInputDialog
import tv.vhx.ui.subscription.TvIasActionView
import tv.vhx.util.Device

/**
 * Views are looked up through the fragment's current view, so lookups before onCreateView or after
 * the view is destroyed find nothing.
 */
fun <T : View?> Fragment.lazyBind(resourceId: Int): LazyBinder<T> =
    LazyBinder<T>(
        findViewByIdFunction = { view?.findViewById(it) },
        resId = resourceId
    )

/**
 * Picture-in-picture exists only from API 26; older devices and a detached fragment report false.
 */
fun Fragment.isInPictureInPictureMode() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    activity?.isInPictureInPictureMode ?: false else false

fun Fragment.showErrorFragment(
    @IdRes container: Int,
    fragmentManager: FragmentManager? = null,
    customizationBlock: (TvErrorFragment) -> Unit = {},
    retryAction: () -> Unit = { }
) {
    // Defaults to the child manager, so the container must be in this fragment's own layout unless
    // a manager is passed.
    val manager = fragmentManager ?: childFragmentManager

    val extantErrorFragment = manager.fragments.find { it is TvErrorFragment } as? TvErrorFragment
    // Reuse an existing error fragment, resetting its state
    extantErrorFragment?.apply {
        stopLoading()
        this.retryAction = retryAction
    }

    manager.newTransaction {
        // customizationBlock runs only on a newly created fragment; a reused one keeps its earlier
        // customization.
        replace(container, extantErrorFragment ?: TvErrorFragment.newInstance(retryAction)
            .also(customizationBlock))
    }
}

fun Fragment.removeErrorFragment(
    replacement: Fragment? = this,
    fragmentManager: FragmentManager? = null
) {
    val manager = fragmentManager ?: childFragmentManager
    // findLast takes the most recently added error fragment if several exist.
    val error = manager.fragments.findLast { it is TvErrorFragment }
    (error as? TvErrorFragment)?.stopLoading()

    // Nothing is replaced or removed unless the error is attached and visible.
    if (error != null && (error.isAdded && error.isVisible)) {
        manager.newTransaction {
            if (replacement != null) {
                val parent: ViewGroup? = error.view?.parent as? ViewGroup
                // The replacement goes into whichever container currently holds the error view;
                // with no parent ViewGroup the id falls back to 0.
                val success = replace(parent?.id ?: 0, replacement)
                if (success == null) remove(error)
            } else {
                remove(error)
            }
        }
    }
}

/**
 * Adds a [TvErrorFragment] to the container if there is none yet and hides [view],
 * then resets the error fragment's loading state and retry action.
 *
 * [idContainer] The container the error fragment is added to
 * [fragmentManager] The fragment manager where the fragment lives
 * [view] The view that is hidden while the error is shown
 * [retryAction] callback this is called by TvErrorFragment when the retry button
 *  inside is pressed
 */
fun Fragment.showErrorMessage(
    @IdRes idContainer: Int,
    fragmentManager: FragmentManager,
    view: View?,
    retryAction: () -> Unit
) {
    val extantErrorFragment = fragmentManager.fragments.find { it is TvErrorFragment }
            as? TvErrorFragment
    val errorFragment = extantErrorFragment ?: run {
        TvErrorFragment.newInstance(retryAction).also {
            fragmentManager.newTransaction {
                add(idContainer, it)
            }
            // The view is hidden only when a new error fragment is added; reusing one leaves
            // visibility untouched.
            view?.visibility = View.GONE
        }
    }
    errorFragment.apply {
        stopLoading()
        this.retryAction = retryAction
    }
}

/**
 * Removes the error fragment added by [showErrorMessage] and shows [view] again.
 */
fun Fragment.removeErrorMessage(
    fragmentManager: FragmentManager,
    view: View?
) {
    val extantErrorFragment = fragmentManager.fragments.find { it is TvErrorFragment }

    extantErrorFragment?.let { errorFragment ->
        fragmentManager.newTransaction {
            remove(errorFragment)
        }
    }
    // Shown even when no error fragment was found.
    view?.visibility = View.VISIBLE
}

fun Fragment.openInputFor(tvIasActionView: TvIasActionView, onDismiss: () -> Unit) {
    TVOttInputDialog.newInstance(tvIasActionView, onDismiss).show(childFragmentManager)
}

/**
 * Pops the back stack unless the state has already been saved.
 *
 * When [logError] is set, a failure is printed and reported.
 * Returns whether the back stack was popped without error.
 */
@Suppress("UNUSED_VALUE")
fun FragmentManager.popBackStackAllowingStateLoss(logError: Boolean = true): Boolean {
    // Both branches overwrite the initial null, hence the suppression.
    var error: Throwable? = null

    // popBackStack throws after onSaveInstanceState, so that case is reported as a failure up
    // front; any other exception from the pop is caught too.
    if (!isStateSaved)
        error = runCatching { popBackStack() }.exceptionOrNull()
    else error = IllegalStateException("Tried to invoke popBackStack after onSaveInstanceState")

    if (logError && error != null) {
        error.printStackTrace()
        AnalyticsClient.logException(error)
    }

    return error == null
}

fun Fragment.updateListPadding(listView: RecyclerView?, configuration: Configuration) {
    // Bottom padding clears the tab bar; outside HomeActivity the action bar height is used. Top
    // padding is always 0.
    val tabBarHeight: Int =
        (activity as? HomeActivity)?.tabBarHeight ?: Device.actionBarHeight
    val bottomPadding: Int = tabBarHeight
    val horizontalPadding =
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                VHXApplication.res.getDimensionPixelSize(R.dimen.preferences_landscape_side_margin)
            } else {
                VHXApplication.res.getDimensionPixelSize(R.dimen.preferences_portrait_side_margin)
            }

    listView?.setPadding(
        horizontalPadding, 0,
        horizontalPadding, bottomPadding
    )
}
