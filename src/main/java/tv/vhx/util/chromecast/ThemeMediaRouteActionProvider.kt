/*
 * Whenever the route action creates its button, this supplies the themed button in place of the
 * default one, so cast buttons in menus are tinted.
 */
package tv.vhx.util.chromecast

import android.content.Context
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.MediaRouteButton

/**
 * Implementation of [MediaRouteActionProvider] which uses [ThemeMediaRouteButton]
 */
class ThemeMediaRouteActionProvider(context: Context): MediaRouteActionProvider(context) {
    override fun onCreateMediaRouteButton(): MediaRouteButton {
        return ThemeMediaRouteButton(context)
    }
}
