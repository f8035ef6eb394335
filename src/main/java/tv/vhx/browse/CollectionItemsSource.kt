/*
 * Backs one browse row with a state flow of cells that starts as placeholder cells and is replaced
 * by the mapped items of the collection's first page. Reading flow starts a load while the
 * placeholders are still shown. load runs rowItems on the IO dispatcher in the given scope and
 * puts the placeholders back if it fails, so a later read retries. The identity of the placeholder
 * list is what marks the not-loaded state for both flow and hasOnlyPlaceholders.
 */
package tv.vhx.browse

import com.vimeo.player.ott.models.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.Collection
import kotlinx.coroutines.rx2.await
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext

open class CollectionItemsSource<T>(
        siteApiClient: VimeoOTTApiClient.SiteApiClient,
        internal val collection: Collection,
        protected val coroutineScope: CoroutineScope,
        internal val seeMorePosition: Int? = null,
        internal val pageSize: Int? = null,
        internal val itemMapper: (ItemContext<Item>) -> T,
        internal val extraFileMapper: (ItemContext<ExtraFile>) -> T,
        internal val viewAllMapper: (Collection) -> T,
        private val placeholderMapper: (position: Int) -> T
) : ItemsSource<T> {

    companion object {
        const val MAXIMUM_PLACEHOLDERS_COUNT = 10

        private const val FEATURED_MAXIMUM_PLACEHOLDERS_COUNT = 1
    }

    private var loadJob: Job? = null
    internal val collectionApiClient = siteApiClient.collection(collection)
    private val placeholderList: List<T> = mutableListOf<T>().run {
        // Without seeMorePosition, a featured collection gets 1 placeholder and others get
        // itemsCount capped at 10; with seeMorePosition 5 and 20 items there are 4.
        val placeholderCount = when {
            seeMorePosition == null -> when {
                    collection.isFeatured -> FEATURED_MAXIMUM_PLACEHOLDERS_COUNT
                    else -> collection.itemsCount.coerceAtMost(MAXIMUM_PLACEHOLDERS_COUNT)
            }
            else -> collection.itemsCount.coerceAtMost(seeMorePosition - 1)
        }
        repeat(placeholderCount) { add(placeholderMapper(it)) }
        this.toList()
    }

    private val internalFlow: MutableStateFlow<List<T>> = MutableStateFlow(placeholderList)
    override val flow: Flow<List<T>>
        get() = internalFlow.apply {
            // The comparison is by reference, so only the placeholder instance triggers a load,
            // even if loaded cells compare equal to it.
            if (value === placeholderList) {
                load()
            }
        }

    val currentValue: List<T>
        get() = internalFlow.value

    val hasOnlyPlaceholders: Boolean
        get() = internalFlow.value === placeholderList

    /**
     * Loads the row: one page of pageSize items (the API's default when null) mapped to cells, in
     * the collection as parent with each item's index and the total. With a seeMorePosition (a
     * 1-based cell position), only the items before it are kept and viewAllMapper's cell takes
     * that position when the collection holds more.
     */
    internal open suspend fun rowItems(): List<T> {
        val page = collectionApiClient.items(1, pageSize).firstOrError().await()
        // A count of zero or less falls back to the page's own size, so a count of 0 with 7 items
        // gives a total of 7.
        val total = page.pagination.count.takeIf { it > 0 } ?: page.items.size
        // seeMorePosition 4 keeps at most 3 items.
        val shownCount = seeMorePosition?.let { it - 1 } ?: page.items.size
        val rowItems = page.items.take(shownCount).mapIndexed { index, item ->
            val parent = ContextParent.from(collection)?.apply {
                itemIndex = index
                itemsTotal = total
            }
            when (item) {
                is ExtraFile -> extraFileMapper(ItemContext(item, parent))
                else -> itemMapper(ItemContext(item, parent))
            }
        }
        // With seeMorePosition 4 and a total of 10, three items are followed by the view-all cell
        // at position 4; with a total of 3, no view-all cell is added.
        return if (seeMorePosition != null && total > shownCount) {
            rowItems + viewAllMapper(collection)
        } else {
            rowItems
        }
    }

    override fun load() {
        // A running job is left alone instead of starting a second one, and a finished job is
        // replaced.
        loadJob?.takeIf { it.isActive }?.also { return }
        loadJob = coroutineScope.launch {
            try {
                    internalFlow.value = withContext(Dispatchers.IO) { rowItems() }
            } catch (e: Exception) {
                // Restoring the same placeholder instance makes hasOnlyPlaceholders true again and
                // lets the next read of flow retry the load.
                internalFlow.value = placeholderList
            }
        }
    }
}
