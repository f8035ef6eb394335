package tv.vhx.testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServer
import org.robolectric.Shadows.shadowOf
import tv.vhx.VHXApplication
import tv.vhx.api.RestClient
import java.io.File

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

    /** Runs the main looper (and lets the app's threads answer) until [root] shows every [expected] text, or ~10 s. */
    fun waitFor(root: () -> View, vararg expected: String): List<String> {
        var seen = emptyList<String>()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            seen = texts(root())
            if (expected.all { it in seen }) return seen
            Thread.sleep(100)
        }
        return seen
    }

    /** Runs the main looper until [done] holds, or ~10 s; returns whether it held. */
    fun waitUntil(done: () -> Boolean): Boolean {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(100)
        }
        return false
    }
}
