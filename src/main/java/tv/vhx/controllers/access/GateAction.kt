/*
 * Turns an access denial into the next step to offer the user: account creation, or a purchase
 * whose products are fetched from the site client.
 */
package tv.vhx.controllers.access

import io.reactivex.Single
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.controllers.access.AccessResult.AccessDenied
import tv.vhx.controllers.access.AccessResult.AccessDenied.NotAllowed
import tv.vhx.controllers.access.AccessResult.AccessDenied.RequiresPurchase
import tv.vhx.controllers.access.AccessResult.AccessDenied.RequiresRegistration
import tv.vhx.ui.item.ItemContext

sealed class GateAction {
    object CreateAccount : GateAction()
    class Purchase(val itemContext: ItemContext<*>, val products: List<OTTProduct>) : GateAction()
    class Factory(val siteApiClient: VimeoOTTApiClient.SiteApiClient) {
        fun from(accessDenied: AccessDenied): Single<out GateAction> = when (accessDenied) {
            is RequiresRegistration -> Single.just(CreateAccount)
            is RequiresPurchase -> {
                // Fetches the products for the denial's option ids, then wraps the response items
                // with the denied item context.
                siteApiClient.products(accessDenied.options)
                        .map { it.items }
                        .map { Purchase(accessDenied.itemContext, it) }
            }
            is NotAllowed -> {
                // NotAllowed has no gate to offer, so the Single fails instead of emitting.
                Single.error(IllegalStateException("Requesting feature which isn't allowed for the item"))
            }
        }
    }
}
