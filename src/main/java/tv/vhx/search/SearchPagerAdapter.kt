package tv.vhx.search

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.extension.setPadding
import tv.vhx.util.Device
import tv.vhx.util.SafeLinearLayoutManager

/**
 * Pager adapter for switching between video and collection results.
 */
class SearchPagerAdapter(
    onItemAction: (VHXListItemHolder.ListItemAction) -> Unit,
    onNetworkErrorHandler: () -> Unit
) : PagerAdapter() {

    private val isTablet = Device.type == Device.Type.TABLET

    /**
     * One slot per page, filled as pages are created, so a slot stays null until then. The slot
     * count is the page count and must match the size of adapters.
     */
    private val pagesRecyclerView = arrayListOf<RecyclerView?>(null, null)

    // Tab 0 - All Videos
    val videoAdapter = SearchAdapter(
        R.string.search_no_results_text,
        onItemAction,
        onNetworkErrorHandler
    )

    // Tab 1 - Collections
    val collectionAdapter = SearchAdapter(
        R.string.search_no_results_text,
        onItemAction,
        onNetworkErrorHandler
    )

    // Indexed by pager position
    private val adapters = listOf(videoAdapter, collectionAdapter)


    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the RecyclerView itself, so the page key and its view are the
        // same object.
        return view == obj
    }

    override fun getCount(): Int {
        return pagesRecyclerView.size
    }

    /**
     * Creates and returns a new [RecyclerView] for the associated [position] in the
     * view pager.
     *
     * Each RecyclerView operates independently of one another and have their own independent
     * list of search items based on their [position]
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return RecyclerView(container.context).apply {

            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // Let the search results scroll under the bottom padding
            clipToPadding = false
            val navBarHeight = context.resources.getDimensionPixelSize(R.dimen.margin_64dp)
            setPadding(bottom = navBarHeight)

            // Each position always gets the same adapter instance, so results survive the page
            // being created again.
            adapter = adapters[position]

            // Keep track of the grid recycler views
            this@SearchPagerAdapter.pagesRecyclerView[position] = this@apply

            // Tablets get a grid whose column count follows orientation. Phones get a single list.
            if (isTablet) {
                updateLayoutManager(this@apply)
            } else {
                layoutManager = SafeLinearLayoutManager(context) // Mobile phone
            }

            container.addView(this@apply)

        }
    }

    /**
     * Only pages already created are updated. Null slots are skipped in updateLayoutManager.
     */
    fun onConfigurationChanged() {
        if (isTablet) {
            updateLayoutManagers()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {

        // Any position other than 0 gets the collections title.
        return if (position == 0) {
            VHXApplication.getString(R.string.general_item_detail_videos_section_title_text)
        } else {
            VHXApplication.getString(R.string.general_item_detail_collections_section_title_text)
        }
    }

    private fun updateLayoutManagers() {
        for (grid in pagesRecyclerView) {
            updateLayoutManager(grid)
        }
    }

    private fun updateLayoutManager(recyclerView: RecyclerView?) {
        // A null slot, meaning the page is not yet created, is a no-op.
        recyclerView?.also { rv ->
            // Set specific column size based on orientation
            val numColumns = if (VHXApplication.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                2
            } else {
                1
            }

            // Grid layout manager with dynamic spans for loading and message view types
            GridLayoutManager(rv.context, numColumns).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(pos: Int): Int {
                        // With no adapter, viewType is null and the row takes one span.
                        val viewType = rv.adapter?.getItemViewType(pos)

                        // Make items with this view type full-width
                        return if (viewType == SearchAdapter.LOADING || viewType == SearchAdapter.MESSAGE) {
                            // Loading and message rows fill the row. In landscape that is 2 of 2
                            // spans; in portrait 1 of 1.
                            this@apply.spanCount
                        } else {
                            1
                        }
                    }
                }
                rv.layoutManager = this
            }
        }
    }

}
