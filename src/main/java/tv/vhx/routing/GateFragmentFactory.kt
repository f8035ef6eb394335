/*
 * Builds the gate screens that routers navigate to and wraps each one as a NavigationTarget. The
 * choices depend on shared app state read at call time: login status, the branded sign-up switch
 * and any stored unsent receipt. The screen given at construction is passed on only to the rental
 * gate.
 */
package tv.vhx.routing

import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.item.extractRealItem
import tv.vhx.dialog.getSubscriptionExpiredDialog
import tv.vhx.navigation.NavigationTarget
import tv.vhx.navigation.toNavigationTarget
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.RoadblockGateFragment
import tv.vhx.ui.access.SubscriptionGateFragment
import tv.vhx.ui.access.TvodGateFragment
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.Branded

class GateFragmentFactory(
    private val screen: Screen
) {

    fun createTvodGate(itemContext: ItemContext<*>): NavigationTarget {
        // extractRealItem can yield a different object than the wrapped item; when it does, a new
        // context keeps the original parent so the rental gate gets the extracted item.
        val item = itemContext.item.extractRealItem()
        val realItemContext = when (item) {
            itemContext.item -> itemContext
            else -> ItemContext(item, itemContext.parent)
        }
        return TvodGateFragment
            .newInstance(itemContext = realItemContext, screen = screen)
            .toNavigationTarget()
    }

    fun createFreeTierGate(): NavigationTarget {
        // Logged-in users go straight to account setup even when sign-up is disabled; for everyone
        // else, disabled sign-up forces sign-in.
        val firstStep = when {
            VHXApplication.preferences.isLoggedIn -> AuthGateFragment.FirstStep.ACCOUNT_SETUP
            Branded.disableSignUp -> AuthGateFragment.FirstStep.SIGN_IN
            else -> AuthGateFragment.FirstStep.SIGN_UP
        }
        return AuthGateFragment
            .newInstance(firstStep = firstStep, forFreeTier = true)
            .toNavigationTarget()
    }

    fun createSubscribeGate(): NavigationTarget {
        return when {
            // With sign-up disabled, a logged-in viewer sees the expired-subscription dialog and a
            // logged-out one is sent to sign in, so the roadblock and subscription screens are not
            // reached.
            Branded.disableSignUp -> {
                if (VHXApplication.preferences.isLoggedIn) {
                    getSubscriptionExpiredDialog().toNavigationTarget()
                } else {
                    createAuthenticationGate(
                        firstStep = AuthGateFragment.FirstStep.SIGN_IN
                    )
                }
            }
            !VHXApplication.preferences.isLoggedIn -> {
                RoadblockGateFragment().toNavigationTarget()
            }
            VHXApplication.preferences.unsentReceiptData == null -> {
                SubscriptionGateFragment().toNavigationTarget()
            }
            else -> {
                createResumePurchaseGate()
            }
        }
    }

    fun createResumePurchaseGate(): NavigationTarget {
        return createAuthenticationGate(
            firstStep = AuthGateFragment.FirstStep.RESUME_ASSOCIATION
        )
    }

    private fun createAuthenticationGate(firstStep: AuthGateFragment.FirstStep): NavigationTarget {
        return AuthGateFragment
            .newInstance(firstStep = firstStep)
            .toNavigationTarget()
    }
}
