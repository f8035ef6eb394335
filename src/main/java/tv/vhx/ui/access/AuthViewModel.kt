/*
 * Runs the sign-in flows: account creation, password sign-in, magic-link request and polling,
 * receipt-based customer lookup, SSO code exchange and device-code activation. Most flows end in
 * setOauthToken, which writes VHXApplication.preferences.privateOAuthToken, and fetchOauthToken
 * reads that value first. createAccount records the credentials and settings on success. A later
 * authenticate with the same email then applies the settings once, and fetchOauthToken can sign
 * the new user in with them. The Rx chains do their network work on the io scheduler, and
 * authenticateWithCode is a suspend function that polls until a token arrives.
 */
package tv.vhx.ui.access

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.SocketException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.await

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.StreamResetException

import retrofit2.HttpException

import tv.vhx.VHXApplication
import tv.vhx.api.RestClient
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.bigpicture.BigPictureEvent
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.authentication.AuthenticationResponse
import tv.vhx.api.models.authentication.OAuthToken
import tv.vhx.api.models.subscription.CustomerWithOAuth
import tv.vhx.api.models.subscription.NewUserSettings
import tv.vhx.api.models.subscription.ReceiptAssociationBody
import tv.vhx.api.models.subscription.UserAuthentication
import tv.vhx.billing.ReceiptData
import tv.vhx.extension.debugLog
import tv.vhx.extension.isAuthPending
import tv.vhx.extension.stackTag
import tv.vhx.util.Branded
import tv.vhx.util.ExceptionWithCode

class AuthViewModel: ViewModel() {
    /**
     * Error code 6, emitted by fetchOauthToken when there is no stored token, no usable SSO code
     * and no created-user password.
     */
    class MissingOauthTokenException: ExceptionWithCode(6, IMPOSSIBLE_TO_FETCH_TOKEN)
    /**
     * Wraps a failure of one token route; this class uses code 1 for password sign-in and code 2
     * for SSO.
     */
    class OauthTokenFetchFailedException(code: Int, message: String, cause: Exception? = null): ExceptionWithCode(code, message, cause)

    /**
     * Set only by a completed createAccount; authenticate compares its email, and
     * fetchOauthTokenForCreatedUser signs in with it.
     */
    private var createdUserAuth: UserAuthentication? = null

    /**
     * fetchOauthToken reads the current value to exchange its auth code for a token.
     */
    val ssoDataLiveData = MutableLiveData<SsoData?>()

    /**
     * Settings chosen at sign-up, applied by the first authenticate with the matching email and
     * then nulled so they are sent only once.
     */
    private var createdUserSettings: NewUserSettings? = null

    /**
     * Sends the settings as a request body; callers decide how failures are handled.
     */
    private fun setUserSettings(newUserSettings: NewUserSettings): Completable {
        return RestClient.getApiServices().updateUserSettings(newUserSettings.toRequestBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The new user's state is recorded only on completion, so a failed sign-up leaves no
     * credentials or settings behind.
     */
    fun createAccount(newUserAuth: UserAuthentication, newUserSettings: NewUserSettings, name: String?): Completable {
        val createAccountCompletable = RestClient.getAuthApiServices().createCustomer(newUserAuth.email, newUserAuth.password, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                AnalyticsClient.hasCreatedAccount = true
                createdUserAuth = newUserAuth
                createdUserSettings = newUserSettings
            }

        // Errors are logged and passed on unchanged.
        return createAccountCompletable.doOnError { debugLog(stackTag, "[ERROR] Create Account: $it") }
    }

    /**
     * The flatMap runs on the io scheduler because of subscribeOn, so the blockingAwait inside it
     * does not block the main thread. A settings failure is dropped by onErrorComplete and does
     * not fail the sign-in.
     */
    fun authenticate(email: String, password: String): Single<AuthenticationResponse.Result> {
        return RestClient.getAuthApiServices().authenticateWithPassword(email, password)
            .flatMap { response ->
                setOauthToken(response)
                // If the user just created an account, apply the settings chosen during sign up
                if (email == createdUserAuth?.email) {
                    createdUserSettings?.let { setUserSettings(it).onErrorComplete().blockingAwait() }
                    // Cleared even if the update failed, so a later sign-in with the same email
                    // does not resend the settings.
                    createdUserSettings = null
                }
                Single.just<AuthenticationResponse.Result>(AuthenticationResponse.Result.Authenticated(response))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext {
                // Wraps every upstream error as code 1, keeping the original as the cause when it
                // is an Exception.
                Single.error(
                    // we want to catch any error which happened during update of user settings and wrap it into own error
                    OauthTokenFetchFailedException(
                        1,
                        "Failed to get oauth tokens via regular sign in",
                        it as? Exception
                    )
                )
            }
    }

    fun authenticate(password: String): Single<AuthenticationResponse.Result> {
        // With no stored subscription email, this fails at once without a network call.
        val email = VHXApplication.preferences.subscriptionEmail
            ?: return Single.error(NullPointerException("email is null"))
        return authenticate(email, password)
    }

    fun requestMagicLink(): Single<AuthenticationResponse.Result> {
        val email = VHXApplication.preferences.subscriptionEmail
            ?: return Single.error(NullPointerException("email is null"))
        // Results are delivered on the io scheduler, not the main thread.
        return RestClient.authenticateWithLink(email)
            .observeOn(Schedulers.io())
            .onErrorResumeNext { error ->
                val httpError = (error as? HttpException)?.let { if (it.code() == 405) it else null }
                extractAuthenticationResponse(httpError)?.result
                        ?.let { it as? AuthenticationResponse.Result.MagicLink }
                        ?.let {
                            VHXApplication.preferences.statusUrl = it.statusUrl
                            Single.just<AuthenticationResponse.Result>(it)
                        }
                        ?: Single.error(error)
            }
    }

    /**
     * Waits delay ms and then checks the status. A 202 or a missing body means the link is not yet
     * used, so it calls itself again with a 5000 ms delay. For example, delay 0 checks
     * immediately; a 202 waits 5 s; a later 200 body is parsed into the token and stored.
     */
    fun waitLinkActivation(statusUrl: String, delay: Long): Single<OAuthToken> =
        Single.timer(delay, TimeUnit.MILLISECONDS)
                .flatMap { RestClient.getPublicApiServices().checkMagicLinkStatus(statusUrl) }
                .flatMap { responseBody ->
                    responseBody.body()?.takeIf { responseBody.code() != 202 }
                        ?.let { Single.just(Gson().fromJson(it.charStream(), OAuthToken::class.java)) }
                        ?: waitLinkActivation(statusUrl, MAGIC_LINK_CHECK_INTERVAL)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { VHXApplication.preferences.privateOAuthToken = it }


    companion object {
        /**
         * Milliseconds between magic-link status checks.
         */
        const val MAGIC_LINK_CHECK_INTERVAL: Long = 5000
        /**
         * Message carried by MissingOauthTokenException.
         */
        const val IMPOSSIBLE_TO_FETCH_TOKEN = "User should have either oauth token or email/password at this point"
    }

    // Stores the returned oauth token only when nobody is signed in yet
    fun findCustomer(receiptData: ReceiptData): Single<CustomerWithOAuth> {
            // Use signCustomerIn instead when an existing session must be replaced by the found
            // customer.
            return RestClient.getPublicApiServices().findCustomerByBilling(
                ReceiptAssociationBody(Branded.productId, receiptData, null, null).toRequestBody()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { customerWithOAuth ->
                customerWithOAuth.oAuthToken?.takeIf { VHXApplication.preferences.isLoggedIn.not() }
                    ?.let { setOauthToken(it) }
            }
    }

    /**
     * Returns null and leaves the current session alone when the customer has no token; otherwise
     * returns Unit after storing it.
     */
    fun signCustomerIn(customer: CustomerWithOAuth): Unit? {
        return customer.oAuthToken?.let { oAuthToken ->
            // Sign current user out (if any) to avoid conflicts with newly logged one
            if (VHXApplication.preferences.isLoggedIn) {
                VHXApplication.signOut()
            }
            setOauthToken(oAuthToken)
        }
    }

    /**
     * This function makes sense to call after some LOGIN attempt or PURCHASE attempt.
     * Otherwise it can fail since this function is performing network requests where it can!
     */
    fun fetchOauthToken(): Single<OAuthToken> {
        // If already exists
        VHXApplication.preferences.privateOAuthToken?.let {
            // A stored token wins, so no network call is made.
            return Single.just(it)
        }
        // If came from SSO
        ssoDataLiveData.value?.let {
            // Only tried when the SSO data has an auth code; otherwise control falls through to
            // the created-user check.
            fetchOauthTokenForSsoCode(it)?.let { tokenSingle ->
                return tokenSingle
            }
        }
        // If new User
        createdUserAuth?.let {
            // Only tried when the created user has a password.
            fetchOauthTokenForCreatedUser(it)?.let { tokenSingle ->
                return tokenSingle
            }
        }
        // No AUTH data, return error
        return Single.error(MissingOauthTokenException())
    }

    private fun fetchOauthTokenForSsoCode(ssoData: SsoData): Single<OAuthToken>? {
        // Exchanges the auth code together with its code verifier, redirect URI and client id. Any
        // failure becomes code 2 and is logged.
        return ssoData.authCode?.let { code ->
             RestClient.getAuthApiServices().fetchSsoOAuthToken(
                    code = code,
                    verifier = ssoData.codeVerifier,
                    redirectUri = SsoManager.redirectUrl,
                    clientId = Branded.oauthClientId
            )
            .doOnSuccess { setOauthToken(it) }
             // wrap any error into own error
            .onErrorResumeNext { Single.error(OauthTokenFetchFailedException(2, "Failed to get oauth tokens via SSO", it as? Exception)) }
            .doOnError { debugLog(stackTag, "fetchOauthTokenForSsoCode doOnError $it") }
        }
    }

    private fun fetchOauthTokenForCreatedUser(newUser: UserAuthentication): Single<OAuthToken>? {
        val email = newUser.email
        // newUser.password can be null, so it is checked to prevent crashes
        return newUser.password
                ?.let {
                    // Going through authenticate also applies pending sign-up settings. The cast
                    // holds because authenticate only emits Authenticated.
                    authenticate(email, it)
                        .map { (it as AuthenticationResponse.Result.Authenticated).oAuthToken }
                        .doOnSuccess { setOauthToken(it) }
                }
    }

    private fun setOauthToken(oAuthToken: OAuthToken) {
        // All token writes in this class go through here, except the one in waitLinkActivation.
        VHXApplication.preferences.privateOAuthToken = oAuthToken
    }

    private fun extractAuthenticationResponse(httpException: HttpException?): AuthenticationResponse? {
            // Returns null when there is no exception or no error body; otherwise parses the body
            // JSON.
            return httpException?.response()?.errorBody()?.charStream()
                ?.let { Gson().fromJson(it, AuthenticationResponse::class.java) }
    }

    suspend fun authenticateWithCode(onNewCode: (String, String) -> Unit) {
        val authResponse = VimeoOTTApiClient.publicApi.authenticateByCode.await()
        // Lets the caller show the verification URI and user code; missing values are passed as
        // empty strings.
        onNewCode(authResponse.verificationUri.orEmpty(), authResponse.userCode.orEmpty())

        val currentTime = System.currentTimeMillis()
        // The deadline counts from the code request. For example, expiresIn 600 with interval 5
        // allows about 120 polls.
        val expiresTimeMs = currentTime + TimeUnit.SECONDS.toMillis(authResponse.expiresInInSecs)
        delay(TimeUnit.SECONDS.toMillis(authResponse.intervalInSecs))

        try {
            // A missing deviceCode throws here. The exception is not retryable, so it is rethrown
            // at the end of the catch.
            val oauthToken = VimeoOTTApiClient.publicApi.fetchOAuthToken(authResponse.deviceCode!!).await()
            setOauthToken(oauthToken)
            AnalyticsClient.sendEvent(BigPictureEvent.AppActivated(System.currentTimeMillis() - currentTime))
        } catch (exception: Exception) {
            // Pending authorization, socket errors and cancelled HTTP/2 streams are retried; any
            // other error ends the loop.
            val isRetryException = { exception: Exception ->
                exception.isAuthPending() || exception is SocketException || isCanceledStream(exception)
            }
            var retryException = exception

            while (isRetryException(retryException)) {
                // Keeps polling at the server's interval until the code expires.
                if (System.currentTimeMillis() < expiresTimeMs) {
                    delay(TimeUnit.SECONDS.toMillis(authResponse.intervalInSecs))
                    try {
                        val oauthToken = VimeoOTTApiClient.publicApi.fetchOAuthToken(authResponse.deviceCode!!).await()
                        setOauthToken(oauthToken)
                        AnalyticsClient.sendEvent(BigPictureEvent.AppActivated(System.currentTimeMillis() - currentTime))
                        return
                    } catch (exception: Exception) {
                        retryException = exception
                    }
                } else {
                    // The code has expired, so the flow restarts with a fresh code and onNewCode
                    // is called again for the new values.
                    authenticateWithCode(onNewCode)
                    return
                }
            }

            // Reached when the last error is not retryable.
            throw retryException
        }
    }

    /**
     * Whether the HTTP/2 stream was reset with a CANCEL error code.
     */
    private fun isCanceledStream(exception: Exception): Boolean {
        // False for any exception that is not a StreamResetException.
        return (exception as? StreamResetException)?.errorCode == ErrorCode.CANCEL
    }
}
