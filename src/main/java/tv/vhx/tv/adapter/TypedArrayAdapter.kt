package tv.vhx.tv.adapter

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector

/**
 * Custom typed implementation of [ArrayObjectAdapter].
 *
 * Allows typed access through `get(index)` and utility functions on this custom typed adapter.
 *
 * @param T The type of items in the list.
 */
open class TypedArrayAdapter<T> : ArrayObjectAdapter {

    constructor(presenter: Presenter?) : super(presenter)
    constructor(presenterSelector: PresenterSelector) : super(presenterSelector)

    /**
     * Returns an unmodifiable view of the items in this [TypedArrayAdapter].
     */
    fun getItems(): List<T> {
        // A read-only view over the live backing list, so later adapter changes show through it.
        return unmodifiableList<T>()
    }

    /**
     * Appends the items at the end of this adapter.
     */
    fun addAll(items: Collection<T>) {
        addAll(size(), items)
    }

    override fun get(index: Int): T {
        // The cast is unchecked because T is erased. A non-T item only fails where the caller uses
        // the result as T.
        return super.get(index) as T
    }

    override fun toString(): String {
        return """
                TypedArrayAdapter = { 
                    size: ${size()},
                    items: ${getItems()},
                }
            """.trimIndent()
    }
}
