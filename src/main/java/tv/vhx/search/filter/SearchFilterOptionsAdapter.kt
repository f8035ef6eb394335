/*
 * Shows one filter's options as a paged list with a check icon on the selected ones, and reports
 * taps along with the adapter itself. Selection is kept in a local set apart from the paged data.
 * setSelectedOptions replaces that set and notifies every row with PAYLOAD_SELECTED, which the
 * payload bind turns into a full rebind. The diff callback treats equal options as unchanged, so
 * selection changes reach the rows only through that payload.
 */
package tv.vhx.search.filter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.extension.inflate
import tv.vhx.search.SearchFilter
import tv.vhx.search.SearchFilterOption
import tv.vhx.util.ui.theme.ThemeManager

class SearchFilterOptionsAdapter(
    val parentFilter: SearchFilter,
    private val onOptionClicked: (SearchFilterOptionsAdapter, SearchFilterOption) -> Unit
) : PagingDataAdapter<SearchFilterOption, SearchFilterOptionsAdapter.SearchFilterOptionViewHolder>(DIFF_CALLBACK) {
    /**
     * Read on every bind; a row shows the check icon when its item is in this set.
     */
    private val selectedOptions = HashSet<SearchFilterOption>()

    /**
     * viewType is a layout id and is inflated directly. peek reads the item without triggering a
     * page load, and the NO_POSITION check drops taps on rows no longer bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SearchFilterOptionViewHolder(parent.inflate(viewType)) { position ->
            if (position != RecyclerView.NO_POSITION) peek(position)?.let { onOptionClicked(this, it) }
        }

    override fun onBindViewHolder(holder: SearchFilterOptionViewHolder, position: Int) {
        // getItem can return null for a placeholder, which gives a blank, unchecked row.
        val item = getItem(position)
        holder.bind(item, selectedOptions.contains(item))
    }

    override fun onBindViewHolder(holder: SearchFilterOptionViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(PAYLOAD_SELECTED)) {
            onBindViewHolder(holder, position)
        } else {
            // super falls back to the two-argument bind, so both branches end in a full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemViewType(position: Int) = R.layout.row_filter_option

    fun setSelectedOptions(selectedOptions: Set<SearchFilterOption>) {
        this.selectedOptions.clear()
        this.selectedOptions.addAll(selectedOptions)
        // Covers every row by count; rows currently bound repaint their check icon through the
        // payload.
        notifyItemRangeChanged(0, itemCount, PAYLOAD_SELECTED)
    }

    class SearchFilterOptionViewHolder(view: View, onOptionClicked: (Int) -> Unit) : RecyclerView.ViewHolder(view) {
        private val label: TextView = view.findViewById(R.id.label)!!

        init {
            // Reads the position at click time rather than at creation, because the holder is
            // reused for other rows.
            view.setOnClickListener { onOptionClicked(bindingAdapterPosition) }
        }

        fun bind(searchOption: SearchFilterOption?, isSelected: Boolean) {
            label.text = searchOption?.label

            if (isSelected) {
                val icon = ThemeManager.getAttributeDrawable(itemView.context, R.attr.checkedDrawable)
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
            } else {
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    companion object {
        const val PAYLOAD_SELECTED = "payload_selected"

        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SearchFilterOption>() {
            override fun areItemsTheSame(oldItem: SearchFilterOption, newItem: SearchFilterOption) = oldItem == newItem
            // Always true, so DiffUtil never rebinds for content; selection is refreshed only by
            // PAYLOAD_SELECTED.
            override fun areContentsTheSame(oldItem: SearchFilterOption, newItem: SearchFilterOption) = true
        }
    }
}
