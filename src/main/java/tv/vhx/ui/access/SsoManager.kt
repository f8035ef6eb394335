/*
 * Builds AppAuth intents for OAuth sign-in and sign-out against a web host derived from the stored
 * API base URL. Both intents share one service configuration built from the authorize, token and
 * logout URLs. Each call creates an AuthorizationService, takes its intent and disposes of the
 * service at once. Sign-out results come back through onActivityResult, which runs the callback
 * only for SIGN_OUT_REQUEST_CODE.
 */
package tv.vhx.ui.access

import android.content.Context
import android.content.Intent
import android.net.Uri
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.ResponseTypeValues
import tv.vhx.VHXApplication
import tv.vhx.api.RestClient
import tv.vhx.util.Branded

object SsoManager {

    const val SIGN_OUT_REQUEST_CODE = 550

    /**
     * Computed once, on first use of the object, so a later change to baseUrl is not seen; the
     * main API host maps to the brand site domain, and any other base URL has every "api" replaced
     * by the brand subdomain.
     */
    private val BASE_URL = when (VHXApplication.preferences.baseUrl) {
        "https://api.vhx.tv" -> "https://${Branded.siteDomain}"
        else -> VHXApplication.preferences.baseUrl.replace("api", Branded.subdomain)
    }

    /**
     * Passed as the redirect URI in getAuthRequest, so the authorization response comes back on
     * this custom scheme.
     */
    val redirectUrl = "vhx${Branded.subdomain}://oauth/callback"
    private val signInUrl = "$BASE_URL/oauth/authorize/"
    private val signUpUrl = "$BASE_URL/oauth/authorize?intent=register"
    private val tokenUrl = "${RestClient.authBaseUrl}/v1/oauth/token"
    private val signOutUrl = "$BASE_URL/logout?app_redirect=1"

    fun onActivityResult(requestCode: Int, onSignOut: () -> Unit) {
        if (requestCode == SIGN_OUT_REQUEST_CODE) {
            onSignOut()
        }
    }

    /**
     * The third argument, the registration endpoint, is null; the fourth is the end-session
     * endpoint that EndSessionRequest needs.
     */
    private fun getAuthServiceConfiguration() = AuthorizationServiceConfiguration(
            Uri.parse(signInUrl),
            Uri.parse(tokenUrl),
            null,
            Uri.parse(signOutUrl)
    )

    /**
     * Response type CODE asks for an authorization code, which is exchanged at tokenUrl.
     */
    private fun getAuthRequest() = AuthorizationRequest.Builder(
            getAuthServiceConfiguration(),
            Branded.oauthClientId,
            ResponseTypeValues.CODE,
            Uri.parse(redirectUrl)
    ).build()

    /**
     * Returns null when context is null; the intent is built before dispose, so the caller gets no
     * live service.
     */
    fun launchSsoScreenIntent(context: Context?): Intent? {
        return context?.let {
            AuthorizationService(it)
        }?.let { service -> service.getAuthorizationRequestIntent(getAuthRequest()).also { service.dispose() } }
    }

    fun signOutIntent(context: Context?): Intent? {
        val endSessionRequest = EndSessionRequest.Builder(getAuthServiceConfiguration()).build()
        return context?.let {
            AuthorizationService(it)
        }?.let { service -> service.getEndSessionRequestIntent(endSessionRequest).also { service.dispose() } }
    }
}
