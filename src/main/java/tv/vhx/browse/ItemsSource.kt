package tv.vhx.browse

import kotlinx.coroutines.flow.Flow

/**
 * The items of one browse row. [flow] emits the row's current items; [load] fetches them again.
 */
interface ItemsSource<T> {
    val flow: Flow<List<T>>

    fun load()
}
