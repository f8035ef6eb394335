/*
 * Supplies Paging load-state rows that each DelayedLoadStateViewHolder renders, rebinding the
 * holder whenever the LoadState changes so it can decide spinner visibility from loadPredicate.
 */
package tv.vhx.util.adapters.pagination

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import tv.vhx.R

class DelayedLoadStateAdapter(
    val delay: Long,
    private val loadPredicate: (LoadState) -> Boolean = {
        it is LoadState.Loading
    }
): LoadStateAdapter<DelayedLoadStateViewHolder>() {

    override fun getStateViewType(loadState: LoadState): Int = R.layout.cell_loading

    override fun onBindViewHolder(holder: DelayedLoadStateViewHolder, loadState: LoadState) {
        holder.bind(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): DelayedLoadStateViewHolder {
        return DelayedLoadStateViewHolder(parent, loadPredicate)
    }
}
