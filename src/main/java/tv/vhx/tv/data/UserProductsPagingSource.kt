package tv.vhx.tv.data

import tv.vhx.api.response.ItemsPage

/**
 * The products the user bought or rented (collection id -3).
 */
class UserProductsPagingSource : CountableItemsPagingSource() {

    override val source: suspend (Int) -> ItemsPage<*> = { i: Int ->
        loadUserProducts(i)
    }
}
