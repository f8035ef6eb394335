package tv.vhx.api.client

import com.vimeo.player.core.Stream
import com.vimeo.player.ott.api.OttClient
import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.LatestVideoLiveStatus
import com.vimeo.player.ott.models.video.metadata.SearchableMetadata
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date
import kotlinx.coroutines.rx2.await
import tv.vhx.VHXApplication
import tv.vhx.api.CodeResponse
import tv.vhx.api.RestClient
import tv.vhx.api.client.local.VimeoOTTLocalStorage
import tv.vhx.api.client.remote.VimeoOTTRemoteApiClient
import tv.vhx.api.models.Customer
import tv.vhx.api.models.Pagination
import tv.vhx.api.models.authentication.OAuthToken
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.purchased.PurchasedProduct
import tv.vhx.api.models.video.Video
import tv.vhx.api.models.video.comment.Comment
import tv.vhx.api.models.video.playstate.PlayState
import tv.vhx.api.response.CategoriesPage
import tv.vhx.api.response.CollectionItemsPage
import tv.vhx.api.response.CommentsPage
import tv.vhx.api.response.ProductsPage
import tv.vhx.api.response.ResultsPage
import tv.vhx.api.response.UserSubscriptionsResponse
import tv.vhx.api.response.VideosPage
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.lists.mylist.MyListManager
import tv.vhx.search.SearchFilter
import tv.vhx.search.SearchFilterOption
import tv.vhx.tvod.PurchasesManager
import tv.vhx.watching.ResumeManager

/**
 * What the app asks of the API: the remote calls of VimeoOTTRemoteApiClient, with what they
 * return kept in VimeoOTTLocalStorage, and read back from there when the network fails.
 */
object VimeoOTTApiClient {

    /**
     * Where a read is answered from: the local cache, the API, or the cache first and then the
     * API.
     */
    enum class FetchPriorityStrategy { LOCAL, REMOTE, COMBINED }

    val publicApi = PublicApi

    val offlineContentApi: VimeoOTTLocalStorage.OfflineStorage
        get() = VimeoOTTLocalStorage.offlineContent

    fun site(siteId: Long): SiteApiClient = SiteApiClient(siteId.toInt())

    fun clearLocalStorage(deleteOfflineContent: Boolean) = VimeoOTTLocalStorage.clear(deleteOfflineContent)

    object PublicApi {
        /** Starts a device-code sign-in; each read makes a new request. */
        val authenticateByCode: Single<CodeResponse>
            get() = VimeoOTTRemoteApiClient.PublicApi.getAuthenticateByCode()

        fun fetchOAuthToken(deviceCode: String): Single<OAuthToken> =
            VimeoOTTRemoteApiClient.PublicApi.fetchOAuthToken(deviceCode)
    }

    class SiteApiClient(val siteId: Int) {

        internal val remote = VimeoOTTRemoteApiClient.SiteRemoteAPIClient(siteId.toString())

        val siteStorage: VimeoOTTLocalStorage.SiteStorage = VimeoOTTLocalStorage.withSite(siteId.toLong())

        @get:JvmName("searchApiProperty")
        val searchApi: SearchApiClient by lazy { SearchApiClient(this) }

        fun getSearchApi(): SearchApiClient = searchApi

        /** A page of the browse categories; the categories are kept locally. */
        fun categories(page: Int, pageSize: Int? = null): Single<CategoriesPage> =
            remote.categories(page, pageSize).flatMap { VimeoOTTLocalStorage.storeCategories(it) }

        /**
         * The products with these ids (the brand's own product is added when the API leaves it
         * out); they are kept locally.
         */
        fun products(productIds: List<Long>, limit: Int? = null): Single<ProductsPage> =
            remote.products(productIds, 1, limit)
                .map { BrandInteractor.patchProductsPageIfNeeded(productIds, it) }
                .flatMap { page ->
                    VimeoOTTLocalStorage.ProductStorage.save(page.items)
                        .onErrorComplete()
                        .andThen(Single.just(page))
                }

        fun product(productId: Long) = ProductApiClient(productId, this)

        fun collection(collectionId: Long) = CollectionApiClient(collectionId, this)

        fun collection(collection: Collection) = CollectionApiClient(collection.id, this, collection)

        fun liveEvent(liveEventId: Long) = LiveEventApiClient(liveEventId, this)

        fun video(videoId: Long) = VideoApiClient(videoId, this)

        fun user(userId: String) = UserApiClient(userId, this)
    }

    class ProductApiClient(val productId: Long, private val site: SiteApiClient) {

        private val storage = VimeoOTTLocalStorage.ProductStorage(productId)

        private val remoteProduct: Single<OTTProduct>
            get() = site.products(listOf(productId)).map { it.items.first { product -> product.id == productId } }

        /** The product from the API, or the stored one when the API cannot be reached. */
        fun get(): Single<OTTProduct> = remoteProduct.onErrorResumeNext { error ->
            storage.get().onErrorResumeNext(Single.error(error))
        }

        fun get(strategy: FetchPriorityStrategy): Flowable<OTTProduct> =
            fetch(strategy, storage.get(), remoteProduct)

        /**
         * A page of the product's items; with [indexed] they are kept locally under the product
         * in their order.
         */
        fun items(page: Int = 1, pageSize: Int? = null, indexed: Boolean = false): Flowable<CollectionItemsPage> =
            site.remote.withProduct(productId).items(page, pageSize)
                .flatMap { itemsPage ->
                    if (indexed) {
                        storage.saveItems(itemsPage.items, page).onErrorComplete().andThen(Single.just(itemsPage))
                    } else {
                        Single.just(itemsPage)
                    }
                }
                .onErrorResumeNext { error: Throwable ->
                    storage.items()
                        .map { CollectionItemsPage(it, Pagination(it.size, it.size, 1, null, null)) }
                        .filter { it.items.isNotEmpty() }
                        .switchIfEmpty(Single.error(error))
                }
                .toFlowable()
    }

    class CollectionApiClient(val collectionId: Long, private val site: SiteApiClient, private val collection: Collection? = null) {

        private val storage = VimeoOTTLocalStorage.CollectionStorage(collectionId)

        private val remoteCollection: Single<Collection>
            get() = site.remote.collection(collectionId)
                .flatMap { storage.save(it) }

        private val asyncCollection: Single<Collection>
            get() = collection?.let { Single.just(it) }
                ?: storage.get().onErrorResumeNext { remoteCollection }

        /**
         * The stored collection and then the API's; only the API's with [forceRefresh].
         */
        fun get(forceRefresh: Boolean = false): Flowable<Collection> =
            fetch(if (forceRefresh) FetchPriorityStrategy.REMOTE else FetchPriorityStrategy.COMBINED, storage.get(), remoteCollection)

        /**
         * The title analytics report for this collection: the stored one, else the API's. Blocks.
         */
        val analyticsTitle: String?
            get() = try {
                storage.getAnalyticsTitle()
            } catch (e: Exception) {
                remoteCollection.blockingGet().analyticsTitle
            }

        /**
         * A page of the collection's items; with [indexed] they are kept locally under the
         * collection in their order. When the API cannot be reached, the stored items answer.
         */
        fun items(page: Int = 1, pageSize: Int? = null, indexed: Boolean = false, sortBy: String? = null): Flowable<CollectionItemsPage> =
            asyncCollection
                .flatMap { collection -> site.remote.collectionApi(collection).items(page, pageSize, sortBy) }
                .flatMap { itemsPage ->
                    if (indexed) storage.saveItems(itemsPage, page).onErrorReturnItem(itemsPage) else Single.just(itemsPage)
                }
                .onErrorResumeNext { error: Throwable ->
                    storage.items()
                        .map { CollectionItemsPage(it, Pagination(it.size, it.size, 1, null, null)) }
                        .filter { it.items.isNotEmpty() }
                        .switchIfEmpty(Single.error(error))
                }
                .toFlowable()
    }

    class LiveEventApiClient(val liveEventId: Long, private val site: SiteApiClient) {

        private val remote = site.remote.liveEventApi(liveEventId)

        /** The live event from the API (kept locally), or the stored one. */
        fun get(): Single<LiveEvent> = remote.get()
            .flatMap { VimeoOTTLocalStorage.LiveEventStorage.saveAsync(it) }
            .onErrorResumeNext { error: Throwable ->
                VimeoOTTLocalStorage.LiveEventStorage.get(liveEventId).onErrorResumeNext(Single.error(error))
            }

        /** The live event's latest video and its state; each read makes a new request. */
        val status: Single<LatestVideoLiveStatus>
            get() = remote.status()

        fun pastVideos(page: Int, sortBy: String? = null, pageSize: Int? = null): Single<VideosPage> =
            remote.pastVideos(page, sortBy, pageSize)

        fun pastVideos(page: Int, pageSize: Int): Single<VideosPage> =
            remote.pastVideos(page, null, pageSize)
    }

    class VideoApiClient(val videoId: Long, private val site: SiteApiClient) {

        /** The video from the API (kept locally), or the stored one. */
        fun get(): Single<Video> = site.remote.video(videoId)
            .flatMap { site.siteStorage.video(it).saveAsync(it) }
            .onErrorResumeNext { error: Throwable ->
                site.siteStorage.video(videoId).get().onErrorResumeNext(Single.error(error))
            }

        /**
         * The stream to download the video from, within the download quality of the app settings,
         * with its DRM licence server when it has one.
         */
        fun downloadStream(): Single<Stream> = Single.fromCallable {
            OttClient.getInstance().getDeliveryBlocking(videoId, VHXApplication.preferences.downloadQuality?.maxSmallerDimension).pickStream()
                ?: throw IllegalStateException("No stream to download for video $videoId")
        }.subscribeOn(Schedulers.io())
    }

    class SearchApiClient(private val site: SiteApiClient) {

        fun videos(query: String, filters: Map<SearchFilter, Set<SearchFilterOption>>?, page: Int, pageSize: Int? = null): Single<ResultsPage> =
            site.remote.searchForVideos(query, filters, page, pageSize)

        fun videos(metadata: SearchableMetadata, filters: Map<SearchFilter, Set<SearchFilterOption>>?, page: Int, pageSize: Int? = null): Single<ResultsPage> =
            site.remote.searchForVideos(metadata, filters, page, pageSize)

        fun collections(query: String, filters: Map<SearchFilter, Set<SearchFilterOption>>?, page: Int, pageSize: Int? = null): Single<ResultsPage> =
            site.remote.searchForCollections(query, filters, page, pageSize)
    }

    class UserApiClient(val userId: String, val site: SiteApiClient) {

        val remoteApiClient: VimeoOTTRemoteApiClient.UserRemoteApiClient = site.remote.userApi(userId)

        val playStateApi = PlayStateApiClient(this)

        val purchasesApi = PurchasesApiClient(this)

        val myListManager: MyListManager by lazy { MyListManager(MyListApiClient(this)) }

        val resumeManager: ResumeManager by lazy { ResumeManager(ResumeApiClient(this)) }

        val purchasesManager: PurchasesManager by lazy { PurchasesManager(purchasesApi) }
    }

    /**
     * The signed-in customer's account.
     */
    class AccountApiClient(private val userApiClient: UserApiClient) {

        fun customer(): Single<Customer> =
            RestClient.apiServicesV2.fetchCustomer(userApiClient.site.siteId.toString())

        fun subscriptions(): Single<UserSubscriptionsResponse> =
            RestClient.apiServicesV2.checkUserSubscriptions(userApiClient.site.siteId.toString(), userApiClient.userId)

        /** Deletes the account. */
        fun delete(): Completable =
            RestClient.apiServicesV2.deleteCustomer(userApiClient.site.siteId.toString())
    }

    class PlayStateApiClient(private val userApiClient: UserApiClient) {

        /**
         * Fetches the user's play states of these videos and keeps them locally.
         */
        fun updatePlayStateFor(videoIds: List<Long>): Single<List<PlayState>> =
            if (videoIds.isEmpty()) {
                Single.just(emptyList())
            } else {
                RestClient.apiServicesV2
                    .playStates(userApiClient.site.siteId.toString(), userApiClient.userId, videoIds.joinToString(","))
                    .map { it.playStates }
                    .flatMap { playStates ->
                        VimeoOTTLocalStorage.PlayStateStorage.save(*playStates.toTypedArray())
                            .onErrorComplete()
                            .andThen(Single.just(playStates))
                    }
            }
    }

    class MyListApiClient(private val userApiClient: UserApiClient) {

        fun items(page: Int, pageSize: Int?): Single<CollectionItemsPage> =
            userApiClient.remoteApiClient.getWatchlist(page, pageSize)

        fun add(params: HashMap<String, String>): Completable =
            userApiClient.remoteApiClient.addToWatchList(params)

        fun remove(params: HashMap<String, String>): Completable =
            userApiClient.remoteApiClient.removeFromWatchList(params)
    }

    class ResumeApiClient(private val userApiClient: UserApiClient) {

        /** Continue watching: the videos the user started. */
        fun items(pageSize: Int? = null, page: Int = 1): Single<CollectionItemsPage> =
            userApiClient.remoteApiClient.getResume(page, pageSize)
    }

    /**
     * The user's purchases (bought and rented products), kept locally.
     */
    class PurchasesApiClient(private val userApiClient: UserApiClient) {

        fun items(page: Int = 1, pageSize: Int? = null): Single<ProductsPage> =
            userApiClient.remoteApiClient.userProducts(page, pageSize)
                .map { productsPage -> forceExpiresAt?.let { productsPage.expiringAt(it) } ?: productsPage }
                .flatMap { productsPage ->
                    VimeoOTTLocalStorage.ProductStorage.save(productsPage.items)
                        .onErrorComplete()
                        .andThen(Single.just(productsPage))
                }

        /** The stored purchases that have expired. */
        fun expired(): Single<List<tv.vhx.api.models.product.PurchaseInfo>> = VimeoOTTLocalStorage.PurchaseStorage.listExpired()

        /** Forgets a purchase locally (e.g. an expired rental). */
        fun delete(productId: Long): Completable = VimeoOTTLocalStorage.PurchaseStorage.delete(productId)

        private fun ProductsPage.expiringAt(date: Date): ProductsPage = ProductsPage(
            items.map { product ->
                if (product is PurchasedProduct) {
                    product.purchaseInfo = product.purchaseInfo.copy(expiresAt = date)
                }
                product
            },
            pagination
        )

        companion object {
            /**
             * QA setting: every purchase read from the API expires at this date.
             */
            var forceExpiresAt: Date? = null
        }
    }

    /**
     * The comments of a video and their replies.
     */
    class ItemCommentsApiClient(val item: Item) {

        private val siteId: String
            get() = (item.siteId ?: BrandInteractor.siteApiClient.siteId.toLong()).toString()

        fun items(page: Int, pageSize: Int? = null): Single<CommentsPage> =
            RestClient.apiServicesV2.videoComments(siteId, item.id, page, pageSize)

        fun post(content: String): Single<Comment> =
            RestClient.apiServicesV2.postVideoComment(siteId, item.id, content)

        fun comment(comment: Comment) = CommentApiClient(comment)

        inner class CommentApiClient(val comment: Comment) {

            fun replies(page: Int, pageSize: Int? = null): Single<CommentsPage> =
                RestClient.apiServicesV2.commentReplies(siteId, comment.id, page, pageSize)

            fun post(content: String): Single<Comment> =
                RestClient.apiServicesV2.postCommentReply(siteId, comment.id, content)

            suspend fun report() = RestClient.apiServicesV2.reportComment(siteId, comment.id).await()

            fun delete(): Completable = RestClient.apiServicesV2.deleteComment(siteId, comment.id)
        }
    }

    /**
     * [local] then [remote] for COMBINED (a failing local read is skipped), or just one of them.
     */
    private fun <T : Any> fetch(strategy: FetchPriorityStrategy, local: Single<T>, remote: Single<T>): Flowable<T> =
        when (strategy) {
            FetchPriorityStrategy.LOCAL -> local.toFlowable()
            FetchPriorityStrategy.REMOTE -> remote.toFlowable()
            FetchPriorityStrategy.COMBINED -> Flowable.concat(
                local.toMaybe().onErrorComplete().toFlowable(),
                remote.toFlowable()
            )
        }
}
