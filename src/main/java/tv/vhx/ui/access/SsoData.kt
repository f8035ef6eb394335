package tv.vhx.ui.access

/**
 * The authorization code and PKCE code verifier received from the SSO redirect, exchanged later
 * for an OAuth token by AuthViewModel.
 */
data class SsoData(val authCode: String?, val codeVerifier: String?)
