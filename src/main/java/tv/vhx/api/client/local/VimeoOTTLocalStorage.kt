/*
 * Keeps the app's local copy of catalog data (collections, videos, products, purchases, live
 * events, play states, offline downloads and resume info) in two Room databases reached through
 * VHXApplication, and wraps most reads and writes in RxJava types. The parent–child structure of
 * collections and products is stored as ItemRelationship rows, each with a parent id and type, a
 * child id and type, and a position index. Saving a page writes the child rows first and then the
 * relationship rows; loading runs four typed queries and merges them back into one list ordered by
 * index. The nested storage classes share the DAO getters and pageSize, and clear() wipes most of
 * this state in one pass.
 */
package tv.vhx.api.client.local

import android.os.Handler
import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.room.EmptyResultSetException
import com.vimeo.player.ott.models.Item
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.client.local.collection.CollectionDao
import tv.vhx.api.client.local.continuewatching.LocalResumeInfoDao
import tv.vhx.api.client.local.item.ItemRelationshipDao
import tv.vhx.api.client.local.liveevents.LiveEventDao
import tv.vhx.api.client.local.products.ProductDao
import tv.vhx.api.client.local.purchase.PurchaseDao
import tv.vhx.api.client.local.video.OfflineVideoDao
import tv.vhx.api.client.local.video.VideoDao
import tv.vhx.api.client.local.video.files.VideoFileDao
import tv.vhx.api.client.local.video.playstate.PlayStateDao
import tv.vhx.api.client.local.video.subtitle.ApiTextTrackDao
import tv.vhx.api.models.ItemListPage
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.item.ChildTypes
import tv.vhx.api.models.item.ItemRelationship
import tv.vhx.api.models.item.ParentType
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.PurchaseInfo
import tv.vhx.api.models.product.purchased.PurchasedProduct
import tv.vhx.api.models.resume.LocalResumeInfo
import tv.vhx.api.models.video.ApiTextTrack
import tv.vhx.api.models.video.OfflineVideo
import tv.vhx.api.models.video.Video
import tv.vhx.api.models.video.playstate.PlayState
import tv.vhx.api.models.video.playstate.getPercentageViewed
import tv.vhx.api.response.CategoriesPage
import tv.vhx.api.response.CollectionItemsPage
import tv.vhx.api.response.ItemsPage
import tv.vhx.extension.orZero

object VimeoOTTLocalStorage {

    /**
     * Turns a position within a page into a position across all pages in
     * ItemRelationshipStorage.save. Changing it after pages are stored changes where later pages
     * land relative to earlier ones.
     */
    var pageSize = 50
    /**
     * Alias for OfflineStorage, so VideoStorage.save can refresh offline copies through it.
     */
    val offlineContent = OfflineStorage

    //region Daos

    private val productsDao: ProductDao
        get() = VHXApplication.database.products()

    private val purchasesDao: PurchaseDao
        get() = VHXApplication.database.purchases()

    private val collectionDao: CollectionDao
        get() = VHXApplication.database.collections()

    private val videoDao: VideoDao
        get() = VHXApplication.database.videos()

    private val videoFileDao: VideoFileDao
        get() = VHXApplication.database.videoFiles()

    /**
     * Play states, offline videos, text tracks and resume info come from offlineContentDatabase.
     * The other DAOs come from the main database, and every getter asks VHXApplication again on
     * each read.
     */
    private val playStateDao: PlayStateDao
        get() = VHXApplication.offlineContentDatabase.playStates()

    private val liveEventDao: LiveEventDao
        get() = VHXApplication.database.liveEvents()

    private val offlineVideoDao: OfflineVideoDao
        get() = VHXApplication.offlineContentDatabase.offlineVideos()

    private val apiTextTracksDao: ApiTextTrackDao
        get() = VHXApplication.offlineContentDatabase.apiTextTracks()

    private val localResumeInfoDao: LocalResumeInfoDao
        get() = VHXApplication.offlineContentDatabase.seriesInfo()

    private val itemRelationshipDao: ItemRelationshipDao
        get() = VHXApplication.database.items()

    //endregion

    fun clear(deleteOfflineContent: Boolean) {
        // Deletes run in the order written. If one throws, the rest are skipped and the exception
        // is only logged, so the call does not rethrow.
        try {
            collectionDao.deleteAll()
            productsDao.deleteAll()
            // The purchases DAO returns a Completable, so blockingAwait makes the delete run now,
            // on the calling thread, like the other calls here.
            purchasesDao.deleteAll().blockingAwait()
            videoDao.deleteAll()
            videoFileDao.deleteAll()
            // Play states are removed even when deleteOfflineContent is false. Offline videos and
            // text tracks go only when it is true, and resume info is not deleted here.
            playStateDao.deleteAll()
            liveEventDao.deleteAll()
            if (deleteOfflineContent) clearOfflineContent()
        } catch (e: Exception) {
            AnalyticsClient.logException(e)
        }
    }

    /**
     * Has no try block of its own, so a failure reaches the caller. When called from clear() it is
     * caught and logged there.
     */
    fun clearOfflineContent() {
        offlineVideoDao.deleteAll()
        apiTextTracksDao.deleteAll()
    }

    fun storeCategories(listPage: CategoriesPage): Single<CategoriesPage> {
        return Single
            .fromCallable {
                // Blocks inside the callable until the categories are written, so the page is
                // emitted only after the save finishes, on the io scheduler.
                collectionDao.save(*listPage.categories.toTypedArray()).blockingAwait()
                listPage
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Returns a new SiteStorage on every call, so nothing is shared between calls.
     */
    fun withSite(siteId: Long): SiteStorage = SiteStorage(siteId)

    class SiteStorage(val siteId: Long) {

        // Each call builds a new CollectionStorage or VideoStorage, so their cached values live
        // only as long as the returned instance.
        fun collection(collectionId: Long) = CollectionStorage(collectionId)

        fun collection(collection: Collection) = CollectionStorage(collection.id)

        fun video(videoId: Long) = VideoStorage(videoId)

        fun video(video: Video) = VideoStorage(video)

        // These return the shared singleton objects, not per-site instances.
        fun liveEvent() = LiveEventStorage

        fun playStates() = PlayStateStorage

        fun localResumeInfo() = LocalResumeInfoStorage
    }

    // Relationships stored here use parent type 1 (collection).
    class CollectionStorage(val collectionId: Long) {

        /**
         * Set only by save(). Unlike VideoStorage, a successful database read in get() does not
         * fill it.
         */
        private var cachedCollection: Collection? = null
        private val asyncCollection: Single<Collection>
            get() {
                // A cached collection is emitted as is, with no database read and no scheduler
                // switch.
                cachedCollection?.let { return Single.just(it) }
                return collectionDao
                    .get(collectionId)
                    .subscribeOn(Schedulers.io())
            }

        /**
         * Emits an error when nothing is cached and the DAO finds no row for collectionId.
         */
        fun get(): Single<Collection> = asyncCollection

        /**
         * Synchronous DAO call on the calling thread, not wrapped in Rx.
         */
        fun getAnalyticsTitle(): String = collectionDao.getAnalyticsTitle(collectionId)

        fun save(collection: Collection): Single<Collection> {
            cachedCollection = collection
            // Single.just takes an already computed value, so Companion.save runs at once on the
            // caller's thread when this method is called. subscribeOn affects only the emission.
            return Single
                .just(Companion.save(collection))
                .subscribeOn(Schedulers.io())
        }

        companion object {

            internal fun save(collection: Collection): Collection {
                // When the database is not open, the write is retried every 100 ms until it is.
                // Handler() binds to the calling thread's Looper, so this branch needs a thread
                // that has one.
                if (VHXApplication.database.isOpen) {
                    VHXApplication.database.runInTransaction {
                        collectionDao.save(collection)
                    }
                } else {
                    // Database not open yet: retry shortly
                    Handler().postDelayed({ save(collection) }, 100L)
                }
                // Returns the input right away, even when the write has only been scheduled for
                // later.
                return collection
            }

            /**
             * Returns the DAO's Completable unsubscribed; ItemRelationshipStorage.save chains it
             * first.
             */
            internal fun save(collections: List<Collection>): Completable =
                collectionDao.save(*collections.toTypedArray())

        }

        /**
         * Resolves the collection first, so this fails when the collection is neither cached nor
         * stored. Parent type 1 marks collection parents.
         */
        fun items(): Single<List<Item>> = asyncCollection.flatMap { collection ->
            ItemRelationshipStorage.items(collection.id, 1)
        }

        /**
         * Reads only video children, in the order the DAO returns them, without merging by index
         * as items() does.
         */
        fun videos(): Single<List<Video>> = asyncCollection.map { collection ->
            itemRelationshipDao.videoItems(collection.id, 1).map { it.video }
        }

        /**
         * All three overloads work the same way: resolve the collection, write its row
         * synchronously, write the children and relationships, then emit the same page. With
         * pageSize 50, page 2 places its first item at index 50.
         */
        fun <T : Item> saveItems(listPage: ItemListPage<T>, page: Int = 1): Single<ItemListPage<T>> {
            return asyncCollection.flatMap { collection ->
                Companion.save(collection)
                ItemRelationshipStorage.save(collection, listPage.items, page)
                    .andThen(Single.just(listPage))
            }
        }

        fun saveItems(listPage: ItemsPage<out Item>, page: Int = 1): Single<ItemsPage<Item>> {
            return asyncCollection.flatMap { collection ->
                Companion.save(collection)
                ItemRelationshipStorage.save(collection, listPage.items, page)
                    .andThen(Single.just(listPage))
            }
        }

        fun saveItems(listPage: CollectionItemsPage, page: Int = 1): Single<CollectionItemsPage> {
            return asyncCollection.flatMap { collection ->
                Companion.save(collection)
                ItemRelationshipStorage.save(collection, listPage.items, page)
                    .andThen(Single.just(listPage))
            }
        }

        /**
         * Removes only the relationship rows for this collection; the child videos, collections
         * and other rows stay stored.
         */
        fun clearItems(): Completable {
            return ItemRelationshipStorage.clearItems(collectionId, 1)
                .subscribeOn(Schedulers.io())
        }

        /**
         * True when the DAO counts at least one relationship matching this parent and the item's
         * id and child type.
         */
        fun collectionContains(item: Item): Single<Boolean> {
            val childId = item.id
            val childType = ChildTypes.fromItem(item)
            return itemRelationshipDao
                .contains(collectionId, 1, childId, childType)
                .map { it > 0 }
                .subscribeOn(Schedulers.io())
        }

        /**
         * The child type is taken from the item's class, so deleting an item of another type with
         * the same id leaves this row alone.
         */
        fun deleteItem(item: Item): Completable {
            return Completable
                .fromAction {
                    val childId = item.id
                    val childType = ChildTypes.fromItem(item)
                    itemRelationshipDao.delete(collectionId, 1, childId, childType)
                }
                .subscribeOn(Schedulers.io())
        }

        fun addItem(item: Item): Completable {
            return Completable.fromAction {
                VHXApplication.database.runInTransaction {
                    // The next index follows the highest stored one, so a gap left by a deletion
                    // is not reused. For example, rows at 0 and 2 give index 3. Running inside the
                    // transaction keeps the read and the insert together.
                    val nextIndex = with(itemRelationshipDao) {
                        collectionItems(collectionId, 1).map { it.index } + videoItems(collectionId, 1).map { it.index } +
                            productItems(collectionId, 1).map { it.index } + liveEventItems(collectionId, 1).map { it.index }
                    }.maxOrNull()?.plus(1) ?: 0
                    val nextIrel = ItemRelationship(collectionId, item.id,
                        1, ChildTypes.fromItem(item), nextIndex)
                    itemRelationshipDao.save(nextIrel)
                }
            }.subscribeOn(Schedulers.io())
        }

    }

    /**
     * Reads and writes parent–child rows for both collection parents (type 1) and product parents
     * (type 0).
     */
    object ItemRelationshipStorage {

        internal fun items(parentId: Long, @ParentType parentType: Int): Single<List<Item>> {
            return Single
                .fromCallable {
                    var result: List<Item> = emptyList()
                    // The four typed queries run in one transaction so they see one consistent
                    // state. The result is passed out through the captured variable.
                    VHXApplication.database.runInTransaction {
                        result = loadItems(parentId, parentType)
                    }
                    result
                }
                .subscribeOn(Schedulers.io())
        }

        private fun loadItems(parentId: Long, @ParentType parentType: Int): List<Item> {
            val collectionItems = itemRelationshipDao.collectionItems(parentId, parentType)
            val colCount = collectionItems.size

            val videoItems = itemRelationshipDao.videoItems(parentId, parentType)
            val vidCount = videoItems.size

            val liveEventItems = itemRelationshipDao.liveEventItems(parentId, parentType)
            val liveEventCount = liveEventItems.size

            val productItems = itemRelationshipDao.productItems(parentId, parentType)
            val proCount = productItems.size

            // The loop runs to the longest of the four lists, and each list is read only while i
            // is within its own size.
            val maxSize = maxOf(colCount, vidCount, proCount, liveEventCount)

            // The capacity is only a size hint; SparseArray grows as products and live events are
            // added.
            val items = SparseArray<Item>(collectionItems.size + videoItems.size)

            // Each child is keyed by its stored index. For example, videos at 0 and 2 and a
            // collection at 1 give the list video, collection, video. When two rows share an
            // index, the one put last wins, so within one step a live event overrides a product, a
            // product overrides a collection, and a collection overrides a video.
            for (i in 0 until maxSize) {
                if (i < vidCount) {
                    val vitItem = videoItems[i]
                    items.put(vitItem.index, vitItem.video)
                }

                if (i < colCount) {
                    val collectionItem = collectionItems[i]
                    items.put(collectionItem.index, collectionItem.collection)
                }

                if (i < proCount) {
                    val prodItem = productItems[i]
                    items.put(prodItem.index, prodItem.product)
                }

                if (i < liveEventCount) {
                    val liveEventItem = liveEventItems[i]
                    items.put(liveEventItem.index, liveEventItem.liveEvent)
                }
            }
            // The extension at the end of the object reads values in ascending key order, so gaps
            // in the indexes simply close up.
            return items.toList()
        }

        fun <T : Item> save(parent: Item, items: List<T>, page: Int = 1): Completable {
            val videos = ArrayList<Video>(items.size)
            val childCollections = ArrayList<Collection>(items.size)
            val products = ArrayList<OTTProduct>(items.size)
            val liveEvents = ArrayList<LiveEvent>(items.size)
            // Builds one relationship per item and sorts each recognised item into a list by type.
            // Items of any other type map to null and are dropped before saving.
            val remaining = items.mapIndexed { index, item ->
                // Child types: 0 video, 1 collection, 2 product, 3 live event
                val childType = when (item) {
                    is Collection -> 1
                    is OTTProduct -> 2
                    is Video -> 0
                    is LiveEvent -> 3
                    else -> null
                }
                // Parent types: 0 product, 1 collection
                val relationshipParentType =
                    if (parent is OTTProduct) 0 else 1
                if (childType != null) {
                    if (childType == 0 && item is Video) {
                        videos.add(item)
                    } else if (childType == 1 && item is Collection) {
                        childCollections.add(item)
                    } else if (childType == 2 && item is OTTProduct) {
                        products.add(item)
                    } else if (childType == 3 && item is LiveEvent) {
                        liveEvents.add(item)
                    }
                    // The stored index is global across pages. For example, page 3, position 4
                    // with pageSize 50 gives 4 + 2 * 50 = 104.
                    ItemRelationship(
                        parent.id,
                        item.id,
                        relationshipParentType,
                        childType,
                        index + (page - 1) * pageSize
                    )
                } else {
                    null
                }
            }
            // The child saves are only built here. They run, like the relationship write, when the
            // returned Completable is subscribed.
            val collectionRxFunction = CollectionStorage.save(childCollections)
            val productRxFunction = ProductStorage.save(products)
            val videoRxFunction = Completable.fromAction {
                // Each video is saved synchronously through VideoStorage.save, which also
                // refreshes any offline copy of it.
                videos.forEach { VideoStorage.save(it) }
            }
            val liveEventRxFunction = LiveEventStorage.save(*liveEvents.toTypedArray())

            val itemRelationshipRxFunction = Completable.fromAction {
                itemRelationshipDao.save(*remaining.filterNotNull().toTypedArray())
            }

            // Children are written before their relationship rows, and any error stops the chain
            // before the relationships are saved.
            return collectionRxFunction
                .andThen(productRxFunction)
                .andThen(videoRxFunction)
                .andThen(liveEventRxFunction)
                .andThen(itemRelationshipRxFunction)
        }

        /**
         * Removes every relationship for this parent id and type.
         */
        internal fun clearItems(parentId: Long, parentType: Int): Completable {
            return Completable.fromCallable {
                itemRelationshipDao.deleteAll(parentId, parentType)
            }.subscribeOn(Schedulers.io())
        }

    }

    class VideoStorage(videoId: Long) {

        /**
         * Mutable, but the cache is not cleared when it changes, so a cached video can belong to
         * an earlier id.
         */
        var videoId = videoId

        private var cachedVideo: Video? = null

        /**
         * Starts with the given video cached, so get() needs no database read.
         */
        constructor(video: Video) : this(video.id) {
            cachedVideo = video
        }

        private val asyncVideo: Single<Video>
            get() {
                // Uses the cache when present, otherwise reads the database, and stores each
                // emitted video in the cache.
                return (cachedVideo?.let { Single.just(it) } ?: queryDatabase(videoId))
                    .doOnSuccess {
                        cachedVideo = it
                    }
                    .subscribeOn(Schedulers.io())
            }

        private fun queryDatabase(videoId: Long): Single<Video> = videoDao.get(videoId)

        fun get(): Single<Video> = asyncVideo

        /**
         * Synchronous query on the calling thread.
         */
        fun getTitle(): String = videoDao.getTitle(videoId)

        /**
         * The cache is updated at once, before the write runs on io; subscribers receive the same
         * value back.
         */
        fun saveAsync(value: Video): Single<Video> {
            cachedVideo = value
            return Single
                .fromCallable {
                    save(value)
                    value
                }
                .subscribeOn(Schedulers.io())
        }

        fun playState(): Single<PlayState> {
            return PlayStateStorage.getPlayStateForVideo(videoId)
        }

        /**
         * Duration comes from the argument, then from the cached video's duration, then 0. A 0
         * duration means the play state is never marked completed.
         */
        fun updatePlayState(timecodeInSecs: Long, durationInSecs: Long? = null): Completable {
            val duration = durationInSecs ?: cachedVideo?.duration?.seconds.orZero()
            return PlayStateStorage.updatePlayState(videoId, timecodeInSecs, duration)
        }

        companion object {
            /**
             * Saves the video and, if it is stored offline, refreshes the offline copy's metadata.
             */
            fun save(video: Video) {
                videoDao.save(video)
                try {
                    // blockingGet throws EmptyResultSetException when no offline row exists for
                    // this id. The copy replaces the listed metadata and keeps every other field
                    // of the stored offline row, turning a null title into an empty string and a
                    // null canonical collection id into 0.
                    val cachedVideo = offlineContent.get(video.id).blockingGet()
                    offlineContent.save(
                        cachedVideo.copy(
                            description = video.description,
                            shortDescription = video.shortDescription,
                            pageUrl = video.pageUrl,
                            thumbnails = video.thumbnails,
                            title = video.title ?: "",
                            commentsEnabled = video.commentsEnabled,
                            duration = video.duration,
                            isFree = video.isFree,
                            slug = video.slug,
                            productIds = video.productIds,
                            canonicalCollectionId = video.canonicalCollectionId ?: 0,
                            metadata = video.metadata
                        )
                    )
                } catch (ignored: EmptyResultSetException) {
                } // video was not stored offline, ignore
            }

        }
    }

    // Relationships stored here use parent type 0 (product).
    class ProductStorage(val productId: Long) {

        /**
         * Filled by a successful database read. asyncProduct adds no scheduler itself; get() adds
         * io.
         */
        private var cachedProduct: OTTProduct? = null
        private val asyncProduct: Single<OTTProduct>
            get() {
                cachedProduct?.let { return Single.just(it) }
                return productsDao
                    .get(productId)
                    .doOnSuccess { cachedProduct = it }
            }

        fun save(product: OTTProduct): Completable =
            Companion.save(product)

        fun get(): Single<OTTProduct> = asyncProduct.subscribeOn(Schedulers.io())

        /**
         * Resolves the product, then writes the relationships under it with parent type 0.
         */
        fun saveItems(items: List<Item>, page: Int = 1): Completable {
            return asyncProduct.flatMapCompletable { product ->
                save(product)
                ItemRelationshipStorage.save(product, items, page)
            }
        }

        /**
         * Reads by productId directly, so it works even when the product row itself is missing.
         */
        fun items(): Single<List<Item>> =
            ItemRelationshipStorage.items(productId, 0)

        fun clearItems(): Completable {
            return ItemRelationshipStorage
                .clearItems(productId, 0)
                .subscribeOn(Schedulers.io())
        }

        companion object {

            fun save(product: OTTProduct): Completable {
                val producCompletable = productsDao.save(product)
                // Only PurchasedProduct values carry purchase info. For any other product the
                // second step completes at once.
                val purchaseCompletable =
                    ((product as? PurchasedProduct)?.purchaseInfo)?.let { PurchaseStorage.save(it) }
                        ?: Completable.complete()

                // The product row is written before its purchase row.
                return producCompletable.andThen(purchaseCompletable)
            }

            fun save(products: List<OTTProduct>): Completable {
                val productCompletables = productsDao.save(*products.toTypedArray())
                val purchases =
                    products.filterIsInstance(PurchasedProduct::class.java).map { it.purchaseInfo }
                return productCompletables.andThen(PurchaseStorage.save(purchases))
            }

        }
    }

    object PlayStateStorage {

        fun playStateObservableForVideo(videoId: Long): Observable<PlayState> =
            playStateDao.playStateObservable(videoId)

        fun getPlayStateForVideo(videoId: Long): Single<PlayState> =
            playStateDao.playStateSingle(videoId)

        fun save(vararg playStates: PlayState): Completable =
            playStateDao.save(*playStates)

        /**
         * Reads the stored play state, updates its position, duration and timestamp (in epoch
         * seconds), recomputes completed, and saves it.
         */
        fun updatePlayState(videoId: Long, timecodeInSecs: Long, durationInSecs: Long): Completable {
            // Any read error, including a missing row, is replaced with a new PlayState for this
            // video, so the update always has a row to write.
            return getPlayStateForVideo(videoId)
                .onErrorReturn { PlayState(videoId) }
                .flatMapCompletable { playState ->
                    playState.also {
                        it.timeCodeInSeconds = timecodeInSecs
                        it.durationInSeconds = durationInSecs
                        it.timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                    }
                    // For example, duration 3600 and timecode 3300 leave 300 seconds, which
                    // toMinutes gives as 5, so the time test passes. toMinutes truncates, so up to
                    // 359 seconds left still counts as 5.
                    val secondsUntilFinished = playState.durationInSeconds - playState.timeCodeInSeconds
                    // All three tests must hold: at least 90 percent viewed, a positive duration,
                    // and at most 5 whole minutes remaining.
                    playState.completed =
                        playState.getPercentageViewed() >= 90 &&
                                playState.durationInSeconds > 0 &&
                                TimeUnit.SECONDS.toMinutes(secondsUntilFinished) <= 5
                    playStateDao.save(playState)
                }
                .subscribeOn(Schedulers.io())

        }
    }

    /**
     * Thin pass-through to the purchases DAO, with no scheduler switch.
     */
    object PurchaseStorage {

        fun save(purchase: PurchaseInfo): Completable =
            purchasesDao.save(purchase)

        fun save(purchases: List<PurchaseInfo>): Completable =
            purchasesDao.save(*purchases.toTypedArray())

        fun get(productId: Long): Single<PurchaseInfo> =
            purchasesDao.get(productId)

        fun list(productIds: List<Long>): Single<List<PurchaseInfo>> =
            purchasesDao.list(productIds)

        /**
         * Date() is taken when this method is called, not when the Single is subscribed.
         */
        fun listExpired(): Single<List<PurchaseInfo>> = purchasesDao.listExpired(Date())

        fun delete(productId: Long): Completable =
            purchasesDao.delete(productId)

        fun deleteAll(): Completable =
            purchasesDao.deleteAll()

    }

    object LiveEventStorage {

        fun get(liveEventId: Long): Single<LiveEvent> {
            return liveEventDao
                .get(liveEventId)
                .subscribeOn(Schedulers.io())
        }

        /**
         * Runs the save on io and then emits the same event. Inside this callable, save returns a
         * Completable that is not subscribed.
         */
        fun saveAsync(value: LiveEvent): Single<LiveEvent> {
            return Single
                .fromCallable {
                    save(value)
                    value
                }
                .subscribeOn(Schedulers.io())
        }

        fun save(vararg value: LiveEvent): Completable =
            liveEventDao.save(*value)

    }

    /**
     * Direct pass-through to the offline video and text track DAOs. Threading is left to those
     * DAOs and to the callers.
     */
    object OfflineStorage {

        fun getAll(): Single<List<OfflineVideo>> {
            return offlineVideoDao.all()
        }

        fun allAsLiveData(): LiveData<List<OfflineVideo>> {
            return offlineVideoDao.allAsLiveData()
        }

        fun allAsFlow(): Flow<List<OfflineVideo>> {
            return offlineVideoDao.allAsFlowable()
        }

        fun getAsFlowable(videoId: Long): Flowable<OfflineVideo> {
            return offlineVideoDao.getAsFlowable(videoId)
        }

        fun firstWaitingConnectionDownload(): Single<OfflineVideo> {
            return offlineVideoDao.firstWaitingConnectionDownload()
        }

        fun firstQueuedDownload(): Single<OfflineVideo> {
            return offlineVideoDao.firstQueuedDownload()
        }

        fun countRunningDownloads(): Int {
            return offlineVideoDao.countRunningDownloads()
        }

        /**
         * Updates status and byte progress together for one download.
         */
        fun updateDownload(id: Long, status: Int, currentBytes: Long, totalBytes: Long) {
            return offlineVideoDao.updateDownload(id, status, currentBytes, totalBytes)
        }

        fun updateDownloadStatus(id: Long, status: Int) {
            return offlineVideoDao.updateStatus(id, status)
        }

        fun get(offlineVideoId: Long): Single<OfflineVideo> {
            return offlineVideoDao.get(offlineVideoId)
        }

        fun has(offlineVideoId: Long): Single<Boolean> {
            return offlineVideoDao.has(offlineVideoId)
        }

        fun hasCompleted(offlineVideoId: Long): Single<Boolean> {
            return offlineVideoDao.hasCompleted(offlineVideoId)
        }

        fun getApiTextTracks(offlineVideoId: Long): Single<List<ApiTextTrack>> {
            return apiTextTracksDao.getByOfflineVideoId(offlineVideoId)
        }

        fun getQueuedTextTracks(): Single<List<ApiTextTrack>> {
            return apiTextTracksDao.getQueuedTextTracks()
        }

        fun deleteAll() {
            offlineVideoDao.deleteAll()
        }

        fun save(offlineVideo: OfflineVideo) {
            offlineVideoDao.save(offlineVideo)
        }

        fun update(offlineVideo: OfflineVideo) {
            offlineVideoDao.update(offlineVideo)
        }

        fun save(apiTextTrack: ApiTextTrack) {
            apiTextTracksDao.save(apiTextTrack)
        }

        fun delete(offlineVideo: OfflineVideo) {
            offlineVideoDao.delete(offlineVideo)
        }

        /**
         * Deletes by id from a coroutine, unlike the overload above, which takes the entity.
         */
        suspend fun delete(offlineVideoId: Long) {
            offlineVideoDao.delete(offlineVideoId)
        }

        suspend fun completedDownloads(): List<OfflineVideo> {
            return offlineVideoDao.completedDownloads()
        }

        fun notCompletedDownloads(): Single<List<OfflineVideo>> {
            return offlineVideoDao.notCompletedDownloads()
        }

        /**
         * Stores the license URL, expiry and optional license id for one offline video in a single
         * DAO call.
         */
        fun updateLicense(offlineVideoId: Long, licenseUrl: String?, expirationDate: Long, offlineLicenseId: ByteArray?) {
            offlineVideoDao.updateLicense(offlineVideoId, licenseUrl, expirationDate, offlineLicenseId)
        }

        fun updateDownloadPath(offlineVideoId: Long, path: String) {
            offlineVideoDao.updatePath(offlineVideoId, path)
        }

        suspend fun getNextDownloadOrder(): Int {
            return offlineVideoDao.getNextDownloadOrder()
        }

        fun countOfflineVideos(): Single<Int> {
            return offlineVideoDao.count()
        }

    }

    /**
     * Resume info lives in the offline content database, so clear() does not remove it.
     */
    object LocalResumeInfoStorage {

        fun get(seriesInfoId: Long): Single<LocalResumeInfo> {
            return localResumeInfoDao
                .get(seriesInfoId)
                .subscribeOn(Schedulers.io())
        }

        /**
         * Calls save inside the callable and then emits the same value back, on io.
         */
        fun saveAsync(value: LocalResumeInfo): Single<LocalResumeInfo> {
            return Single
                .fromCallable {
                    save(value)
                    value
                }
                .subscribeOn(Schedulers.io())
        }

        fun save(vararg value: LocalResumeInfo) =
            localResumeInfoDao.save(*value)

        fun delete(seriesInfoId: Long): Completable {
            return localResumeInfoDao.delete(seriesInfoId)
        }

    }

    /**
     * SparseArray keeps its keys sorted in ascending order, so reading valueAt from 0 up yields
     * values in ascending key order.
     */
    private fun <T> SparseArray<T>.toList(): List<T> =
        (0 until this.size()).map { valueAt(it) }

}
