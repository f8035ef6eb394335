package tv.vhx.testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import apiserver.ApiServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tv.vhx.VHXApplication
import tv.vhx.api.RestClient
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.ui.access.AuthViewModel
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

    /** The latest dialog's window, else [root]: where a screen's message shows. */
    fun dialogOr(root: View): View = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: root

    /** Signs a seed customer in as the sign-in screens do: password, then the customer and its products. */
    fun signIn(email: String, password: String) {
        AccessApiClient.clearCache() // as the account set-up step does: no customer of an earlier sign-in
        val auth = AuthViewModel()
        var error: Throwable? = null
        var done = false
        auth.authenticate(email, password).flatMap { AccessApiClient.fetchUserInfo(auth) }
            .subscribe({ done = true }, { error = it })
        check(waitUntil { done || error != null } && error == null) { "sign-in failed: $error" }
    }

    /** Taps a shown view with [text] under [root]: the nearest clickable ancestor, or its list row. */
    fun click(root: View, text: String): Boolean {
        fun matches(view: View): List<View> = when {
            !view.isShown -> emptyList()
            view is TextView && view.text?.toString() == text -> listOf(view)
            view is ViewGroup -> (0 until view.childCount).flatMap { matches(view.getChildAt(it)) }
            else -> emptyList()
        }
        for (match in matches(root)) {
            var view: View? = match
            while (view != null) {
                val parent = view.parent
                if (parent is AdapterView<*>) return parent.performItemClick(view, parent.getPositionForView(view), 0)
                if (view.isClickable && view.isEnabled && view.hasOnClickListeners()) return view.performClick()
                view = parent as? View
            }
        }
        return false
    }
}

/** For each test: the stand-in server with the app pointed at it and the welcome gate skipped; stopped after. */
class ServerRule : ExternalResource() {
    lateinit var server: ApiServer

    override fun before() {
        server = AppUnderTest.startServer()
        VHXApplication.preferences.forceDisableWelcomeGate(true)
    }

    override fun after() = server.stop()
}
