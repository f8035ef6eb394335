package tv.vhx.browse

/**
 * Creates a [BrowseRowItem.Placeholder] for each position of the [FeaturedRowItemsSource].
 */
internal object FeaturedPlaceholderFunction : (Int) -> BrowseRowItem {
    /**
     * position is ignored; every slot gets the same Placeholder object.
     */
    override fun invoke(position: Int): BrowseRowItem {
        return BrowseRowItem.Placeholder
    }
}
