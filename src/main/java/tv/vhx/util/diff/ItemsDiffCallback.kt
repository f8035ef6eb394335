package tv.vhx.util.diff

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.vimeo.player.ott.models.Item

/**
 * Compares items of any kind: the same item has the same class and id; its contents are unchanged
 * when it is equal and shows the same title.
 */
object ItemsDiffCallback : DiffUtil.ItemCallback<Item>() {

    override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
        return oldItem.javaClass == newItem.javaClass && oldItem.id == newItem.id
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
        return oldItem == newItem && oldItem.title == newItem.title
    }
}
