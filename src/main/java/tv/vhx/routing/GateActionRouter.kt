/*
 * Routes a gate action from an access check to the gate or dialog it should open. openGate loads
 * that action asynchronously and navigates on the main thread. The Purchase branch tests its
 * conditions in order, so the first match wins.
 */
package tv.vhx.routing

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.product.ProductType
import tv.vhx.api.models.product.getType
import tv.vhx.controllers.UserController
import tv.vhx.controllers.access.AccessResult
import tv.vhx.controllers.access.GateAction
import tv.vhx.dialog.getHowToUpgradeDialog
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.navigation.NavigationController
import tv.vhx.navigation.NavigationOptions
import tv.vhx.navigation.NavigationTarget

class GateActionRouter(screen: Screen) : Router<GateAction> {

    private val factory = GateFragmentFactory(screen)

    override fun getTargetFor(source: GateAction, vararg options: NavigationOptions): NavigationTarget {
        return when (source) {
            is GateAction.CreateAccount -> {
                factory.createFreeTierGate()
            }
            is GateAction.Purchase -> {
                when {
                    // A free subscription among the products beats everything else, even a pending
                    // receipt; for example, products [TVOD, FREE_SUBSCRIPTION] open the free-tier
                    // gate.
                    source.products.any { it.getType() == ProductType.FREE_SUBSCRIPTION } -> {
                        factory.createFreeTierGate()
                    }
                    VHXApplication.preferences.unsentReceiptData != null -> {
                        factory.createResumePurchaseGate()
                    }
                    // The emptiness check matters because all() is true for an empty list; without
                    // it, an empty product list would reach the rental gate instead of the
                    // subscribe path.
                    source.products.isNotEmpty() && source.products.all { it.getType() == ProductType.TVOD } -> {
                        factory.createTvodGate(source.itemContext)
                    }
                    // A subscriber who reaches this point gets the upgrade dialog rather than an
                    // offer of a new subscription.
                    UserController.isSubscriber -> {
                        NavigationTarget.Dialog(getHowToUpgradeDialog())
                    }
                    else -> {
                        factory.createSubscribeGate()
                    }
                }
            }
        }
    }
}

/**
 * Opens the gate for [accessDenied], from [screen], once its products are loaded (the load is kept
 * in [disposables]); a denial with no gate opens nothing.
 */
fun NavigationController.openGate(accessDenied: AccessResult.AccessDenied, screen: Screen, disposables: CompositeDisposable) {
    // The router is built inside onSuccess on the main thread, so navigation happens only after
    // the action has loaded, and a failed load navigates nowhere.
    GateAction.Factory(BrandInteractor.siteApiClient)
        .from(accessDenied)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
            onError = { },
            onSuccess = { navigateTo(GateActionRouter(screen).getTargetFor(it)) }
        ).addTo(disposables)
}
