package tv.vhx.interactors.locks

import android.view.View

/**
 * Shows the lock overlay of an item the user cannot play.
 */
object LocksInteractor {

    fun show(lockView: View?, locked: Boolean) {
        lockView?.visibility = if (locked) View.VISIBLE else View.GONE
    }
}
