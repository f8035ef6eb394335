/*
 * Adds a bearer access token to outgoing OkHttp requests, and on a 401 answer refreshes that token
 * and retries the request once. Subclasses supply the token store through getOAuthToken,
 * refreshToken and clearToken. A lock shared by all instances serializes refreshes, so concurrent
 * 401s reuse a token another thread already replaced.
 */
package tv.vhx.api.authentication

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import tv.vhx.api.models.authentication.OAuthToken

abstract class OAuthInterceptor : Interceptor {

    @Throws(IOException::class)
    abstract fun getOAuthToken(): OAuthToken?
    @Throws(IOException::class)
    abstract fun refreshToken(invalidToken: OAuthToken): OAuthToken?
    abstract fun clearToken()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val source = chain.request()
        val url = source.url.toString()
        val authorization = AUTHORIZATION_HEADER
        val bearer = AUTH_TYPE_BEARER
        val oauth = TOKEN_EXPIRE_PATH

        // A URL such as ".../oauth/token" goes out without a header. ".../oauth/expire" also
        // contains "oauth/" but is excluded here, so it is handled like any other request.
        if (url.contains(NO_TOKEN_URL_PATH_EXCEPTION) && !url.contains(oauth)) {
            val response = chain.proceed(source)
            if (!response.isSuccessful && !url.contains("codes")) {
                clearToken()
            }
            return response
        }

        val response: Response
        if (getOAuthToken()?.accessToken != null) {
            val request = source.newBuilder()
            getOAuthToken()?.let {
                request.header(authorization, "$bearer ${it.accessToken}")
            }
            response = chain.proceed(request.build())
        } else {
            // With no access token, the request is sent without an Authorization header.
            response = chain.proceed(source.newBuilder().build())
        }

        if (source.url.toString().contains(NO_REFRESH_URL_PATH_EXCEPTION)) return response

        if (response.code == UNAUTHORIZED_STATUS_CODE) {
            // The stored token is read before taking the lock, so it can be compared with whatever
            // is stored once the lock is held.
            val previousAccessToken = getOAuthToken()?.accessToken
            synchronized(lock) {
                try {
                    val refreshedToken = getOAuthToken()
                    // If there is no token, or its refresh token equals INVALID_TOKEN, the 401
                    // response goes back to the caller unchanged.
                    if (refreshedToken == null || refreshedToken.refreshToken == INVALID_TOKEN) return response
                    var validAccessToken = refreshedToken
                    // Only refresh if no other request has already replaced the rejected token
                    if (validAccessToken.accessToken == previousAccessToken) {
                        validAccessToken = refreshToken(validAccessToken) ?: return response
                    }
                    // The first response's body is released before the same chain makes a second
                    // call.
                    response.body?.close()
                    val builder = source.newBuilder()
                        .header(authorization, "$bearer ${validAccessToken.accessToken}")
                    return chain.proceed(builder.build())
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure in this path is rethrown as an IOException, the only checked
                    // type intercept declares.
                    throw e as? IOException ?: IOException(e)
                }
            }
        }
        return response
    }

    companion object {
        const val INVALID_TOKEN = "invalid_token"
        private const val NO_TOKEN_URL_PATH_EXCEPTION = "oauth/"
        private const val NO_REFRESH_URL_PATH_EXCEPTION = "login"
        private const val TOKEN_EXPIRE_PATH = "/oauth/expire"
        private const val AUTH_TYPE_BEARER = "Bearer"
        private const val AUTHORIZATION_HEADER = "Authorization"
        private const val UNAUTHORIZED_STATUS_CODE = 401
        private val lock = Object()
    }
}
