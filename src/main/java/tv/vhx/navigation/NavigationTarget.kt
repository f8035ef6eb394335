/*
 * Lists the ways navigation can go: a fragment with an optional tag and animation, a dialog, or an
 * intent produced later.
 */
package tv.vhx.navigation

import android.content.Intent
import androidx.fragment.app.DialogFragment
import io.reactivex.Single

sealed class NavigationTarget {
    data class Fragment(val fragment: androidx.fragment.app.Fragment, val tag: String? = null, val animation: NavigationAnimation? = null) : NavigationTarget()
    data class Dialog(val dialog: DialogFragment) : NavigationTarget()
    /**
     * The intent exists only once the Single emits it.
     */
    data class AsyncIntent(val asyncIntent: Single<Intent>) : NavigationTarget()
}
