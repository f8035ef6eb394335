/*
 * A one-row adapter whose row kind follows state: a null state gives the placeholder holder and
 * any other state gives the details view. Both setters notify position 0, and getItemCount reads
 * isVisible, so the RecyclerView always learns of the change.
 */
package tv.vhx.ui.item.listing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.databinding.ItemDetailsPlaceholderBinding
import tv.vhx.ui.item.ItemDetailsView

/**
 * The single row above an item's list that shows the item's details ([ItemDetailsView]): a
 * placeholder until the item is loaded, no row at all when the details section is hidden.
 */
class ItemDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private companion object {
        const val TYPE_DETAILS = 0
        const val TYPE_PLACEHOLDER = 1
    }

    /** Null shows the placeholder. */
    var state: ItemDetailsView.State? = null
        set(value) {
            // Switching between null and non-null changes the view type, so a full change is
            // needed to create the other holder; otherwise the payload form rebinds the existing
            // holder in place.
            val changedKind = (field == null) != (value == null)
            field = value
            // While hidden there is no row 0 to notify; onBindViewHolder reads the current state
            // when the row is inserted again.
            if (!isVisible) return
            if (changedKind) notifyItemChanged(0) else notifyItemChanged(0, value)
        }

    var isVisible: Boolean = true
        set(value) {
            // The early return keeps notifications matching getItemCount, so the row is never
            // inserted twice or removed when absent.
            if (field == value) return
            field = value
            if (value) notifyItemInserted(0) else notifyItemRemoved(0)
        }

    private class DetailsViewHolder(val view: ItemDetailsView) : RecyclerView.ViewHolder(view)

    private class PlaceholderViewHolder(binding: ItemDetailsPlaceholderBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = if (isVisible) 1 else 0

    override fun getItemViewType(position: Int): Int = if (state == null) TYPE_PLACEHOLDER else TYPE_DETAILS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_DETAILS) {
            DetailsViewHolder(ItemDetailsView(parent.context))
        } else {
            PlaceholderViewHolder(ItemDetailsPlaceholderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder holder needs no binding, and a null state only ever pairs with it.
        val state = state ?: return
        (holder as? DetailsViewHolder)?.view?.setState(state)
    }
}
