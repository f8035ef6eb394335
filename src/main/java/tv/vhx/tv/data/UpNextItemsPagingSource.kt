/*
 * Supplies up-next items for a video and hands each page load to one helper built per paging
 * source.
 */
package tv.vhx.tv.data

import tv.vhx.api.response.ItemsPage
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.UpNextHelper

class UpNextItemsPagingSource(
  videoId: Long,
  contextParent: ContextParent?
) : CountableItemsPagingSource() {

  /**
   * Built once at construction, so every page load reuses the same helper.
   */
  private val upNextHelper = UpNextHelper(
    BrandInteractor.siteApiClient,
    videoId,
    contextParent
  )

  override val source: suspend (Int) -> ItemsPage<*> = { i: Int ->
    upNextHelper.loadUpNext(i)
  }

}
