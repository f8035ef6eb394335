/*
 * CallToActionFactory.getAccessCtas is asked for the access calls to action of a video or a
 * product. The class names it emits are compared with what each product id in the test server's
 * data should give. Each test gets its own server from AppUnderTest, which is stopped afterwards.
 */
package tv.vhx.ui.item.action

import apiserver.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.Video
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.testing.AppUnderTest
import tv.vhx.ui.item.ItemContext

/** The calls to action the details screens offer (phone), by the item's products and the viewer's state. */
@RunWith(RobolectricTestRunner::class)
class CallToActionFactoryTest {

    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = AppUnderTest.startServer()
    }

    @After
    fun reset() {
        // Cleared because the second test unlocks product 1004 through this shared LiveData, and
        // that value would otherwise carry into later tests.
        AccessApiClient.unlockedProductIdsLiveData.value = null
        server.stop()
    }

    private fun video(productId: Long, free: Boolean = false) =
        ItemContext(Video().apply { id = 7; isFree = free; productIds = listOf(productId) })

    private fun ctas(itemContext: ItemContext<*>): List<String> {
        var result: List<CallToAction>? = null
        // The list arrives asynchronously, so the helper blocks on AppUnderTest.waitUntil until
        // the subscriber has set it. An error is rethrown from the error callback.
        CallToActionFactory.getAccessCtas(itemContext, BrandInteractor.siteApiClient).subscribe({ result = it }, { throw it })
        AppUnderTest.waitUntil { result != null }
        // Only simple class names are compared, so an expectation reads like listOf("Subscribe").
        return result!!.map { it.javaClass.simpleName }
    }

    @Test
    fun lockedItemsOfferTheirProductsWayIn() {
        assertEquals(listOf("Subscribe"), ctas(video(1001)))
        assertEquals(listOf("Authenticate"), ctas(video(1002)))
        assertEquals("a TVOD the store can't sell offers nothing", emptyList<String>(), ctas(video(1003)))
    }

    @Test
    fun watchableItemsOnAPhone() {
        assertEquals("the phone plays a video from its screen", emptyList<String>(), ctas(video(1001, free = true)))
        AccessApiClient.unlockedProductIdsLiveData.value = listOf(1004L)
        val preorder = OTTProduct().apply { id = 1004; preOrder = OTTProduct.PreOrder(enabled = true) }
        assertEquals(listOf("PreOrdered"), ctas(ItemContext(preorder)))
    }
}
