/*
 * Fetches videos whose metadata matches a single key-value pair, one page per call, for the
 * countable paging base.
 */
package tv.vhx.tv.data

import com.vimeo.player.ott.models.video.metadata.SearchableMetadataImpl
import kotlinx.coroutines.rx2.await
import tv.vhx.api.response.ItemsPage
import tv.vhx.interactors.brand.BrandInteractor

class MetadataSearchVideosPagingSource(
  private val queryKey: String,
  private val queryValue: String
) : CountableItemsPagingSource() {

  /**
   * The query pair is wrapped in a searchable metadata object, and await suspends until the Rx
   * call yields its result.
   */
  override val source: suspend (Int) -> ItemsPage<*> = { i: Int ->
    BrandInteractor
      .siteApiClient
      .searchApi
      .videos(SearchableMetadataImpl(queryKey, queryValue), null, i)
      .await()
  }

}
