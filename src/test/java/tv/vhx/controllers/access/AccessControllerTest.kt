/*
 * Calls AccessController's check methods on ItemContexts built from bare models and compares the
 * AccessResult each returns. The results depend on process-wide state:
 * AccessApiClient.unlockedProductIdsLiveData, Branded.freeSubscriptionId and, for comments,
 * whether a user is signed in. reset() clears both fields after each test and stops any server
 * that was started. The three tests cover watching, commenting, and the item actions.
 */
package tv.vhx.controllers.access

import apiserver.ApiServer
import com.vimeo.player.ott.models.video.LiveStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.Video
import tv.vhx.controllers.access.AccessResult.AccessDenied.NotAllowed
import tv.vhx.controllers.access.AccessResult.AccessDenied.RequiresPurchase
import tv.vhx.controllers.access.AccessResult.AccessDenied.RequiresRegistration
import tv.vhx.controllers.access.AccessResult.Granted
import tv.vhx.testing.AppUnderTest
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.Branded
import java.util.Date

/** What a viewer may do with an item: watch, comment, and the item actions (my list, download, reminder, remove). */
@RunWith(RobolectricTestRunner::class)
class AccessControllerTest {

    /**
     * Only the commenting test starts a server, so this field is nullable and reset stops it only
     * when it is set.
     */
    private var server: ApiServer? = null

    /**
     * Every video built here has id 7; only its free flag and product ids change from case to
     * case.
     */
    private fun video(vararg productIds: Long, free: Boolean = false) =
        Video().apply { id = 7; isFree = free; this.productIds = productIds.toList() }

    @After
    fun reset() {
        // These values are shared across the process, so leaving them set would change the results
        // of later tests.
        AccessApiClient.unlockedProductIdsLiveData.value = null
        Branded.freeSubscriptionId = null
        server?.stop()
    }

    @Test
    fun watchingNeedsAFreeItemACollectionOrAnUnlockedProduct() {
        // A collection is granted with no products and no free flag.
        assertEquals(Granted, AccessController.checkWatch(ItemContext(Collection(id = 100))))
        assertEquals(Granted, AccessController.checkWatch(ItemContext(video(1001, free = true))))

        // With product 1001 as the parent context, the options list that parent first, ahead of
        // the video's own product 1003.
        val denied = AccessController.checkWatch(ItemContext(video(1003), ContextParent.Product(1001))) as RequiresPurchase
        assertEquals("the brand's subscription first, then the item's own products", listOf(1001L, 1003L), denied.options)

        // Unlocking 1003 turns such a video from denied to granted, with no parent context needed.
        AccessApiClient.unlockedProductIdsLiveData.value = listOf(1003L)
        assertEquals(Granted, AccessController.checkWatch(ItemContext(video(1003))))
    }

    @Test
    fun commentingNeedsAnAccountAndAccess() {
        // With 1002 as the free subscription, a video in it asks only for an account, while a
        // video in 1001 still needs a purchase. Both checks run before sign-in.
        Branded.freeSubscriptionId = 1002
        assertEquals(RequiresRegistration, AccessController.checkComment(ItemContext(video(1002))))
        assertTrue(AccessController.checkComment(ItemContext(video(1001))) is RequiresPurchase)

        // Signing in needs the server, so it is started here; reset stops it.
        server = AppUnderTest.startServer()
        AppUnderTest.signIn("ada@example.com", "lamp-room-1")
        // Once signed in, the viewer may comment on a free video.
        assertEquals(Granted, AccessController.checkComment(ItemContext(video(1001, free = true))))
        assertTrue("signed in, a locked video asks for a purchase", AccessController.checkComment(ItemContext(video(1003))) is RequiresPurchase)
    }

    @Test
    fun itemActionsFollowTheirOwnRules() {
        // My List needs an account for a collection while signed out, and is not allowed at all
        // for a product.
        assertEquals(RequiresRegistration, AccessController.checkMyList(ItemContext(Collection(id = 100))))
        assertEquals(NotAllowed, AccessController.checkMyList(ItemContext(OTTProduct())))
        assertEquals("a video in no subscription", NotAllowed, AccessController.checkMyList(ItemContext(video(1003))))

        // A pre-order-only item is not downloadable, even with product 1001.
        assertEquals(NotAllowed, AccessController.checkDownload(ItemContext(video(1001)), isOnlyOnPreOrder = true))
        assertTrue("a free video downloads for subscribers only", AccessController.checkDownload(ItemContext(video(1001, free = true))) is RequiresPurchase)
        // A pending live video scheduled for now cannot be downloaded, but it can take a reminder.
        val live = video(1001).apply { isLiveVideo = true; liveStatus = LiveStatus.PENDING; scheduledAt = Date() }
        assertEquals(NotAllowed, AccessController.checkDownload(ItemContext(live)))

        assertEquals(Granted, AccessController.checkReminder(ItemContext(live)))
        // A plain video gets no reminder and cannot be removed here.
        assertEquals(NotAllowed, AccessController.checkReminder(ItemContext(video(1001))))
        assertEquals(NotAllowed, AccessController.checkRemove(ItemContext(video(1001))))
    }
}
