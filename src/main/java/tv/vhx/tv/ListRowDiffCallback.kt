/*
 * Tells Leanback how to diff ListRows: rows match by header id and count as unchanged only when
 * header name, adapter class, size and, for ArrayObjectAdapter, item lists are equal.
 */
package tv.vhx.tv

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ListRow

object ListRowDiffCallback : DiffCallback<ListRow>() {
    override fun areItemsTheSame(oldItem: ListRow, newItem: ListRow): Boolean {
        return oldItem.headerItem.id == newItem.headerItem.id
    }

    override fun areContentsTheSame(oldItem: ListRow, newItem: ListRow): Boolean {
        if (oldItem.headerItem.name != newItem.headerItem.name) return false

        val oldAdapter = oldItem.adapter
        val newAdapter = newItem.adapter

        return when {
            oldAdapter::class != newAdapter::class -> false
            oldAdapter.size() != newAdapter.size() -> false
            // Any other adapter type is always reported as changed, even when identical.
            oldAdapter is ArrayObjectAdapter && newAdapter is ArrayObjectAdapter ->
                oldAdapter.unmodifiableList<Any?>() == newAdapter.unmodifiableList<Any?>()
            else -> false
        }
    }

    /**
     * The payload always holds "ContentChange", plus "UpdateRowTitle" when the header name
     * differs.
     */
    override fun getChangePayload(oldItem: ListRow, newItem: ListRow) = mutableListOf<Any>().apply {
        add("ContentChange")
        if (oldItem.headerItem.name != newItem.headerItem.name) {
            add("UpdateRowTitle")
        }
    }
}
