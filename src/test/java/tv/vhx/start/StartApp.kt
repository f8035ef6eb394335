package tv.vhx.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import tv.vhx.LauncherActivity
import tv.vhx.VHXApplication
import tv.vhx.api.RestClient
import tv.vhx.home.HomeActivity
import tv.vhx.tablet.HomeTabletActivity
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.FreshProcessRunner
import tv.vhx.tv.home.TvHomeActivity
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start commands (README): the host's part of starting the app in one form, and no more.
 * Starts the stand-in API server with its seed, points the app's API base URL setting at it (the
 * setter QA's SwitchApiBaseUrl uses), launches LauncherActivity under Robolectric with the form's
 * qualifiers, follows the activity it starts, lets the main looper run until the screen settles,
 * then prints the activity reached and the texts shown and writes target/screenshots/<form>-gate.png
 * (a first start opens on the welcome gate); then it taps the gate's Explore, as a user would, and
 * prints the home screen the same way, into target/screenshots/<form>.png.
 * The form is chosen as util/Device.kt reads it (R.bool.tablet_device from sw600dp, R.bool.tv_device
 * from television); the sizes beside them only give the screen a tablet's or a TV's shape.
 *
 *     mvn -B test -Dtest='StartApp#phone'     (#tablet, #tv)
 */
@RunWith(FreshProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun phone() = start("phone", HomeActivity::class.java)

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    fun tablet() = start("tablet", HomeTabletActivity::class.java)

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun tv() = start("tv", TvHomeActivity::class.java)

    private fun start(form: String, expected: Class<out Activity>) {
        val server = ApiServer.start(File("stubs/apiserver/seed.json"))
        try {
            VHXApplication.preferences.baseUrl = server.baseUrl
            RestClient.reset()

            var activity: Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            // Each activity that finishes after starting another hands over to it, as the system would.
            while (activity.isFinishing) {
                val next: Intent = shadowOf(activity).nextStartedActivity ?: break
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, next).setup().get()
            }
            report(form, activity, settle(activity), server.baseUrl, "$form-gate")
            // A first start opens on the welcome gate: its Explore goes on to the home screen, as a user would.
            if (AppUnderTest.click(activity.window.decorView, "Explore")) {
                report(form, activity, settle(activity), server.baseUrl, form)
            }

            assertEquals(expected, activity.javaClass)
        } finally {
            server.stop()
        }
    }

    private fun report(form: String, activity: Activity, texts: List<String>, baseUrl: String, shot: String) {
        val metrics = activity.resources.displayMetrics
        val out = screenshot(activity.window.decorView, metrics.widthPixels, metrics.heightPixels, File("target/screenshots/$shot.png"))
        println("== StartApp $form: reached ${activity.javaClass.name} (${metrics.widthPixels}x${metrics.heightPixels} px, API base URL $baseUrl)")
        println("texts on screen:")
        texts.forEach { println("  $it") }
        println("screenshot: ${out.absolutePath}")
    }

    /** Runs the main looper (its clock, and the replies the app's threads post to it) until the texts stop changing. */
    private fun settle(activity: Activity): List<String> {
        var texts = emptyList<String>()
        var stable = 0
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && stable < 15) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            val now = shownTexts(activity.window.decorView)
            stable = if (now == texts && now.isNotEmpty()) stable + 1 else 0
            texts = now
        }
        return texts
    }

    private fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(root: View, w: Int, h: Int, out: File): File {
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        out.parentFile.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
