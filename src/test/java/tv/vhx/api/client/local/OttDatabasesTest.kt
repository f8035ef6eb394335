/*
 * Builds the Room cache database in memory before each test and closes it after each one. Each
 * test writes models through the DAOs, reads them back and compares them with equals. Robolectric
 * supplies the Android context Room needs, and allowMainThreadQueries lets the blocking DAO calls
 * run on the test thread. The three tests cover purchases with Rx results, a collection with
 * nested thumbnails and dates, and the join between item relationships and videos.
 */
package tv.vhx.api.client.local

import androidx.room.Room
import com.vimeo.player.ott.models.Thumbnail
import com.vimeo.player.ott.models.video.Duration
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.vhx.api.models.ThumbnailsImp
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.api.models.item.ItemRelationship
import tv.vhx.api.models.product.PurchaseInfo
import tv.vhx.api.models.video.Video

/**
 * The cache database on an in-memory file: rows written through the DAOs read back the same.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OttDatabasesTest {

    /**
     * open() replaces this before every test, so no rows carry over from one test to the next.
     */
    private lateinit var database: OttCacheDatabase

    @Before
    fun open() {
        // An in-memory database lives only until close(); nothing is written to disk.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), OttCacheDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = database.close()

    @Test
    fun purchaseRoundTripThroughCommittedDao() {
        // Both Dates fall before the 2_100_000_000_000 ms cut-off used below, so this row counts
        // as expired whichever of them listExpired compares.
        val purchase = PurchaseInfo(42L, Date(2_000_000_000_000L), PurchaseInfo.PurchaseType.RENTAL, Date(1_000_000_000_000L), "granted", "google")
        // save returns a Completable; blockingAwait makes the write finish before the reads that
        // follow.
        database.purchases().save(purchase).blockingAwait()

        // Equality with the written object shows that every field survives the round trip,
        // including the enum and both Dates.
        assertEquals(purchase, database.purchases().get(42L).blockingGet())
        assertEquals(listOf(purchase), database.purchases().listExpired(Date(2_100_000_000_000L)).blockingGet())
    }

    @Test
    fun collectionRoundTripThroughWrittenDao() {
        val collection = Collection(
            id = 7L,
            title = "The Lighthouse Keepers",
            type = CollectionType.SERIES,
            duration = Duration(2640L),
            episodesCount = 3,
            thumbnailType = ThumbnailType.DEFAULT,
            thumbnails = ThumbnailsImp(
                aspectRatio16by9 = Thumbnail("s.jpg", "m.jpg", "l.jpg", null, null, null),
                aspectRatio16by9Background = null,
                aspectRatio12by5Logo = null
            ),
            createdAt = Date(1_700_000_000_000L),
            updatedAt = Date(1_700_000_100_000L)
        )
        // This call is not awaited, so the write has to be done by the time it returns for the
        // read below to find the row.
        database.collections().save(collection)

        val read = database.collections().get(7L).blockingGet()
        // The whole Collection must come back equal, including the nested thumbnails with their
        // nulls, the duration and both timestamps.
        assertEquals(collection, read)
        // getAnalyticsTitle returns a plain value rather than an Rx type.
        assertEquals("The Lighthouse Keepers", database.collections().getAnalyticsTitle(7L))
    }

    @Test
    fun relationshipsListVideosWrittenThroughWrittenDaoInPositionOrder() {
        // Only id, title and duration are set; thumbnails stay unset, and the last assertion
        // checks that they read back as null.
        val pilot = Video().apply { id = 1001L; title = "Pilot"; duration = Duration(2640L) }
        val second = Video().apply { id = 1002L; title = "Second"; duration = Duration(2500L) }
        // The videos are saved in reverse order, so the order of the result must come from the
        // relationships, not from insertion order.
        database.videos().save(second)
        database.videos().save(pilot)
        // The two relationships differ only in their video id and their last value (1 for 1002, 0
        // for 1001). Since 1001 is listed first below, videoItems sorts by that value, ascending.
        database.items().save(ItemRelationship(7L, 1002L, 1, 0, 1), ItemRelationship(7L, 1001L, 1, 0, 0))

        // videoItems returns a list directly. Its arguments, 7 and 1, match the first and third
        // values of both relationships.
        val items = database.items().videoItems(7L, 1)
        assertEquals(listOf(1001L, 1002L), items.map { it.video.id })
        assertEquals(listOf("Pilot", "Second"), items.map { it.video.title })
        assertEquals(2640L, items.first().video.duration.seconds)
        assertNull(items.first().video.thumbnails)
    }
}
