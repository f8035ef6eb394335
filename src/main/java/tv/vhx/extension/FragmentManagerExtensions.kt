package tv.vhx.extension

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Begins a transaction, lets [block] fill it and commits it. Committed allowing state loss, so a
 * transaction started after onSaveInstanceState does not throw.
 */
inline fun FragmentManager.newTransaction(block: FragmentTransaction.() -> Unit) {
    beginTransaction().apply(block).commitAllowingStateLoss()
}
