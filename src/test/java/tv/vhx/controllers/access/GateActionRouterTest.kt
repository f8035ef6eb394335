/*
 * Builds GateAction values for one video and three kinds of product: a subscription tier, a free
 * tier, and one with no tier. It checks which NavigationTarget GateActionRouter returns for each.
 * Fragment targets are checked by type, and AuthGateFragment by the first step stored in its
 * arguments. reset() clears the unlocked products that the upgrade case sets.
 */
package tv.vhx.controllers.access

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.Video
import tv.vhx.navigation.NavigationTarget
import tv.vhx.routing.GateActionRouter
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.RoadblockGateFragment
import tv.vhx.ui.access.TvodGateFragment
import tv.vhx.ui.item.ItemContext

/** The gate a denied action opens, by the products that would give access and the viewer's state. */
@RunWith(RobolectricTestRunner::class)
class GateActionRouterTest {

    private val router = GateActionRouter(Screen.BROWSE)
    private val item = ItemContext(Video().apply { id = 1002 })
    /**
     * Each product's kind comes from its tier: level 1 for the subscription, a free tier for the
     * free one, and null for the one sold alone.
     */
    private val subscription = product(1001, OTTProduct.Tier(level = 1))
    private val free = product(1002, OTTProduct.Tier(level = 0, free = true))
    private val tvod = product(1003, null)

    private fun product(id: Long, tier: OTTProduct.Tier?) = OTTProduct().apply { this.id = id; this.tier = tier }

    /**
     * Every purchase action concerns the same item; only the list of products offered changes.
     */
    private fun purchase(vararg products: OTTProduct) = router.getTargetFor(GateAction.Purchase(item, products.toList()))

    /**
     * Reads the first step from the fragment's argument bundle under its key; the casts fail the
     * test if the target is of another kind.
     */
    private fun authStep(target: NavigationTarget): Any? =
        ((target as NavigationTarget.Fragment).fragment as AuthGateFragment).requireArguments().getSerializable("AuthGateFragment.firstStep")

    @After
    fun reset() {
        AccessApiClient.unlockedProductIdsLiveData.value = null
    }

    @Test
    fun registrationAndAFreeSubscriptionOpenTheSignUp() {
        assertEquals(AuthGateFragment.FirstStep.SIGN_UP, authStep(router.getTargetFor(GateAction.CreateAccount)))
        // Once the free tier is among the offers, the router opens sign-up even though a TVOD
        // product is offered as well.
        assertEquals(AuthGateFragment.FirstStep.SIGN_UP, authStep(purchase(tvod, free)))
    }

    @Test
    fun tvodOnlyOpensTheTvodGateOtherwiseSubscribeOrUpgrade() {
        // The TVOD gate opens only when every offered product has no tier; a single subscription
        // among them leads to the roadblock instead.
        assertTrue((purchase(tvod) as NavigationTarget.Fragment).fragment is TvodGateFragment)
        assertTrue((purchase(subscription, tvod) as NavigationTarget.Fragment).fragment is RoadblockGateFragment)
        assertTrue("no products is no TVOD", (purchase() as NavigationTarget.Fragment).fragment is RoadblockGateFragment)

        AccessApiClient.unlockedProductIdsLiveData.value = listOf(1001L)
        // With 1001 unlocked, the same subscription offer becomes a dialog instead of a fragment.
        assertTrue("a subscriber is told how to upgrade", purchase(subscription) is NavigationTarget.Dialog)
    }
}
