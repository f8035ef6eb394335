package tv.vhx.lists.mylist

import com.vimeo.player.ott.models.Item
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.AnalyticsItemType
import tv.vhx.api.analytics.PlatformEventType
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.client.local.VimeoOTTLocalStorage
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.api.models.collection.CollectionWithItems
import tv.vhx.api.models.item.extractRealItem
import tv.vhx.api.models.item.entityType
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.video.Video
import tv.vhx.api.response.CollectionItemsPage
import tv.vhx.controllers.UserController
import tv.vhx.ui.item.ItemContext
import java.util.Date

class MyListManager(private val myListApiClient: VimeoOTTApiClient.MyListApiClient) {

    companion object {
        /**
         * This negative id serves as both the collection's id and the local storage key.
         */
        const val MY_LIST_COLLECTION_FAKE_ID = -2L
        private const val VIDEO_PARAM = "video"
        private const val LIVE_EVENT_PARAM = "live_event"
        private const val COLLECTION_PARAM = "collection"
    }

    private val collectionStorage: VimeoOTTLocalStorage.CollectionStorage = VimeoOTTLocalStorage.CollectionStorage(MY_LIST_COLLECTION_FAKE_ID)

    val collection = Collection(
        MY_LIST_COLLECTION_FAKE_ID,
        VHXApplication.getString(R.string.general_section_my_list_text),
        null,
        null,
        null,
        null,
        Date(),
        Date(),
        null,
        VHXApplication.getString(R.string.my_list_slug),
        type = CollectionType.DYNAMIC)

    /**
     * A list of all of our list items.
     */
    val cache: ArrayList<Item> = ArrayList()

    /**
     * If reading the stored collection fails, the default collection is saved and the result of
     * that save is emitted.
     */
    fun getAsyncCollection(): Single<Collection> =
        collectionStorage.get().onErrorResumeNext {
            collectionStorage.save(collection)
        }

    /**
     * Page 1 empties the cache, so the cache holds pages in the order they were loaded. Loading a
     * later page twice adds its items twice.
     */
    fun items(page: Int, pageSize: Int? = 50): Single<CollectionItemsPage> = myListApiClient.items(page, pageSize)
        .flatMap {
            if (page == 1) cache.clear()
            cache.addAll(it.items)
            // The collection is made sure to exist locally before this page's items are saved
            // under it.
            getAsyncCollection().flatMap { collection ->
                collectionStorage.saveItems(it, page)
            }
        }.subscribeOn(Schedulers.io())

    /**
     * Stored items are cleared first, so items from later pages of an earlier load do not survive
     * a refresh.
     */
    fun refresh(pageSize: Int? = null): Single<CollectionWithItems<Item>> = getAsyncCollection().flatMap { collection ->
        collectionStorage.clearItems().andThen(items(1, pageSize)).map { CollectionWithItems(collection, it) }
    }

    /**
     * Helper method for finding out whether an Item is in the user's list or not.
     *
     * @param item The item you need to check.
     * @return Single that will return true if the item is on the user's list, false otherwise.
     */
    fun isOnMyList(item: Item): Single<Boolean> {
        // When withUserApiClient gives null, the answer is false. The real item is used so its id
        // and type match what add and remove send.
        return UserController.withUserApiClient {
            val realItem = item.extractRealItem()
            it.remoteApiClient.isAddedToWatchlist(realItem.id, realItem.entityType.orEmpty())
        } ?: Single.just(false)
    }

    /**
     * Adds the provided item to the watchlist by calling the server, then stores it locally.
     *
     * @param itemContext Context of the item added to the watchlist.
     * @param screen Screen reported in the analytics event.
     * @return The `Completable` used to monitor this network call and handle the result or errors.
     */
    fun addToWatchlist(itemContext: ItemContext<*>, screen: Screen): Completable {
        // Only Video, LiveEvent and Collection set a parameter. Any other type sends empty params.
        val params = HashMap<String, String>()
        val item = itemContext.item.extractRealItem()
        when (item) {
            is Video -> params[VIDEO_PARAM] = item.id.toString()
            is LiveEvent -> params[LIVE_EVENT_PARAM] = item.id.toString()
            is Collection -> params[COLLECTION_PARAM] = item.id.toString()
        }

        // The item is stored locally only after the server call completes. If the server call
        // fails, local storage, the cache and analytics are all skipped.
        return myListApiClient.add(params).concatWith(
            getAsyncCollection().flatMapCompletable {
                collectionStorage.addItem(item)
            }
        ).doOnComplete {
            // The item goes to the front of the cache, newest first. Items already present are not
            // checked for.
            cache.add(0, item)
            // Report event
            when (item) {
                is Collection -> AnalyticsClient.sendEvent(
                    platformEventType = PlatformEventType.ADD_MY_LIST,
                    screen = screen,
                    itemId = item.id,
                    itemType = AnalyticsItemType.Collection,
                    contextParent = itemContext.parent,
                    collectionTitle = item.title
                )
                is Video, is LiveEvent -> AnalyticsClient.sendEvent(
                    platformEventType = PlatformEventType.ADD_MY_LIST,
                    screen = screen,
                    itemId = item.id,
                    itemType = AnalyticsItemType.Video,
                    contextParent = itemContext.parent,
                    videoTitle = item.title
                )
                else -> Unit
            }
        }
    }

    /**
     * Removes the provided item from the watchlist by calling the server, then deletes it locally.
     *
     * @param itemContext Context of the item removed from the watchlist.
     * @param screen Screen reported in the analytics event.
     * @return The `Completable` used to monitor this network call and handle the result or errors.
     */
    fun removeFromWatchlist(itemContext: ItemContext<*>, screen: Screen): Completable {
        val params = HashMap<String, String>()
        val item = itemContext.item.extractRealItem()
        when (item) {
            is Video -> params[VIDEO_PARAM] = item.id.toString()
            is LiveEvent -> params[LIVE_EVENT_PARAM] = item.id.toString()
            is Collection -> params[COLLECTION_PARAM] = item.id.toString()
        }
        // As with adding, local deletion waits for the server call to succeed.
        return myListApiClient.remove(params).concatWith(
            getAsyncCollection().flatMapCompletable {
                collectionStorage.deleteItem(item)
            }
        ).doOnComplete {
            // Removal is by id, so every cached entry with that id is dropped.
            cache.removeAll { it.id == item.id }
            // Report event
            when (item) {
                is Collection -> AnalyticsClient.sendEvent(
                    platformEventType = PlatformEventType.RM_MY_LIST,
                    screen = screen,
                    itemId = item.id,
                    itemType = AnalyticsItemType.Collection,
                    collectionTitle = item.title
                )
                is Video, is LiveEvent -> AnalyticsClient.sendEvent(
                    platformEventType = PlatformEventType.RM_MY_LIST,
                    screen = screen,
                    itemId = item.id,
                    itemType = AnalyticsItemType.Video,
                    contextParent = itemContext.parent,
                    videoTitle = item.title
                )
                else -> Unit
            }
        }
    }

    fun clearCache() {
        cache.clear()
    }
}
