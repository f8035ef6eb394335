package tv.vhx.api

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import tv.vhx.api.models.authentication.OAuthToken
import tv.vhx.util.Branded

/**
 * The sign-in calls, relative to the auth base URL (RestClient.authBaseUrl).
 *
 * - `POST v1/oauth/token` form `grant_type` plus, per grant: `password` (`username, password`),
 *   `urn:ietf:params:oauth:grant-type:device_code` (`device_code`), `authorization_code`
 *   (`code, code_verifier, redirect_uri`), `refresh_token` (`refresh_token`); always
 *   `client_id`, `client_secret`. Answers an OAuth token (`access_token, token_type, expires_in,
 *   refresh_token, scope`); a device code not yet entered answers 400 `authorization_pending`.
 * - `POST v1/oauth/codes` form `client_id, client_secret`: a device code (`device_code,
 *   user_code, verification_uri, expires_in, interval`).
 * - `POST v1/customers` form `email, password`: creates an account.
 * - `POST v1/oauth/magic_link` form `email, client_id, client_secret` (PublicApiServices): 405 with
 *   `{"status_url"}` when a link was mailed; the status URL answers 202 until the link is opened,
 *   then the token.
 */
interface AuthApiServices {

    @FormUrlEncoded
    @POST("v1/oauth/token")
    fun fetchOAuthToken(
        @Field("device_code") code: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String = Branded.oauthClientSecret,
        @Field("grant_type") grantType: String = DEVICE_CODE_GRANT
    ): Single<OAuthToken>

    @FormUrlEncoded
    @POST("v1/oauth/token")
    fun authenticateWithPassword(
        @Field("username") email: String,
        @Field("password") password: String,
        @Field("client_id") clientId: String = Branded.oauthClientId,
        @Field("client_secret") clientSecret: String = Branded.oauthClientSecret,
        @Field("grant_type") grantType: String = PASSWORD_GRANT
    ): Single<OAuthToken>

    @FormUrlEncoded
    @POST("v1/oauth/token")
    fun fetchSsoOAuthToken(
        @Field("code") code: String,
        @Field("code_verifier") verifier: String?,
        @Field("redirect_uri") redirectUri: String,
        @Field("client_id") clientId: String,
        @Field("grant_type") grantType: String = AUTHORIZATION_CODE_GRANT
    ): Single<OAuthToken>

    @FormUrlEncoded
    @POST("v1/oauth/token")
    fun refreshToken(
        @Field("refresh_token") refreshToken: String,
        @Field("client_id") clientId: String = Branded.oauthClientId,
        @Field("client_secret") clientSecret: String = Branded.oauthClientSecret,
        @Field("grant_type") grantType: String = REFRESH_TOKEN_GRANT
    ): Call<OAuthToken>

    @FormUrlEncoded
    @POST("v1/oauth/codes")
    fun authenticateByCode(
        @Field("client_id") clientId: String = Branded.oauthClientId,
        @Field("client_secret") clientSecret: String = Branded.oauthClientSecret
    ): Single<CodeResponse>

    @FormUrlEncoded
    @POST("v1/customers")
    fun createCustomer(@Field("email") email: String, @Field("password") password: String?, @Field("name") name: String?): Completable

    companion object {
        const val PASSWORD_GRANT = "password"
        const val DEVICE_CODE_GRANT = "urn:ietf:params:oauth:grant-type:device_code"
        const val AUTHORIZATION_CODE_GRANT = "authorization_code"
        const val REFRESH_TOKEN_GRANT = "refresh_token"
    }
}
