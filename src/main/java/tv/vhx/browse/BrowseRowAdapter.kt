/*
 * Drives a list that holds at most one BrowseRow, which submitData wraps in a list.
 * AsyncListDiffer diffs the lists off the main thread. getItemViewType picks one of four salted
 * ViewType ids from the row's kind, its featured flag, the device and the thumbnail type.
 * onCreateViewHolder maps that id back to a layout and a holder class. Notification rows start
 * their session on a NotificationViewHolder. Category rows are bound through BrowseRowViewHolder
 * and cleared when their holder is recycled. Every method reads rows from differ.currentList,
 * never from a separate copy.
 */
package tv.vhx.browse

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import tv.vhx.R
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.extension.inflate
import tv.vhx.notifications.NotificationViewHolder
import tv.vhx.util.Device

class BrowseRowAdapter(
    private val lifecycleScope: CoroutineScope,
    diffCallback: DiffUtil.ItemCallback<BrowseRow>,
    private val recycledViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool(),
    private val onBrowseItemSelectedListener: (BrowseAction) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * AsyncListDiffer computes diffs on a background thread and sends the update calls to this
     * adapter. currentList changes only once a submitted list has been applied.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewTypeId: Int): RecyclerView.ViewHolder {
        // This throws for any id that getItemViewType could not have returned.
        val viewType = ViewType.from(viewTypeId)
        val view = parent.inflate(viewType.layoutId)

        return when (viewType) {
            ViewType.Notification -> {
                NotificationViewHolder(view)
            }
            ViewType.FeaturedCategory -> {
                FeaturedBrowseRowViewHolder(
                    view,
                    lifecycleScope,
                    ThumbnailType.DEFAULT,
                    onBrowseItemSelectedListener
                )
            }
            ViewType.FeaturedVerticalCategory -> {
                FeaturedBrowseRowViewHolder(
                    view,
                    lifecycleScope,
                    ThumbnailType.VERTICAL_FEATURED,
                    onBrowseItemSelectedListener
                )
            }
            else -> {
                DefaultBrowseRowViewHolder(
                    view,
                    ThumbnailType.DEFAULT,
                    lifecycleScope,
                    recycledViewPool,
                    onBrowseItemSelectedListener
                )
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (payloads.contains(BrowseRow.CategoryRow.CONTENT_CHANGE)) {
            val row = differ.currentList[position]
            if (row is BrowseRow.CategoryRow) {
                row.itemsSource.load()
            } else {
                onBindViewHolder(holder, position)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = differ.currentList[position]) {
            is BrowseRow.NotificationRow -> {
                // This cast holds because notification rows always get ViewType.Notification, and
                // that type always creates a NotificationViewHolder.
                row.session.start(holder as NotificationViewHolder)
            }
            is BrowseRow.CategoryRow -> {
                (holder as BrowseRowViewHolder).bind(row)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is BrowseRowViewHolder) {
            holder.clear()
        }
    }

    override fun getItemViewType(position: Int): Int {
        val row = differ.currentList[position]
        val viewType: ViewType = when (row) {
            is BrowseRow.NotificationRow -> ViewType.Notification
            is BrowseRow.CategoryRow -> {
                // Order matters. For example, a featured VERTICAL_FEATURED category on a non-phone
                // fails the first check and becomes FeaturedCategory.
                when {
                    // the vertical featured layout is only used on phones
                    Device.isPhone() && row.category.isFeatured && row.category.thumbnailType == ThumbnailType.VERTICAL_FEATURED ->
                        ViewType.FeaturedVerticalCategory
                    row.category.isFeatured ->
                        ViewType.FeaturedCategory
                    else ->
                        ViewType.Category
                }
            }
        }

        // The returned id is the salted value, not the constructor number.
        return viewType.viewType
    }

    override fun getItemCount() = differ.currentList.size

    fun submitData(browseRow: BrowseRow?) {
        // A null row gives an empty list and removes any shown row. A non-null row gives a list of
        // one.
        differ.submitList(listOfNotNull(browseRow))
    }

    private sealed class ViewType(viewType: Int, val layoutId: Int) {
        /**
         * Ids are offset by the salt, so Notification is 1001 and Category is 1004. The from
         * function matches on these salted ids.
         */
        val viewType = viewType + salt

        companion object {
            private const val salt = 1000
            fun from(viewType: Int) =
                when (viewType) {
                    Notification.viewType -> Notification
                    FeaturedCategory.viewType -> FeaturedCategory
                    FeaturedVerticalCategory.viewType -> FeaturedVerticalCategory
                    Category.viewType -> Category
                    else -> throw(Exception("Unsupported view type"))
                }
        }

        object Notification : ViewType(1, R.layout.notification_view_holder)
        /**
         * Both featured types share one layout. They differ only in the thumbnail type that
         * onCreateViewHolder passes to the holder.
         */
        object FeaturedCategory : ViewType(2, R.layout.browse_featured_row)
        object FeaturedVerticalCategory : ViewType(3, R.layout.browse_featured_row)
        object Category : ViewType(4, R.layout.browse_row)
    }
}
