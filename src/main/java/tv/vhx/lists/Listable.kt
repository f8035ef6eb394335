package tv.vhx.lists

/**
 * A row of a user list: an item, or the empty state shown when the list has none.
 */
sealed class Listable {
    data class Item(val item: com.vimeo.player.ott.models.Item) : Listable()

    object EmptyState : Listable()
}
