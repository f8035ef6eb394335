/*
 * Declares Retrofit endpoints for site configuration, customer lookup by billing, receipt
 * association, push token registration and email-link sign-in. Most return RxJava Singles that
 * emit once per call; sendPushToken is a suspend function instead. Methods taking @Url receive a
 * full address at call time instead of a path relative to the base URL.
 */
package tv.vhx.api

import io.reactivex.Single
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url
import tv.vhx.api.models.authentication.AuthenticationResponse
import tv.vhx.api.models.subscription.CustomerWithOAuth
import tv.vhx.util.Branded
import tv.vhx.util.SiteConfiguration

internal interface PublicApiServices {

    @GET("/sites/{id}/config")
    fun getSiteConfig(@Path("id") siteId: String): Single<SiteConfiguration>

    @Headers("Accept: application/json", "Content-Type: application/json")
    @POST("/customers/find_by_billing/")
    fun findCustomerByBilling(@Body body: RequestBody): Single<CustomerWithOAuth>

    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT("/customers/{id}/products")
    fun associateReceipt(@Path("id") userId: String, @Body body: RequestBody): Single<ResponseBody>

    /**
     * Returns Unit, so the caller sees only completion or an exception.
     */
    @POST
    suspend fun sendPushToken(@Url url: String, @Body body: Map<String, String>)

    /**
     * Client credentials default to the branded OAuth values, so callers normally pass just the
     * URL and email.
     */
    @POST
    @FormUrlEncoded
    fun authenticateWithLink(
        @Url authenticateURI: String,
        @Field("email") email: String,
        @Field("client_id") clientId: String = Branded.oauthClientId,
        @Field("client_secret") clientSecret: String = Branded.oauthClientSecret
    ): Single<AuthenticationResponse>

    /**
     * Wrapping the body in Response lets the caller read the HTTP status, because a non-2xx reply
     * is emitted as a value rather than an error.
     */
    @POST
    @FormUrlEncoded
    fun checkMagicLinkStatus(
        @Url statusUrl: String,
        @Field("client_id") clientId: String = Branded.oauthClientId,
        @Field("client_secret") clientSecret: String = Branded.oauthClientSecret
    ): Single<Response<ResponseBody>>
}
