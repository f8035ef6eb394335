/*
 * Suspends until the purchases controller returns the requested page of user products.
 */
package tv.vhx.tv.data

import kotlinx.coroutines.rx2.await
import tv.vhx.api.response.ProductsPage
import tv.vhx.controllers.PurchasesController

internal suspend fun loadUserProducts(page: Int): ProductsPage =
  PurchasesController.tvodItems(page, 50).await()
