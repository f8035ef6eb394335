/*
 * DiffUtil rules for collections: rows match by id, and a matched row is rebound only when the two
 * collections differ by equals.
 */
package tv.vhx.util.diff

import androidx.recyclerview.widget.DiffUtil
import tv.vhx.api.models.collection.Collection

object CollectionItemCallback : DiffUtil.ItemCallback<Collection>() {

    override fun areItemsTheSame(oldItem: Collection, newItem: Collection): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Collection, newItem: Collection): Boolean {
        return oldItem == newItem
    }
}
