/*
 * Loads a collection's items one page at a time for the shared countable paging base.
 */
package tv.vhx.tv.data

import kotlinx.coroutines.reactive.awaitFirst
import tv.vhx.api.response.ItemsPage
import tv.vhx.interactors.brand.BrandInteractor

class CollectionItemsPagingSource(
  private val collectionId: Long,
  private val ordering: String?
) : CountableItemsPagingSource() {

  /**
   * The page number goes straight to the API, and awaitFirst suspends until the first emission
   * arrives.
   */
  override val source: suspend (Int) -> ItemsPage<*> = { i: Int ->
    BrandInteractor
      .siteApiClient
      .collection(collectionId)
      .items(i, null, true, ordering)
      .awaitFirst()
  }

}
