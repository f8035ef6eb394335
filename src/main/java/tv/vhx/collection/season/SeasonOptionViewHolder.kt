/*
 * Holds one season row, showing the option's title and showing its icon only when that option is
 * selected; a click passes the row position to the listener.
 */
package tv.vhx.collection.season

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.databinding.SeasonsCellBinding

internal class SeasonOptionViewHolder(itemView: View, listener: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {

    val binding: SeasonsCellBinding = SeasonsCellBinding.bind(itemView)

    init {
        itemView.setOnClickListener {
            // Read at click time, so it follows moves, and it can be RecyclerView.NO_POSITION.
            listener(bindingAdapterPosition)
        }
    }

    fun bind(seasonOption: SeasonSelectionDialog.SeasonOption) {
        binding.seasonsTitle.setText(seasonOption.title)
        binding.seasonsIcon.isVisible = seasonOption.selected
    }
}
