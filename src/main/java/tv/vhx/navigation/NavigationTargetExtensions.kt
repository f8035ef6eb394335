/*
 * Wraps a fragment or dialog fragment into the NavigationTarget case a NavigationController
 * carries out, passing tag and animation through unchanged.
 */
package tv.vhx.navigation

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

fun Fragment.toNavigationTarget(tag: String? = null, animation: NavigationAnimation? = null): NavigationTarget =
    NavigationTarget.Fragment(this, tag, animation)

fun DialogFragment.toNavigationTarget(): NavigationTarget = NavigationTarget.Dialog(this)
