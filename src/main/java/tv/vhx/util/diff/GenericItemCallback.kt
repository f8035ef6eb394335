package tv.vhx.util.diff

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.vimeo.player.ott.models.Item

/**
 * Two items are the same when they are of the same class and share an id; their contents are the
 * same when they are equal. The companion compares any two items this way.
 */
open class GenericItemCallback<T : Item> : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.javaClass == newItem.javaClass && oldItem.id == newItem.id
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

    companion object : GenericItemCallback<Item>()
}
