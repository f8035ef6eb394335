/*
 * Gives each navigation transition style four animation resource ids, built as a new array on
 * every access so that no caller shares one.
 */
package tv.vhx.navigation

import tv.vhx.R

sealed class NavigationAnimation {
    abstract val animationResources: IntArray

    object Slide : NavigationAnimation() {
        override val animationResources: IntArray
            get() = intArrayOf(
                R.anim.slide_right,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_left
            )
    }
    /**
     * Fade sets the second and third entries to 0, so only the first and last slots name an
     * animation.
     */
    object Fade : NavigationAnimation() {
        override val animationResources: IntArray
            get() = intArrayOf(
                R.anim.fade_in,
                0,
                0,
                R.anim.fade_out
            )
    }
}
