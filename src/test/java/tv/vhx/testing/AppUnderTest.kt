package tv.vhx.testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tv.vhx.VHXApplication
import tv.vhx.api.RestClient
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.ui.access.AuthViewModel
import tv.vhx.util.Branded
import java.io.File
import java.time.Duration

/** Shared by the tests: the stand-in API server as the app's base URL, and the texts a screen shows. */
object AppUnderTest {

    /** Starts the stand-in server with its seed and points the app's API base URL setting at it. */
    fun startServer(): ApiServer = ApiServer.start(File("stubs/apiserver/seed.json")).also {
        VHXApplication.preferences.baseUrl = it.baseUrl
        RestClient.reset()
    }

    /** The texts of the visible text views under [view]. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper, its clock 100 ms a round (and lets the app's threads answer) until [root] shows every [expected] text, or ~10 s. */
    fun waitFor(root: () -> View, vararg expected: String): List<String> {
        var seen = emptyList<String>()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            seen = texts(root())
            if (expected.all { it in seen }) return seen
            Thread.sleep(100)
        }
        return seen
    }

    /** Runs the main looper until [done] holds, or ~10 s; returns whether it held. */
    fun waitUntil(done: () -> Boolean): Boolean {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(100)
        }
        return false
    }

    /** Clicks the nearest clickable view around the visible text [text] under [root]; false if none shows it. */
    fun click(root: View, text: String): Boolean {
        fun find(view: View): View? = when {
            view.visibility != View.VISIBLE -> null
            view is TextView && view.text?.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var view: View? = find(root)
        while (view != null && !view.isClickable) view = view.parent as? View
        return view?.performClick() ?: false
    }

    /** The latest dialog's window, else [root]: where a screen's message shows. */
    fun dialogOr(root: View): View = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: root

    /** Signs [email] in as the app's sign-in does (password, then the account set-up fetch, its cache cleared first). */
    fun signIn(email: String, password: String) {
        emptyClientSecret()
        AccessApiClient.clearCache()
        val auth = AuthViewModel()
        auth.authenticate(email, password).flatMap { AccessApiClient.fetchUserInfo(auth) }.subscribe({}, {})
        check(waitUntil { VHXApplication.preferences.userId != null }) { "$email not signed in" }
    }

    /**
     * The OAuth client secret is a hidden string (R.string.oauthClientSecret, empty here) that is not decoded;
     * the stand-in server does not check it, so a test that signs in hands the app an empty secret.
     */
    fun emptyClientSecret() {
        val secret = Branded::class.java.getDeclaredField("oauthClientSecret\$delegate").apply { isAccessible = true }.get(null)
        secret.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(secret, "")
    }
}
