package tv.vhx.routing

import tv.vhx.navigation.NavigationOptions
import tv.vhx.navigation.NavigationTarget

/**
 * Maps a source (an item, a call to action, a gate action) to the place it opens.
 */
interface Router<T> {
    fun getTargetFor(source: T, vararg options: NavigationOptions): NavigationTarget
}
