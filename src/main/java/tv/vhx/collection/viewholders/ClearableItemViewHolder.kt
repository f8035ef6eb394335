package tv.vhx.collection.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder that can reset its views (and drop its listeners) when it is recycled.
 */
abstract class ClearableItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun clear()
}
