package tv.vhx.interactors.logs

/**
 * Decides which API answers count as errors for the error analytics.
 */
object ApiLoggingInteractor {

    /**
     * Answers that are part of normal flows are not errors: 401 (the token is refreshed), a
     * pending device-code sign-in (400 on the token endpoint), the magic link answer (405) and
     * the not-found of membership checks (404 on the watchlist).
     */
    fun isHttpError(encodedPath: String, code: Int): Boolean = when {
        code < 400 -> false
        code == 401 -> false
        code == 400 && encodedPath.contains("oauth/token") -> false
        code == 405 && encodedPath.contains("magic_link") -> false
        code == 404 && encodedPath.contains("watchlist") -> false
        else -> true
    }
}
