/*
 * Shows or hides a load-state spinner one second after each bind, using the predicate handed in by
 * DelayedLoadStateAdapter.
 */
package tv.vhx.util.adapters.pagination

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R

class DelayedLoadStateViewHolder
    (parent: ViewGroup, private val loadPredicate: (LoadState) -> Boolean)
: RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_options_loading, parent, false)
) {

    private val progressBar: ProgressBar = itemView.findViewById(R.id.collection_item_loading)!!

    private var lastRunnable: Runnable? = null

    fun bind(loadState: LoadState) {
        // Cancels the previous pending update so only the latest bind takes effect; several state
        // changes within one second collapse into the last one.
        itemView.removeCallbacks(lastRunnable)
        lastRunnable = Runnable {
            progressBar.visibility = if(loadPredicate(loadState)) View.VISIBLE else View.GONE
        }
        // The view's own message queue runs the update on the UI thread after the one-second wait.
        itemView.postDelayed(lastRunnable, 1000L)
    }
}
