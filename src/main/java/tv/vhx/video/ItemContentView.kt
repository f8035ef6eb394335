/*
 * Shows an item's details followed by a paged list of related items, with a loading footer at the
 * end, in a single RecyclerView. The view is driven through render. It builds a new ConcatAdapter
 * only when the adapters in State differ from the ones already attached. The attached adapters are
 * read back from the RecyclerView, so the view keeps no separate copy of them. A load-state
 * listener on the paging adapter feeds the footer.
 */
package tv.vhx.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.databinding.ItemContentViewBinding
import tv.vhx.extension.setPadding
import tv.vhx.ui.StatefulView
import tv.vhx.ui.item.listing.ItemDetailsAdapter
import tv.vhx.ui.item.listing.ItemsPagingAdapter
import tv.vhx.util.adapters.pagination.DefaultLoadStateAdapter

class ItemContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), StatefulView<ItemContentView.State> {

    /**
     * placeholderMode only toggles the placeholder view and never touches the adapters.
     */
    data class State(
        val itemDetailsAdapter: ItemDetailsAdapter,
        val itemsAdapter: ItemsPagingAdapter,
        val placeholderMode: Boolean,
    )

    /**
     * Null until setupAdapter has attached a ConcatAdapter.
     */
    private val attachedAdapter: ConcatAdapter?
        get() = binding.recyclerView.adapter as? ConcatAdapter

    /**
     * Takes the first child adapter of this type, which setupAdapter places first in the
     * ConcatAdapter.
     */
    private val attachedItemDetailsAdapter: ItemDetailsAdapter?
        get() = attachedAdapter?.adapters?.firstNotNullOfOrNull { it as? ItemDetailsAdapter }

    private val attachedItemsPagingAdapter: ItemsPagingAdapter?
        get() = attachedAdapter?.adapters?.firstNotNullOfOrNull { it as? ItemsPagingAdapter }

    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    init {
        // The view fills its parent, and this runs before binding is inflated because initializers
        // run in declaration order.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private val binding: ItemContentViewBinding = ItemContentViewBinding.inflate(
        LayoutInflater.from(context), this, true
    ).also {
        it.recyclerView.apply {
            setHasFixedSize(true)
            // With clipToPadding off, rows scroll into the bottom padding instead of being cut off
            // at its edge.
            setPadding(bottom = resources.getDimensionPixelSize(R.dimen.playback_settings_view_padding_bottom))
            clipChildren = false
            clipToPadding = false
        }
    }

    override fun render(state: State) {
        // Adapters are compared with equals, so re-rendering with the same adapters keeps the
        // current ConcatAdapter and its scroll position.
        if (state.itemDetailsAdapter != attachedItemDetailsAdapter ||
            state.itemsAdapter != attachedItemsPagingAdapter
        ) {
            setupAdapter(
                itemDetailsAdapter = state.itemDetailsAdapter,
                itemsAdapter = state.itemsAdapter,
            )
        }

        binding.placeholder.isVisible = state.placeholderMode
    }

    var layoutManager: RecyclerView.LayoutManager?
        get() = binding.recyclerView.layoutManager
        set(value) {
            binding.recyclerView.layoutManager = value
        }

    /**
     * Each call creates a fresh footer and moves the load-state listener to itemsAdapter. The
     * footer reflects only the append state, so it shows at the end of the list.
     */
    private fun setupAdapter(itemDetailsAdapter: ItemDetailsAdapter, itemsAdapter: ItemsPagingAdapter) {
        val loadStateAdapter = DefaultLoadStateAdapter()
        // This must come before the adapter is replaced, because attachedItemsPagingAdapter reads
        // whatever is attached right now; afterwards it would return the new adapter.
        loadStateListener?.let { attachedItemsPagingAdapter?.removeLoadStateListener(it) }
        // Only the append state reaches the footer; refresh and prepend states are ignored.
        val listener: (CombinedLoadStates) -> Unit = { loadStateAdapter.loadState = it.append }
        loadStateListener = listener
        itemsAdapter.addLoadStateListener(listener)
        binding.recyclerView.adapter = ConcatAdapter(itemDetailsAdapter, itemsAdapter, loadStateAdapter)
    }
}
