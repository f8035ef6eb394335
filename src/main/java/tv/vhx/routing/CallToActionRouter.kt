/*
 * Maps a tapped call to action to the navigation target it should open. Each case either builds a
 * gate through a GateFragmentFactory bound to the screen, or wraps an information dialog. For a
 * purchase, a stored unsent receipt resumes that purchase before any other check runs.
 */
package tv.vhx.routing

import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.dialog.getHowToUpgradeDialog
import tv.vhx.dialog.getHowToWatchDialog
import tv.vhx.navigation.NavigationOptions
import tv.vhx.navigation.NavigationTarget
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.action.CallToAction

class CallToActionRouter(screen: Screen) : Router<CallToAction> {

    private val factory = GateFragmentFactory(screen)

    override fun getTargetFor(source: CallToAction, vararg options: NavigationOptions): NavigationTarget {
        return when (source) {
            is CallToAction.Authenticate -> {
                factory.createFreeTierGate()
            }
            is CallToAction.HowToWatch -> {
                NavigationTarget.Dialog(getHowToWatchDialog())
            }
            is CallToAction.HowToUpgrade -> {
                NavigationTarget.Dialog(getHowToUpgradeDialog())
            }
            is CallToAction.Purchase -> {
                // A pending receipt takes precedence, so a purchase with no in-app buy or rent
                // option still resumes rather than showing the how-to-watch dialog.
                val unsentReceiptData = VHXApplication.preferences.unsentReceiptData
                when {
                    unsentReceiptData != null -> {
                        factory.createResumePurchaseGate()
                    }
                    // The purchase falls back to instructions instead of the rental gate only when
                    // neither in-app buying nor renting is offered.
                    source.productAccessInfo.buyInApp == null && source.productAccessInfo.rentInApp == null -> {
                        NavigationTarget.Dialog(getHowToWatchDialog())
                    }
                    else -> {
                        val itemContext: ItemContext<*> = source.itemContext
                        factory.createTvodGate(itemContext)
                    }
                }
            }
            is CallToAction.Subscribe -> {
                factory.createSubscribeGate()
            }
            is CallToAction.CompleteRegistration -> {
                factory.createResumePurchaseGate()
            }
            is CallToAction.PendingPurchase -> {
                factory.createResumePurchaseGate()
            }

            else -> throw Exception("No gate to launch")
        }
    }
}
