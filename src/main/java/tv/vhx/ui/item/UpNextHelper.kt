package tv.vhx.ui.item

import kotlinx.coroutines.rx2.await
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.response.ItemsPage

/**
 * Loads the videos that follow a video, in the list it is played from (its collection, live event
 * or product; a series gives its product, if any).
 */
class UpNextHelper(
    private val siteApiClient: VimeoOTTApiClient.SiteApiClient,
    private val videoId: Long,
    contextParent: ContextParent?
) {

    private val upNextContext: UpNextContext? =
        contextParent?.let { it.toUpNextContext() ?: it.closestProductParent?.toUpNextContext() }

    suspend fun loadUpNext(page: Int): ItemsPage<*> =
        siteApiClient.remote.upNextVideos(videoId, upNextContext, page).await()
}
