/*
 * Models the browse screen's rows as a sealed type: a category row with a Collection and its item
 * source, or a notification row with a session. There are two diff callbacks, one for mixed rows
 * and one for category rows only. Both match category rows through CollectionItemCallback and
 * always report the contents as changed. Every matched category row therefore gets the
 * CONTENT_CHANGE payload, which the adapters use to reload items in place of a full rebind.
 */
package tv.vhx.browse

import androidx.recyclerview.widget.DiffUtil
import tv.vhx.api.models.collection.Collection
import tv.vhx.util.diff.CollectionItemCallback

sealed class BrowseRow {

    object ItemCallback : DiffUtil.ItemCallback<BrowseRow>() {
        override fun areItemsTheSame(oldItem: BrowseRow, newItem: BrowseRow): Boolean {
            return when {
                // Any two notification rows count as the same item, whatever their sessions are.
                oldItem is NotificationRow && newItem is NotificationRow -> true
                oldItem is CategoryRow && newItem is CategoryRow -> CollectionItemCallback.areItemsTheSame(oldItem.category, newItem.category)
                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: BrowseRow, newItem: BrowseRow): Boolean {
            // Because this always returns false, DiffUtil calls getChangePayload for every matched
            // pair.
            return false
        }

        override fun getChangePayload(oldItem: BrowseRow, newItem: BrowseRow): Any? {
            // The result of the super call is ignored. Only the payload chosen below is used.
            super.getChangePayload(oldItem, newItem)
            // Notification rows get a null payload, so RecyclerView binds them again with an empty
            // payload list, which is a full bind.
            return when (newItem) {
                is CategoryRow -> CategoryRow.CONTENT_CHANGE
                else -> null
            }
        }
    }

    data class CategoryRow(
        val category: Collection,
        val itemsSource: ItemsSource<BrowseRowItem>
    ) : BrowseRow() {
        companion object {
            /**
             * The adapters look for this value with contains in their payload lists.
             */
            const val CONTENT_CHANGE = "content_change"
        }
        object ItemCallback : DiffUtil.ItemCallback<CategoryRow>() {
            override fun areItemsTheSame(oldItem: CategoryRow, newItem: CategoryRow): Boolean {
                return CollectionItemCallback.areItemsTheSame(oldItem.category, newItem.category)
            }

            override fun areContentsTheSame(oldItem: CategoryRow, newItem: CategoryRow): Boolean {
                return false
            }

            override fun getChangePayload(oldItem: CategoryRow, newItem: CategoryRow): Any? {
                return CONTENT_CHANGE
            }
        }
    }

    data class NotificationRow(val session: NotificationsController.NotificationRowSession) :
        BrowseRow()
}
