/*
 * Declares the version-2 endpoints as Retrofit methods that return RxJava Singles and
 * Completables; it extends OttApiService, so one generated implementation serves both the app and
 * the OTT client. Each method takes the site id as the first path segment. Most list calls take a
 * page and a nullable page size, and Retrofit leaves a null query value out of the URL, so the
 * server's default applies. No request is sent until the returned Single or Completable is
 * subscribed.
 */
package tv.vhx.api

import com.google.gson.JsonObject
import com.vimeo.player.ott.api.OttApiService
import com.vimeo.player.ott.models.video.LatestVideoLiveStatus
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import tv.vhx.api.models.Customer
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.video.comment.Comment
import tv.vhx.api.response.CategoriesPage
import tv.vhx.api.response.CollectionItemsPage
import tv.vhx.api.response.CommentsPage
import tv.vhx.api.response.PlayStatesResponse
import tv.vhx.api.response.ProductsPage
import tv.vhx.api.response.ResultsPage
import tv.vhx.api.response.UpNextPageItemsPage
import tv.vhx.api.response.UserSubscriptionsResponse
import tv.vhx.api.response.VideosPage
import tv.vhx.search.SearchFilterOptionsResponse
import tv.vhx.search.SearchFiltersResponse

/**
 * The catalogue and user calls of the API (version 2), relative to the API base URL; also the
 * OTT client's service (videos, live status, delivery: see [OttApiService]).
 *
 * Lists answer `{"<items key>": [...], "pagination": {"count", "per_page", "page", "next",
 * "previous", "total"}}`; entries of `items`/`results` are entity-wrapped
 * (`{"entity_type": "video"|"collection"|"product"|"extra"|"live_event", "entity": {...}}`),
 * products are bare or wrapped (a wrapper with `purchase_type` is a purchase).
 *
 * - `GET sites/{siteId}/categories?store&include_events&page&per_page`: `{"automatic_scroll",
 *   "categories": [Collection], "pagination"}`.
 * - `GET sites/{siteId}/products?id=1,2&type=subscription&page&per_page`: `{"products"}`.
 * - `GET sites/{siteId}/collections/{id}`: a collection.
 * - `GET sites/{siteId}/collections/{id}/items?store&include_events&page&per_page&sort_by`: `{"items"}`.
 * - `GET sites/{siteId}/products/{id}/items?include_events&page&per_page`: `{"items"}`.
 * - `GET sites/{siteId}/videos/{id}/up_next?context_id&context_type&page`: `{"items"}`.
 * - `GET sites/{siteId}/search/filters`, `GET sites/{siteId}/search/filters/{name}?page` (`{"options"}`).
 * - `GET sites/{siteId}/search?query&types&filters[<name>]=a,b&page&per_page`: `{"results"}`.
 * - `GET sites/{siteId}/customers/{userId}/watching?page&per_page`: `{"items"}` (continue watching).
 * - `GET sites/{siteId}/customers/{userId}/watchlist?include_partial&page&per_page&entity_type&entity_id`: `{"items"}`.
 * - `GET sites/{siteId}/customers/{userId}/products?page&per_page`: `{"products"}` (purchases).
 * - `GET sites/{siteId}/customers/{userId}/collections/{collectionId}/resume?type`: `{"items"}`, the video to resume.
 * - `GET sites/{siteId}/customers/{userId}/play_states?video_ids=1,2`: `{"play_states": [PlayState]}`.
 * - `GET sites/{siteId}/live_events/{id}`, `.../{id}/videos?page&sort_by&per_page` (`{"videos"}`),
 *   `.../{id}/status` (`{"latest_video_id", "live_status"}`).
 * - `GET sites/{siteId}/extras/{id}`, `GET sites/{siteId}/extras/{id}/download`: `{"url"}`.
 * - `GET sites/{siteId}/customers/me`: the signed-in customer; `DELETE` deletes the account.
 * - `GET sites/{siteId}/customers/{customerId}/subscriptions`: `{"products", "pagination"}`.
 * - `GET sites/{siteId}/videos/{videoId}/comments?page&per_page`, `GET sites/{siteId}/comments/{id}/comments?page&per_page`:
 *   `{"comments": [Comment], "pagination"}`; `POST` on both with form `content` adds one;
 *   `POST sites/{siteId}/comments/{id}/report`; `DELETE sites/{siteId}/comments/{id}`.
 */
interface ApiServicesV2 : OttApiService {

    /**
     * includeEvents is an Int, not a Boolean, and goes into the query as that number; storeType is
     * required.
     */
    @GET("sites/{siteId}/categories")
    fun categories(
        @Path("siteId") siteId: String,
        @Query("store") storeType: String,
        @Query("include_events") includeEvents: Int,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int?
    ): Single<CategoriesPage>

    /**
     * id is one comma-joined string of product ids; id and type are both nullable, so either is
     * left out when null.
     */
    @GET("sites/{siteId}/products")
    fun products(
        @Path("siteId") siteId: String,
        @Query("id") id: String?,
        @Query("type") type: String?,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int?
    ): Single<ProductsPage>

    /**
     * collectionId is a Long path segment; the Single emits the collection itself, not a page.
     */
    @GET("sites/{siteId}/collections/{collectionId}")
    fun collection(@Path("siteId") siteId: String, @Path("collectionId") collectionId: Long): Single<Collection>

    /**
     * A null sortBy leaves out sort_by, so the server's own order applies.
     */
    @GET("sites/{siteId}/collections/{collectionId}/items")
    fun collectionItems(
        @Path("siteId") siteId: String,
        @Path("collectionId") collectionId: Long,
        @Query("store") storeType: String,
        @Query("include_events") includeEvents: Int,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int?,
        @Query("sort_by") sortBy: String?
    ): Single<CollectionItemsPage>

    /**
     * Same page type as collectionItems but with no store parameter.
     */
    @GET("sites/{siteId}/products/{productId}/items")
    fun productItems(
        @Path("siteId") siteId: String,
        @Path("productId") productId: Long,
        @Query("include_events") includeEvents: Int,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int?
    ): Single<CollectionItemsPage>

    /**
     * contextId and contextType default to null and are then left out; since page follows them
     * with no default, Kotlin callers pass page by name to skip them.
     */
    @GET("sites/{siteId}/videos/{videoId}/up_next")
    fun fetchUpNextVideos(
        @Path("siteId") siteId: String,
        @Path("videoId") videoId: Long,
        @Query("context_id") contextId: Long? = null,
        @Query("context_type") contextType: String? = null,
        @Query("page") page: Int
    ): Single<UpNextPageItemsPage>

    /**
     * Takes only the site id.
     */
    @GET("sites/{siteId}/search/filters")
    fun searchFilters(@Path("siteId") siteId: String): Single<SearchFiltersResponse>

    /**
     * filterName is a path segment, so Retrofit URL-encodes it.
     */
    @GET("sites/{siteId}/search/filters/{filterName}")
    fun searchFilterOptions(
        @Path("siteId") siteId: String,
        @Path("filterName") filterName: String,
        @Query("page") page: Int
    ): Single<SearchFilterOptionsResponse>

    /**
     * Each map entry becomes one query parameter as given, so keys arrive already in the
     * filters[name] form with comma-joined values; Retrofit throws on a null key or value.
     */
    @GET("sites/{siteId}/search")
    fun search(
        @Path("siteId") siteId: String,
        @Query("query") query: String,
        @Query("types") types: String,
        @QueryMap filters: Map<String, String>,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int?
    ): Single<ResultsPage>

    /**
     * Answers the same page type as the collection-item calls.
     */
    @GET("sites/{siteId}/customers/{userId}/watching")
    fun getWatching(
        @Path("siteId") siteId: String,
        @Path("userId") userId: String,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int?
    ): Single<CollectionItemsPage>

    /**
     * Every query parameter has a default, so a call with only site and user asks for page 1 with
     * include_partial=1, no page size and no entity filter.
     */
    @GET("sites/{siteId}/customers/{userId}/watchlist")
    fun getWatchlist(
        @Path("siteId") siteId: String,
        @Path("userId") userId: String,
        @Query("include_partial") includePartial: Int = 1,
        @Query("page") page: Int = 1,
        @Query("per_page") pageSize: Int? = null,
        @Query("entity_type") entityType: String? = null,
        @Query("entity_id") entityId: Long? = null
    ): Single<CollectionItemsPage>

    /**
     * The customer's purchases, in the same page type that products answers.
     */
    @GET("sites/{siteId}/customers/{userId}/products")
    fun userProducts(
        @Path("siteId") siteId: String,
        @Path("userId") userId: String,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int?
    ): Single<ProductsPage>

    /**
     * type has no default and is always sent.
     */
    @GET("sites/{siteId}/customers/{userId}/collections/{collectionId}/resume")
    fun getResumeFromCollection(
        @Path("siteId") siteId: String,
        @Path("userId") userId: String,
        @Path("collectionId") collectionId: Long,
        @Query("type") type: String
    ): Single<CollectionItemsPage>

    /**
     * videoIds is one comma-joined string, for example "1,2", built by the caller.
     */
    @GET("sites/{siteId}/customers/{userId}/play_states")
    fun playStates(
        @Path("siteId") siteId: String,
        @Path("userId") userId: String,
        @Query("video_ids") videoIds: String
    ): Single<PlayStatesResponse>

    /**
     * liveEventId is a Long path segment; the Single emits the live event itself.
     */
    @GET("sites/{siteId}/live_events/{liveEventId}")
    fun liveEvent(@Path("siteId") siteId: String, @Path("liveEventId") liveEventId: Long): Single<LiveEvent>

    /**
     * A null sortBy or pageSize is left out of the query.
     */
    @GET("sites/{siteId}/live_events/{liveEventId}/videos")
    fun fetchLiveEventPastVideos(
        @Path("siteId") siteId: String,
        @Path("liveEventId") liveEventId: Long,
        @Query("page") page: Int,
        @Query("sort_by") sortBy: String?,
        @Query("per_page") pageSize: Int?
    ): Single<VideosPage>

    /**
     * Answers the OTT client's own status model rather than an app type.
     */
    @GET("sites/{siteId}/live_events/{liveEventId}/status")
    fun liveEventStatus(@Path("siteId") siteId: String, @Path("liveEventId") liveEventId: Long): Single<LatestVideoLiveStatus>

    /**
     * The Single emits the extra file itself.
     */
    @GET("sites/{siteId}/extras/{extraFileId}")
    fun getExtra(@Path("siteId") siteId: String, @Path("extraFileId") extraFileId: Long): Single<ExtraFile>

    /**
     * Kept as a raw JsonObject; RestClient.getExtraDownloadUrl reads its "url" field and fails
     * when it is missing or null.
     */
    @GET("sites/{siteId}/extras/{extraFileId}/download")
    fun getExtraDownload(@Path("siteId") siteId: String, @Path("extraFileId") extraFileId: Long): Single<JsonObject>

    /**
     * "me" is resolved by the server from the bearer token that the HTTP client adds.
     */
    @GET("sites/{siteId}/customers/me")
    fun fetchCustomer(@Path("siteId") siteId: String): Single<Customer>

    /**
     * A Completable, so only success or failure reaches the caller.
     */
    @DELETE("sites/{siteId}/customers/me")
    fun deleteCustomer(@Path("siteId") siteId: String): Completable

    /**
     * customerId is a String here, where other paths take Long ids.
     */
    @GET("sites/{siteId}/customers/{customerId}/subscriptions")
    fun checkUserSubscriptions(@Path("siteId") siteId: String, @Path("customerId") customerId: String): Single<UserSubscriptionsResponse>

    /**
     * Paged like the list calls, with a nullable page size.
     */
    @GET("sites/{siteId}/videos/{videoId}/comments")
    fun videoComments(
        @Path("siteId") siteId: String,
        @Path("videoId") videoId: Long,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int?
    ): Single<CommentsPage>

    @FormUrlEncoded
    @POST("sites/{siteId}/videos/{videoId}/comments")
    fun postVideoComment(
        @Path("siteId") siteId: String,
        @Path("videoId") videoId: Long,
        @Field("content") content: String
    ): Single<Comment>

    /**
     * Replies to a comment come in the same page type as a video's comments.
     */
    @GET("sites/{siteId}/comments/{commentId}/comments")
    fun commentReplies(
        @Path("siteId") siteId: String,
        @Path("commentId") commentId: Long,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int?
    ): Single<CommentsPage>

    /**
     * Same form encoding as postVideoComment; the Single emits the new reply.
     */
    @FormUrlEncoded
    @POST("sites/{siteId}/comments/{commentId}/comments")
    fun postCommentReply(
        @Path("siteId") siteId: String,
        @Path("commentId") commentId: Long,
        @Field("content") content: String
    ): Single<Comment>

    /**
     * A POST that sends no fields; only success or failure comes back.
     */
    @POST("sites/{siteId}/comments/{commentId}/report")
    fun reportComment(@Path("siteId") siteId: String, @Path("commentId") commentId: Long): Completable

    /**
     * Deletes by id and answers a Completable, with no body.
     */
    @DELETE("sites/{siteId}/comments/{commentId}")
    fun deleteComment(@Path("siteId") siteId: String, @Path("commentId") commentId: Long): Completable
}
