/*
 * Shows season options from paged data as season rows and turns a row click into the clicked
 * SeasonOption for the listener. DiffUtil matches rows by id and redraws a row when its option is
 * no longer equal to the new one. A null item from getItem leaves the row as it was last bound.
 */
package tv.vhx.collection.season

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.extension.inflate

internal class SeasonOptionsAdapter(val listener: (SeasonSelectionDialog.SeasonOption) -> Unit) :
    PagingDataAdapter<SeasonSelectionDialog.SeasonOption, SeasonOptionViewHolder>(
        object : DiffUtil.ItemCallback<SeasonSelectionDialog.SeasonOption>() {
            override fun areItemsTheSame(
                oldItem: SeasonSelectionDialog.SeasonOption,
                newItem: SeasonSelectionDialog.SeasonOption
            ): Boolean = oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: SeasonSelectionDialog.SeasonOption,
                newItem: SeasonSelectionDialog.SeasonOption
            ): Boolean {
                return oldItem.equals(newItem)
            }
        }
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonOptionViewHolder {
        return SeasonOptionViewHolder(parent.inflate(R.layout.seasons_cell)) { position ->
            if (position != RecyclerView.NO_POSITION) peek(position)?.let {
                listener(it)
            }
        }
    }

    override fun onBindViewHolder(holder: SeasonOptionViewHolder, position: Int) {
        getItem(position)?.let { option ->
            holder.bind(option)
        }
    }
}
