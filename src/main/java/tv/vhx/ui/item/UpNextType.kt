package tv.vhx.ui.item

/**
 * The kind of parent an "up next" list is taken from.
 */
enum class UpNextType {
    Product,
    LiveEvent,
    Collection
}
