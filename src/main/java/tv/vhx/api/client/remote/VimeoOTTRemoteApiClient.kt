/*
 * Builds RxJava requests against the OTT backend through small per-entity clients, all rooted in a
 * site-scoped client that carries the site id. SiteRemoteAPIClient issues site-wide requests
 * (config, categories, products, search, up-next) and hands out product, collection, user, live
 * event and extra-file clients; most of these keep a reference back to it for the site id.
 * Requests go through RestClient services, or OttClient for a single video. Each call returns a
 * Single or Completable, so no request is sent until it is subscribed. Mapping the subscriptions
 * page also writes subscription products into Branded shared state.
 */
package tv.vhx.api.client.remote

import com.vimeo.player.ott.api.OttClient
import com.vimeo.player.ott.models.video.LatestVideoLiveStatus
import com.vimeo.player.ott.models.video.metadata.SearchableMetadata
import io.reactivex.Completable
import io.reactivex.Single
import tv.vhx.VHXApplication
import tv.vhx.api.CodeResponse
import tv.vhx.api.RestClient
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.ItemListPage
import tv.vhx.api.models.Pagination
import tv.vhx.api.models.authentication.OAuthToken
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.ProductType
import tv.vhx.api.models.product.type
import tv.vhx.api.models.video.Video
import tv.vhx.api.models.video.VideoFile
import tv.vhx.api.response.CategoriesPage
import tv.vhx.api.response.CollectionItemsPage
import tv.vhx.api.response.ProductsPage
import tv.vhx.api.response.ResultsPage
import tv.vhx.api.response.UpNextPageItemsPage
import tv.vhx.api.response.VideosPage
import tv.vhx.lists.mylist.MyListManager
import tv.vhx.search.SearchFilter
import tv.vhx.search.SearchFilterOption
import tv.vhx.search.SearchFilterOptionsResponse
import tv.vhx.search.SearchFiltersResponse
import tv.vhx.ui.item.UpNextContext
import tv.vhx.util.Branded
import tv.vhx.util.SiteConfiguration
import tv.vhx.watching.ResumeManager

object VimeoOTTRemoteApiClient {

    // region Site specific API
    class SiteRemoteAPIClient(val siteId: String) {

        /**
         * A getter rather than a stored value, so each read builds a new request Single and
         * nothing is cached here.
         */
        val config: Single<SiteConfiguration>
            get() = RestClient.publicApiServices.getSiteConfig(siteId)

        fun withProduct(productId: Long): ProductRemoteAPIClient {
            return ProductRemoteAPIClient(productId, this)
        }

        /**
         * Passes the branded store type and a fixed 1 alongside the paging arguments.
         */
        fun categories(page: Int, pageSize: Int? = null): Single<CategoriesPage> =
            RestClient.apiServicesV2.categories(siteId, Branded.storeType.value, 1, page, pageSize)

        fun products(productIds: List<Long>, page: Int = 1, pageSize: Int? = null): Single<ProductsPage> =
            RestClient.apiServicesV2.products(siteId = siteId, id = productIds.joinToString(","), type = null, page = page, pageSize = pageSize)

        /**
         * doOnError only prints the stack trace; the error still reaches the subscriber, and the
         * map step below runs only on success.
         */
        fun subscriptions(page: Int = 1, pageSize: Int? = null): Single<ProductsPage> =
            RestClient.apiServicesV2.products(siteId = siteId, id = null, type = "subscription", page = page, pageSize = pageSize)
                .doOnError { it.printStackTrace() }
                .map { page ->
                    page.items.filter {
                        // Each subscription or free subscription is stored in
                        // Branded.subscriptions under its id, so a repeated id overwrites the
                        // earlier entry.
                        it.type == ProductType.SUBSCRIPTION || it.type == ProductType.FREE_SUBSCRIPTION
                    }.forEach { subscription ->
                        Branded.subscriptions[subscription.id] = subscription
                    }

                    // Only the first free subscription on the page is used; if there is none, any
                    // freeSubscriptionId set earlier is left unchanged.
                    page.items.firstOrNull { it.type == ProductType.FREE_SUBSCRIPTION }?.let { freeSubscription ->
                        Branded.freeSubscriptionId = freeSubscription.id
                    }

                    // The page is returned as received, including items that are not
                    // subscriptions, because the filtering above only feeds the shared state.
                    return@map page
                }

        fun collection(collectionId: Long): Single<Collection> =
            RestClient.apiServicesV2.collection(siteId = siteId, collectionId = collectionId)

        fun collectionApi(collection: Collection): CollectionRemoteApiClient {
            return CollectionRemoteApiClient(collection, this)
        }

        fun userApi(userId: String): UserRemoteApiClient {
            return UserRemoteApiClient(userId, this)
        }

        fun video(videoId: Long): Single<Video> {
            // Unlike the other calls here it goes through OttClient, not RestClient. The cast
            // makes the Single fail with a ClassCastException if the emitted object is not a
            // Video.
            return OttClient.instance.getOttVideo(videoId).cast(Video::class.java)
        }

        fun upNextVideos(currentVideoId: Long, upNextContext: UpNextContext?, page: Int): Single<UpNextPageItemsPage>
        {
            // With a context, its id and its type value (which may be null) are sent; without one,
            // only the current video and page are passed.
            return if (upNextContext != null) {
                RestClient.apiServicesV2.fetchUpNextVideos(siteId, currentVideoId, upNextContext.id, upNextContext.type?.value, page)
            } else {
                RestClient.apiServicesV2.fetchUpNextVideos(siteId, currentVideoId, page = page)
            }
        }

        fun videoApi(video: Video): VideoRemoteApiClient {
            // The returned client keeps no reference to this site client and uses only the video
            // URL it is given.
            return VideoRemoteApiClient(video)
        }

        fun liveEventApi(liveEventId: Long): LiveEventRemoteApiClient {
            return LiveEventRemoteApiClient(liveEventId, this)
        }

        fun extraFileApi(extraFileId: Long): ExtrasRemoteApiClient {
            return ExtrasRemoteApiClient(extraFileId, this)
        }

        // region Search
        fun searchFilters(): Single<SearchFiltersResponse> {
            return RestClient.apiServicesV2.searchFilters(siteId)
        }

        fun searchFilterOptions(filter: SearchFilter, page: Int): Single<SearchFilterOptionsResponse> {
            return RestClient.apiServicesV2.searchFilterOptions(siteId = siteId, filterName = filter.value, page = page)
        }

        fun searchForVideos(query: String, filtersMap: Map<SearchFilter, Set<SearchFilterOption>>? = null, page: Int = 1, pageSize: Int?): Single<ResultsPage> {
            // Searches videos and live events together. The private format helper drops filters
            // with empty option sets and turns the rest into keys of the form "filters[name]" with
            // comma-joined option values. For example, a filter whose value is genre with options
            // x and y becomes "filters[genre]" -> "x,y". A null map sends no filters.
            return RestClient.apiServicesV2.search(siteId, query, "video,live_event", filtersMap?.format() ?: mapOf(), page, pageSize)
        }

        fun searchForVideos(searchableMetadata: SearchableMetadata, filtersMap: Map<SearchFilter, Set<SearchFilterOption>>? = null, page: Int = 1, pageSize: Int?): Single<ResultsPage> {
            // The query is built as key:value from the metadata, so a queryKey of genre with a
            // queryValue of drama sends "genre:drama".
            return RestClient.apiServicesV2.search(siteId, "${searchableMetadata.queryKey}:${searchableMetadata.queryValue}", "video,live_event", filtersMap?.format() ?: mapOf(), page, pageSize)
        }

        fun searchForCollections(query: String, filtersMap: Map<SearchFilter, Set<SearchFilterOption>>? = null, page: Int = 1, pageSize: Int?): Single<ResultsPage> {
            // Same search endpoint as the video searches, but limited to series, movies and
            // playlists.
            return RestClient.apiServicesV2.search(siteId, query, "series,movie,playlist", filtersMap?.format() ?: mapOf(), page, pageSize)
        }
        // endregion

    }
    // endregion

    // region Public API
    object PublicApi {

        /**
         * Same request as SiteRemoteAPIClient.config, but callable without a site client instance.
         */
        fun getSiteConfig(siteId: String): Single<SiteConfiguration> {
            return RestClient.publicApiServices.getSiteConfig(siteId)
        }

        /**
         * The device code goes in as the code argument; clientId falls back to
         * Branded.oauthClientId when not given.
         */
        fun fetchOAuthToken(deviceCode: String, clientId: String = Branded.oauthClientId): Single<OAuthToken> {
            return RestClient.authApiServices.fetchOAuthToken(
                code = deviceCode,
                clientId = clientId
            )
        }

        fun getAuthenticateByCode(): Single<CodeResponse> {
            return RestClient.authenticateByCode()
        }
    }
    // endregion

    // region Product REST API
    class ProductRemoteAPIClient(val productId: Long, private val siteRemoteAPIClient: SiteRemoteAPIClient) {

        /**
         * Requests page 1 containing only this product id and takes the first item; an empty item
         * list makes first() throw NoSuchElementException, failing the Single.
         */
        fun get(): Single<OTTProduct> = siteRemoteAPIClient.products(listOf(productId), 1, null)
            .map { it.items.first() }

        fun items(page: Int, pageSize: Int?): Single<CollectionItemsPage> =
            RestClient.apiServicesV2.productItems(siteRemoteAPIClient.siteId, productId, 1, page, pageSize)
    }
    // endregion

    // region User REST API
    class UserRemoteApiClient(val userId: String, private val siteRemoteAPIClient: SiteRemoteAPIClient) {

        fun getResume(page: Int = 1, pageSize: Int? = null): Single<CollectionItemsPage> {
            return RestClient.apiServicesV2.getWatching(siteRemoteAPIClient.siteId, userId, page, pageSize)
        }

        fun getWatchlist(page: Int = 1, pageSize: Int? = null): Single<CollectionItemsPage> {
            return RestClient.apiServicesV2.getWatchlist(
                siteRemoteAPIClient.siteId,
                userId,
                includePartial = 1,
                page = page,
                pageSize = pageSize)
        }

        /**
         * Filters the watchlist to one entity type and id, and treats an item as added only when
         * the pagination count is exactly 1. onErrorReturn turns every failure, including network
         * errors, into false.
         */
        fun isAddedToWatchlist(itemId: Long, entityType: String): Single<Boolean> {
            return RestClient.apiServicesV2.getWatchlist(
                siteId = siteRemoteAPIClient.siteId,
                userId = userId,
                includePartial = 1,
                entityType = entityType,
                entityId = itemId)
                    .map { it.pagination.count == 1 }
                    .onErrorReturn { false }
        }

        /**
         * The parameter map is forwarded unchanged, so the caller must build the keys the service
         * expects; removeFromWatchList below works the same way.
         */
        fun addToWatchList(params: HashMap<String, String>): Completable {
            return RestClient.apiServices.addToWatchlist(params)
        }

        fun removeFromWatchList(params: HashMap<String, String>): Completable {
            return RestClient.apiServices.removeFromWatchlist(params)
        }

        fun userProducts(page: Int = 1, pageSize: Int? = null): Single<ProductsPage> {
            return RestClient.apiServicesV2.userProducts(siteId = siteRemoteAPIClient.siteId, userId = userId, page = page, pageSize = pageSize)
        }
    }
    // endregion

    // region Collection REST API
    class CollectionRemoteApiClient(val collection: Collection, private val siteRemoteAPIClient: SiteRemoteAPIClient) {

        fun items(
            page: Int = 1,
            pageSize: Int?,
            sortBy: String? = null
        ): Single<CollectionItemsPage> {
            // Positive ids are real collections. The two fake ids route to the user's
            // continue-watching list or watchlist. The parenthesised if-chain yields a nullable
            // Single, so the elvis at its end returns an empty page in two cases: when another
            // non-positive id is passed, and when no user id is stored.
            return (if (collection.id > 0) {
                RestClient.apiServicesV2.collectionItems(
                    siteRemoteAPIClient.siteId,
                    collection.id,
                    Branded.storeType.value,
                    1,
                    page,
                    pageSize,
                    sortBy
                ).map { it.updateAnalyticsTitle(collection) } // fills in the analytics title from the collection
            } else if (collection.id == ResumeManager.RESUME_COLLECTION_FAKE_ID) { // continue watching
                // If preferences hold no user id, let is skipped and the branch evaluates to null,
                // which falls through to the empty page.
                VHXApplication.preferences.userId?.let { userId ->
                    siteRemoteAPIClient.userApi(userId).getResume(page, pageSize)
                }
            } else if (collection.id == MyListManager.MY_LIST_COLLECTION_FAKE_ID) { // watchlist
                VHXApplication.preferences.userId?.let { userId ->
                    siteRemoteAPIClient.userApi(userId).getWatchlist(page,  pageSize)
                }
            } else null) ?: Single.just(CollectionItemsPage(listOf(), Pagination.empty))
        }

        fun resume(userId: String): Single<ItemListPage<Video>> {
            // Only series, movies and playlists are queried. The equality checks prove the type is
            // non-null, so the !! below cannot throw. Any other type, including null, gives an
            // empty ItemListPage without a request.
            return if (collection.type == CollectionType.SERIES || collection.type == CollectionType.MOVIE || collection.type == CollectionType.PLAYLIST) {
                RestClient.apiServicesV2.getResumeFromCollection(siteRemoteAPIClient.siteId, userId, collection.id, collection.type!!.value)
                    .map { it.toVideoListPage() }
            } else {
                Single.just(ItemListPage())
            }
        }
    }

    // region LiveEvents REST API
    class LiveEventRemoteApiClient(liveEventId: Long, private val siteRemoteAPIClient: SiteRemoteAPIClient) {

        /**
         * Stored as a public property so callers can read which live event this client targets.
         */
        val liveEventId: Long = liveEventId

        fun get(): Single<LiveEvent> {
            return RestClient.apiServicesV2.liveEvent(siteId = siteRemoteAPIClient.siteId, liveEventId = liveEventId)
        }

        fun pastVideos(page: Int, sortBy: String? = null, pageSize: Int? = null): Single<VideosPage> {
            return RestClient.apiServicesV2.fetchLiveEventPastVideos(siteId = siteRemoteAPIClient.siteId, liveEventId = liveEventId, page = page, sortBy = sortBy, pageSize = pageSize)
        }

        /**
         * Fetches the latest live status of the event.
         */
        fun status(): Single<LatestVideoLiveStatus> {
            return RestClient.apiServicesV2.liveEventStatus(siteId = siteRemoteAPIClient.siteId, liveEventId = liveEventId)
        }
    }
    // endregion

    class VideoRemoteApiClient(val video: Video) {

        /**
         * Adds offline_license=true as an extra query parameter. It uses & when the URL already
         * contains a ?, so "a/b?x=1" becomes "a/b?x=1&offline_license=true" and "a/b" becomes
         * "a/b?offline_license=true".
         */
        fun file(videoFileUrl: String): Single<List<VideoFile>> = if (videoFileUrl.contains("?"))
            RestClient.apiServices.fetchVideoUrl("$videoFileUrl&offline_license=true") else RestClient.apiServices.fetchVideoUrl("$videoFileUrl?offline_license=true")

    }

    // region Extra Files REST API
    class ExtrasRemoteApiClient(private val extraFileId: Long, private val siteRemoteAPIClient: SiteRemoteAPIClient) {

        /**
         * Fetches a single extra file by id within this client's site.
         */
        fun get(): Single<ExtraFile> = RestClient.apiServicesV2.getExtra(siteRemoteAPIClient.siteId, extraFileId)
    }
    // endregion


    // region Helpers
    private fun Map<SearchFilter, Set<SearchFilterOption>>.format() = this.filter { it.value.isNotEmpty() } // Remove empty filters
        .mapKeys { entry -> "filters[${entry.key.value}]" } // Send the filter name as an array
        .mapValues { entry -> entry.value.map { it.value }.joinToString(",") } // Join all values with comma

    private const val includeEvents = 1

    // CollectionItemsPage objects contain an item list of type: Item,
    // so only the items that are videos are kept:
    private fun CollectionItemsPage.toVideoListPage(): ItemListPage<Video> {
        // Items that are not Video are dropped. Current page and count are copied from the source
        // pagination, so count can be larger than the number of videos kept.
        return ItemListPage(pagination.current, pagination.count, null, items.mapNotNull { it as? Video })
    }
    // endregion
}
