/*
 * Wraps one filter as a single header row that ConcatAdapter can place before its options, showing
 * the label, the count of selected options and a chevron for the expanded state. Clicks report the
 * filter to onFilterClick. The count setter notifies its one row with FILTER_COUNT_CHANGED, while
 * changes to isExpanded are redrawn only when EXPAND_CHANGED or a full bind is issued. The sticky
 * header decoration reuses the same holder class.
 */
package tv.vhx.search.filter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.extension.inflate
import tv.vhx.search.SearchFilter

/**
 * Container adapter
 */
class SearchFiltersAdapter(
    val filter: SearchFilter,
    private val onFilterClick: (SearchFilter) -> Unit
) : RecyclerView.Adapter<SearchFiltersAdapter.FilterViewHolder>() {
    /**
     * Setting this does not notify; the row shows the new state on its next bind.
     */
    var isExpanded = false

    var selectedSubFiltersCount: Int = 0
        set(value) {
            // Skipping equal values avoids a rebind when the same count is set again.
            val countChanged = field != value
            field = value

            if (countChanged) notifyItemChanged(0, FILTER_COUNT_CHANGED)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FilterViewHolder(parent.inflate(viewType)) { onFilterClick(filter) }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bind(filter, isExpanded, selectedSubFiltersCount)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int, payloads: MutableList<Any>) {
        // Either payload rebinds the whole row; other payload lists fall through to super, which
        // does the same full bind.
        if (payloads.contains(EXPAND_CHANGED) || payloads.contains(FILTER_COUNT_CHANGED)) {
            holder.bind(filter, isExpanded, selectedSubFiltersCount)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemViewType(position: Int) = R.layout.row_parent_filter

    /**
     * Always one row, so position 0 is this filter's header.
     */
    override fun getItemCount() = 1

    /**
     * The empty default click handler lets holders be created outside an adapter, as the
     * decoration does.
     */
    class FilterViewHolder(view: View, onFilterClick: () -> Unit = {}) : RecyclerView.ViewHolder(view) {
        private val label: TextView = view.findViewById(R.id.label)!!
        private val icon: ImageView = view.findViewById(R.id.chevron)!!
        private val divider: View = view.findViewById(R.id.divider)!!

        init {
            view.setOnClickListener { onFilterClick() }
        }

        fun bind(filter: SearchFilter?, expanded: Boolean, selectedSubFiltersCount: Int, isRvDecoration: Boolean = false) {
            // Hides the divider for the first row and for holders not attached to a list, whose
            // position is NO_POSITION.
            divider.visibility = if (absoluteAdapterPosition > 0) View.VISIBLE else View.GONE

            val text = if (selectedSubFiltersCount == 0) {
                filter?.label
            } else {
                // Example: a label of "Genre" with 3 selected shows "Genre (3)"; a zero count
                // shows the label alone.
                filter?.label + " ($selectedSubFiltersCount)"
            }
            label.text = text

            // A 180-degree turn of the chevron marks an expanded filter.
            val rotation = if (expanded) 180.0f else 0.0f
            if (isRvDecoration) {
                icon.rotation = rotation
            } else {
                // Animated over 200 ms inside the list; set directly for the decoration, which is
                // redrawn each frame.
                icon.animate().rotation(rotation).setDuration(200).start()
            }
        }
    }

    companion object {
        const val EXPAND_CHANGED = "expand_changed"
        const val FILTER_COUNT_CHANGED = "filter_count_changed"
    }
}
