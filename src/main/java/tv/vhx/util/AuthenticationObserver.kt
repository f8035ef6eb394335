package tv.vhx.util

/**
 * Implemented by screens that change when the user signs in or out. The home activity calls it on
 * every visible fragment that implements it.
 */
interface AuthenticationObserver {
    fun onAuthenticateStateChanged(isAuthenticated: Boolean)
}
