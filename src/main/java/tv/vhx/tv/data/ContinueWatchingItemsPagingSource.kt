package tv.vhx.tv.data

import kotlinx.coroutines.rx2.await
import tv.vhx.api.response.ItemsPage
import tv.vhx.controllers.UserController

/**
 * The user's "Continue watching" list (collection id -1). Signed out, the list is empty.
 */
class ContinueWatchingItemsPagingSource : CountableItemsPagingSource() {

    override val source: suspend (Int) -> ItemsPage<*> = { i: Int ->
        UserController.resumeManager?.refresh(PAGE_SIZE * i)?.await()?.itemsPage?.let { page ->
            // The resume list is only served from its start, so page i is cut from a list of i pages.
            ItemsPage(page.items.drop(PAGE_SIZE * (i - 1)), page.pagination)
        } ?: ItemsPage.empty
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
