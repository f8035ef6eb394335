/*
 * Shows paged category rows, each with its own horizontal list, and keeps each list's scroll
 * position while rows scroll away and come back. getItemViewType returns the category's
 * ThumbnailType ordinal, which onCreateViewHolder turns back into a thumbnail type for the holder.
 * A full bind calls holder.bind, while a CONTENT_CHANGE payload only reloads the row's item
 * source. The layout manager state is saved on detach and restored on attach and after each bind.
 * It is stored in layoutManagerStates under the category id, so a row bound to another holder or
 * position gets its own position back.
 */
package tv.vhx.browse

import android.os.Parcelable
import android.util.LongSparseArray
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import tv.vhx.R
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.extension.inflate

internal class BrowseCategoriesPagingAdapter(
    private val lifecycleScope: CoroutineScope,
    diffCallback : DiffUtil.ItemCallback<BrowseRow.CategoryRow>,
    private val recycledViewPool: RecyclerView.RecycledViewPool,
    private val onBrowseItemSelectedListener: (BrowseAction) -> Unit
) : PagingDataAdapter<BrowseRow.CategoryRow, DefaultBrowseRowViewHolder>(diffCallback) {

    /**
     * Maps category id to its saved layout manager state. Null is stored when the holder has no
     * layout manager. Entries are only ever added or replaced, never removed.
     */
    private val layoutManagerStates = LongSparseArray<Parcelable?>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultBrowseRowViewHolder {
        val view = parent.inflate(R.layout.browse_row)
        // The view type is an ordinal from getItemViewType, so one constant matches. first throws
        // NoSuchElementException if none does.
        val thumbnailType = ThumbnailType.values().first { it.ordinal == viewType }
        return DefaultBrowseRowViewHolder(
            view,
            thumbnailType,
            lifecycleScope,
            recycledViewPool,
            onBrowseItemSelectedListener
        )
    }

    override fun onBindViewHolder(
        holder: DefaultBrowseRowViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (payloads.contains(BrowseRow.CategoryRow.CONTENT_CHANGE)) {
            val row = getItem(position)
            if (row != null) {
                row.itemsSource.load()
                restoreState(holder)
            }
        }
    }

    override fun onBindViewHolder(holder : DefaultBrowseRowViewHolder, position: Int) {
        val row = getItem(position)
        if (row != null) {
            holder.bind(row)
            restoreState(holder)
        }
    }

    override fun onViewRecycled(holder: DefaultBrowseRowViewHolder) {
        super.onViewRecycled(holder)
        holder.clear()
    }

    override fun getItemViewType(position: Int): Int {
        // peek reads the item without triggering a page load. A null placeholder, or a category
        // with no thumbnail type, falls back to the DEFAULT ordinal.
        return peek(position)?.category?.thumbnailType?.ordinal ?: ThumbnailType.DEFAULT.ordinal
    }

    override fun onViewAttachedToWindow(holder: DefaultBrowseRowViewHolder) {
        super.onViewAttachedToWindow(holder)
        restoreState(holder)
    }

    override fun onViewDetachedFromWindow(holder: DefaultBrowseRowViewHolder) {
        // The state is saved before the super call, while the holder's position still points at
        // its row.
        saveState(holder)
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * runCatching swallows failures. For example, a holder with bindingAdapterPosition -1 makes
     * peek throw, and nothing is saved.
     */
    private fun saveState(holder: DefaultBrowseRowViewHolder) = runCatching {
        peek(holder.bindingAdapterPosition)?.let { row ->
            layoutManagerStates.put(
                row.category.id,
                holder.rowList.layoutManager?.onSaveInstanceState()
            )
        }
    }

    private fun restoreState(holder: DefaultBrowseRowViewHolder) = runCatching {
        peek(holder.bindingAdapterPosition)?.let { row ->
            layoutManagerStates.get(row.category.id)?.let { savedState ->
                holder.rowList.layoutManager?.onRestoreInstanceState(savedState)
            }
        }
    }
}
