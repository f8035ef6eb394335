package tv.vhx.api

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import tv.vhx.api.models.ItemListPage
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.video.Video
import tv.vhx.api.models.video.VideoFile

/**
 * The account and watchlist calls of the API (version 1), relative to the API base URL
 * (Preferences.baseUrl).
 *
 * - `POST oauth/revoke` form `token, client_id, client_secret`: revokes that token.
 * - `POST oauth/revoke_others` form `token, client_id, client_secret`: revokes every other token
 *   of the token's customer (signs the other devices out).
 * - `POST oauth/expire` form `token`: expires the access token at once (QA).
 * - `POST <url>` form `email, client_id, client_secret`: sends a password-reset mail.
 * - `GET sites/{siteId}/customers/{customerId}/product_ids`: `{"product_ids": [1, 2]}`, the
 *   products the customer has access to.
 * - `POST watchlist` / `DELETE watchlist` form `video=<id>` | `collection=<id>` | `live_event=<id>`.
 * - `GET <video files URL>?offline_license=true`: `[VideoFile]`.
 * - `PUT me/settings` JSON body: the settings chosen at sign-up.
 * - `PUT me` form `name`: the display name.
 * - `GET videos` / `GET collections` with `subscription, query, page, per_page`: a search as
 *   `{"count", "total", "_links", "_embedded": {"videos"|"collections": [...]}}`.
 */
interface ApiServices {

    @FormUrlEncoded
    @POST("oauth/revoke")
    fun revokeToken(
        @Field("token") token: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String
    ): Single<ResponseBody>

    @FormUrlEncoded
    @POST("oauth/revoke_others")
    fun revokeOthersToken(
        @Field("token") token: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String
    ): Single<ResponseBody>

    @FormUrlEncoded
    @POST("oauth/expire")
    fun expireToken(@Field("token") accessToken: String): Single<ResponseBody>

    @FormUrlEncoded
    @POST
    fun forgotPassword(
        @Url url: String,
        @Field("email") email: String?,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String
    ): Single<ResponseBody>

    @GET("sites/{siteId}/customers/{customerId}/product_ids")
    fun fetchProductIds(@Path("siteId") siteId: String, @Path("customerId") customerId: String): Single<ProductIdsResponse>

    @FormUrlEncoded
    @POST("watchlist")
    fun addToWatchlist(@FieldMap params: HashMap<String, String>): Completable

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "watchlist", hasBody = true)
    fun removeFromWatchlist(@FieldMap params: HashMap<String, String>): Completable

    @GET
    fun fetchVideoUrl(@Url url: String): Single<List<VideoFile>>

    @PUT("me/settings")
    fun updateUserSettings(@Body body: RequestBody): Completable

    @FormUrlEncoded
    @PUT("me")
    fun updateUserDisplayName(@Field("name") name: String): Call<ResponseBody>

    @GET("videos")
    fun searchForVideos(
        @Query("subscription") subscription: String,
        @Query("query") query: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Single<ItemListPage<Video>>

    /**
     * `POST analytics/events`: a JSON array of first-party analytics events.
     */
    @POST("analytics/events")
    fun postAnalyticsEvents(@Body body: RequestBody): Completable

    /**
     * `POST events`: a JSON array of BigPicture records.
     */
    @POST("events")
    fun postBigPictureEvents(@Body body: RequestBody): Completable

    @GET("collections")
    fun searchForCollections(
        @Query("subscription") subscription: String,
        @Query("query") query: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Single<ItemListPage<Collection>>
}

/**
 * Products a customer has access to.
 */
data class ProductIdsResponse(@SerializedName("product_ids") val productIds: List<Long> = emptyList())
