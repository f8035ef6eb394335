package tv.vhx.extension

import kotlin.reflect.KProperty

/**
 * Delegate that finds a view by id on first read and keeps it. A lookup that finds nothing is
 * not kept, so it is tried again on the next read.
 */
class LazyBinder<T>(private val findViewByIdFunction: (Int) -> T?, private val resId: Int) {

    private var value: T? = null

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        value?.let { return it }
        return findViewByIdFunction(resId).also { value = it } as T
    }
}
