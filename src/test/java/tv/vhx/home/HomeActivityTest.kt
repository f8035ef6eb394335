package tv.vhx.home

import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.vhx.VHXApplication
import tv.vhx.api.RestClient
import tv.vhx.tablet.HomeTabletActivity

/**
 * The phone home against the stand-in API server: it opens on Browse with the server's category
 * rows; the tablet form is the same home.
 */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start(File("stubs/apiserver/seed.json"))
        VHXApplication.preferences.baseUrl = server.baseUrl
        VHXApplication.preferences.forceDisableWelcomeGate(true)
        RestClient.reset()
        listOf(HomeActivity::class.java, HomeTabletActivity::class.java).forEach { activityClass ->
            shadowOf(RuntimeEnvironment.getApplication().packageManager).addOrUpdateActivity(ActivityInfo().apply {
                name = activityClass.name
                packageName = RuntimeEnvironment.getApplication().packageName
                theme = tv.vhx.R.style.AppTheme
            })
        }
    }

    @After
    fun stopServer() = server.stop()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitFor(root: () -> View, vararg expected: String): List<String> {
        var seen = emptyList<String>()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            seen = texts(root())
            if (expected.all { it in seen }) return seen
            Thread.sleep(100)
        }
        return seen
    }

    @Test
    fun homeOpensOnBrowseWithCategoryRowsFromTheServer() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val seen = waitFor({ activity.window.decorView }, "Movies", "The Lighthouse Keepers")
        assertTrue("browse rows missing from $seen", seen.containsAll(listOf("Explore", "Movies", "The Lighthouse Keepers")))
    }

    @Test
    fun tabletFormIsTheHome() {
        val activity = Robolectric.buildActivity(HomeTabletActivity::class.java).setup().get()
        assertTrue(activity is HomeActivity)
        val seen = waitFor({ activity.window.decorView }, "Movies")
        assertTrue("category rows missing from $seen", "Movies" in seen)
    }
}
