/*
 * Defines the fixed set of search row holders: a bare loading row, a message row that shows a
 * string resource, and an item row that hands binding and actions to a VHXListItemHolder. Because
 * the class is sealed, code can branch over exactly these three subtypes.
 */
package tv.vhx.search

import android.view.View
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.vimeo.player.ott.models.Item
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.databinding.SearchCellMessageBinding
import tv.vhx.ui.item.ItemContext

sealed class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class LoadingViewHolder(itemView: View) : SearchViewHolder(itemView)

    class MessageViewHolder(itemView: View) : SearchViewHolder(itemView) {
        private val binding = SearchCellMessageBinding.bind(itemView)

        fun bind(@StringRes messageResourceId: Int) {
            binding.searchMessage.setText(messageResourceId)
            // Set on every bind, so a reused message row that was hidden is shown again.
            itemView.visibility = View.VISIBLE
        }
    }

    class ItemViewHolder(itemView: View,
                         onItemActionCallback: ((VHXListItemHolder.ListItemAction) -> Unit)): SearchViewHolder(itemView) {

        /**
         * Built once per holder, so the callback is set only here and each bind only wraps the new
         * item.
         */
        private val listItemHolder = VHXListItemHolder(itemView, true).apply {
            setOnItemActionCallback(onItemActionCallback)
        }

        fun bind(item: Item) {
            listItemHolder.bind(ItemContext(item))

        }
    }
}
