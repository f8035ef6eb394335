package tv.vhx.tv.data

import kotlinx.coroutines.rx2.await
import tv.vhx.api.response.ItemsPage
import tv.vhx.controllers.UserController

/**
 * The user's "My List" (collection id -2). Signed out, the list is empty.
 */
class MyListItemsPagingSource : CountableItemsPagingSource() {

    override val source: suspend (Int) -> ItemsPage<*> = { i: Int ->
        UserController.myListManager?.items(i)?.await() ?: ItemsPage.empty
    }
}
