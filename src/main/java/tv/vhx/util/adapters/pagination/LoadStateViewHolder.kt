/*
 * Renders a single load-state row whose spinner is visible only while the state is Loading,
 * applied at once on each bind.
 */
package tv.vhx.util.adapters.pagination

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R

class LoadStateViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.cell_loading, parent, false)
) {
    private val progressBar: ProgressBar = itemView.findViewById(R.id.collection_item_loading)!!

    fun bind(loadState: LoadState) {
        progressBar.visibility = if(loadState is LoadState.Loading) View.VISIBLE else View.GONE
    }
}
