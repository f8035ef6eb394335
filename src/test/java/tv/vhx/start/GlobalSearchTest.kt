/*
 * Queries the app's content provider as system search would, then replays a picked suggestion. The
 * provider is registered under the authority string before the query. Each result row is reduced
 * to its intent data and first text line, so one expected pair can be looked up in the list.
 */
package tv.vhx.start

import android.app.SearchManager
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.testing.AppUnderTest
import tv.vhx.testing.ServerRule
import tv.vhx.tv.home.TvHomeActivity
import tv.vhx.tv.home.search.GlobalSearchSelectActivity
import tv.vhx.util.VideoContentProvider

/**
 * The system's global search: it asks the app's provider (authority R.string.authority) for
 * suggestions from the server, and a picked suggestion opens through GlobalSearchSelectActivity.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalSearchTest {

    @get:Rule
    val app = ServerRule()

    @Test
    fun suggestionsComeFromTheServerAndOpenOnTheTvHome() {
        val authority = VHXApplication.getString(R.string.authority)
        // Registering under that authority lets the resolver route the content URI below to this
        // provider.
        Robolectric.buildContentProvider(VideoContentProvider::class.java).create(authority)
        val uri = Uri.parse("content://$authority/${SearchManager.SUGGEST_URI_PATH_QUERY}")
        val rows = ArrayList<Pair<String, String>>()
        // The query text travels as the selection argument; use closes the cursor when reading
        // ends or throws.
        VHXApplication.context.contentResolver.query(uri, null, " ?", arrayOf("Tid"), null)!!.use {
            while (it.moveToNext()) rows += it.getString(it.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA)) to
                it.getString(it.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1))
        }
        // The whole row list is the failure message, showing what came back.
        assertTrue("$rows", ("video/1003" to "Low Tide") in rows)

        // The intent carries the suggestion's data string unchanged.
        val pick = Intent(Intent.ACTION_VIEW, Uri.parse("video/1003"))
        val select = Robolectric.buildActivity(GlobalSearchSelectActivity::class.java, pick).setup().get()
        val next = shadowOf(select).nextStartedActivity
        // Selection hands off to the TV home with the same data string, not a parsed id.
        assertEquals(TvHomeActivity::class.java.name, next.component?.className)
        assertEquals("video/1003", next.dataString)
    }
}
