package tv.vhx.tv.home

import android.view.KeyEvent

/**
 * Implemented by fragments that want to see key events before the activity handles them.
 * Returns true when the event was consumed.
 */
interface KeyEventDispatcher {
    fun dispatch(event: KeyEvent?): Boolean
}
