/*
 * Links are wrapped in ACTION_VIEW intents and passed to DeepLinkHelper.handleIntent with a null
 * second argument. The test then checks the DeepLinkParameters its callback receives for a
 * collection link and a video link.
 */
package tv.vhx.util

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeepLinkHelperTest {

    /**
     * Gives null when handleIntent never calls back; the callback returns true each time it runs.
     */
    private fun parse(link: String): DeepLinkHelper.DeepLinkParameters? {
        var parameters: DeepLinkHelper.DeepLinkParameters? = null
        DeepLinkHelper.handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)), null) {
            parameters = it
            true
        }
        return parameters
    }

    @Test
    fun collectionLinkCarriesItsFlags() {
        val parameters = parse("https://site.example/collection/42?openOnly=1&resumeTime=30&season=2")!!
        assertEquals(42L, parameters.collectionId)
        assertNull(parameters.videoId)
        assertTrue(parameters.isOpenOnly)
        assertEquals(30L, parameters.resumeTime)
        assertEquals(2, parameters.season)
    }

    @Test
    fun videoLinkWithoutFlagsPlays() {
        // resumeTime=-5 is expected to be dropped, giving null. Without openOnly the link should
        // play rather than only open.
        val parameters = parse("https://site.example/video/7?resumeTime=-5")!!
        assertEquals(7L, parameters.videoId)
        assertFalse(parameters.isOpenOnly)
        assertNull(parameters.resumeTime)
        // A flag at the end with no value after it counts as absent.
        assertNull(parse("https://site.example/video/7?resumeTime")!!.resumeTime)
    }
}
