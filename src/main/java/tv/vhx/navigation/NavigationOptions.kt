package tv.vhx.navigation

/**
 * Options a caller passes along with a navigation request.
 * [VIEW_MORE] opens the "view all" form of a collection, live event or product.
 * [FULLSCREEN] opens the destination in full screen.
 */
enum class NavigationOptions {
    VIEW_MORE,
    FULLSCREEN
}
