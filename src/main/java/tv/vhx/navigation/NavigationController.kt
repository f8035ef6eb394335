package tv.vhx.navigation

/**
 * Implemented by the activities that host the app's screens: they carry out a [NavigationTarget]
 * (a fragment on the back stack, a dialog, or an intent that arrives asynchronously).
 */
interface NavigationController {
    fun navigateTo(target: NavigationTarget)
}
