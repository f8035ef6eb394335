/*
 * One test walks from HomeActivity through a series' details to a cast member's search, against
 * the test server. The other loads a later page straight from MetadataSearchDataSource with a
 * request that keeps failing. It then drains the main looper so the failure reaches the
 * NetworkState LiveData.
 */
package tv.vhx.video.metadata

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.vimeo.player.ott.models.Item
import io.reactivex.Single
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.vhx.api.response.ResultsPage
import tv.vhx.home.HomeActivity
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule
import tv.vhx.util.NetworkState

/**
 * A cast member tapped on a series' details opens the metadata search: the videos with that cast
 * member, and no other.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class MetadataSearchTest {

    @get:Rule
    val app = ServerRule()

    @Test
    fun castMemberListsTheVideosWithThem() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val screen = { activity.window.decorView }
        AppUnderTest.waitFor(screen, "The Lighthouse Keepers")
        assertTrue(AppUnderTest.click(screen(), "The Lighthouse Keepers"))
        AppUnderTest.waitFor(screen, "Expand")
        assertTrue(AppUnderTest.click(screen(), "Expand"))
        AppUnderTest.waitFor(screen, "June Park")
        assertTrue(AppUnderTest.click(screen(), "June Park"))

        val found = AppUnderTest.waitFor(screen, "June Park", "Pilot", "The Fog Bell", "Low Tide", "Return of the Tern", "Last Light")
        assertTrue("videos with June Park missing from $found", found.containsAll(listOf("Pilot", "The Fog Bell", "Low Tide", "Return of the Tern", "Last Light")))
        // The assertion message marks Northern Lights as a title without June Park. Its absence
        // shows that the list is filtered by cast member.
        assertFalse("a video without June Park in $found", "Northern Lights" in found)
    }

    @Test
    fun aLaterPageThatKeepsFailingShowsAnError() {
        // Each request increments tries and fails with IOException for the first 99 tries. The
        // 100th and later never finish, so retries stop there without the source ever getting a
        // page.
        var tries = 0
        val state = MutableLiveData<NetworkState>()
        val source = MetadataSearchDataSource.Factory({ Single.defer { if (++tries < 100) Single.error(IOException("offline")) else Single.never<ResultsPage>() } }, state)
            .create() as PageKeyedDataSource<Int, Item>
        // Asks for page 2 with PAGE_SIZE items. The callback ignores results, since only the
        // reported state is checked.
        source.loadAfter(PageKeyedDataSource.LoadParams(2, MetadataSearchDataSource.PAGE_SIZE), object : PageKeyedDataSource.LoadCallback<Int, Item>() {
            override fun onResult(data: List<Item>, adjacentPageKey: Int?) = Unit
        })
        // Runs the main looper's queued work so the failure is posted to state before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(NetworkState.Status.FAILED, state.value?.status)
    }
}
