/*
 * Pages through a live event's past videos and sends the same ordering with every page request.
 */
package tv.vhx.tv.data

import kotlinx.coroutines.rx2.await
import tv.vhx.api.response.ItemsPage
import tv.vhx.interactors.brand.BrandInteractor

class PastLiveEventsPagingSource(
  private val liveEventId: Long,
  private val ordering: String?
) : CountableItemsPagingSource() {

  /**
   * Each page index goes to the API unchanged.
   */
  override val source: suspend (Int) -> ItemsPage<*> = { i: Int ->
    BrandInteractor
      .siteApiClient
      .liveEvent(liveEventId)
      .pastVideos(i, ordering)
      .await()
  }

}
