package tv.vhx.tv.data

import kotlinx.coroutines.rx2.await
import tv.vhx.api.response.ItemsPage
import tv.vhx.controllers.UserController

/**
 * The user's "Continue watching" list (collection id -1). Signed out, the list is empty.
 */
class ContinueWatchingItemsPagingSource : CountableItemsPagingSource() {

    override val source: suspend (Int) -> ItemsPage<*> = { i: Int ->
        UserController.withUserApiClient { it.remoteApiClient.getResume(i, PAGE_SIZE) }?.await() ?: ItemsPage.empty
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
