package tv.vhx.api.response

import com.google.gson.annotations.SerializedName
import com.vimeo.player.ott.models.Item
import tv.vhx.api.models.Pagination

/**
 * A page of a list response: its items and the list's pagination.
 */
abstract class ItemsPage<out T : Item>(
    @SerializedName("pagination")
    val pagination: Pagination
) {
    abstract val items: List<T>

    companion object {
        /** A page with no items. */
        val empty: ItemsPage<Item> = EmptyItemsPage
    }
}

private object EmptyItemsPage : ItemsPage<Item>(Pagination.empty) {
    override val items: List<Item> = emptyList()
}
