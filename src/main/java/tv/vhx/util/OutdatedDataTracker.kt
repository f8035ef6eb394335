/*
 * Reports each provider item judged outdated, with its index, but only while the companion's
 * shared id set holds ids. That set is global, so the first tracker to run outdate() clears it for
 * every other tracker.
 */
package tv.vhx.util

class OutdatedDataTracker<T>(val provider: Provider<T>) {

    companion object {
        val outdatedItemsIdSet = hashSetOf<Long>()
    }

    interface Provider<T> {

        fun getDataSource(): Collection<T>

        fun isItemOutdated(item: T): Boolean

        fun notifyItemOutdated(position: Int, item: T)

    }

    fun outdate() {
        if (outdatedItemsIdSet.isNotEmpty()) {
            provider.getDataSource().forEachIndexed { index, item ->
                if (provider.isItemOutdated(item)) {
                    provider.notifyItemOutdated(index, item)
                }
            }
            outdatedItemsIdSet.clear()
        }
    }

}
