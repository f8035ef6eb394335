/*
 * Converts between collection types and their string values in both directions.
 */
package tv.vhx.api.models.collection

/**
 * Type of a [Collection].
 */
enum class CollectionType(
    val value: String) {

    GENERIC(""),
    SERIES("series"),
    SEASON("season"),
    PLAYLIST("playlist"),
    MOVIE("movie"),
    CATEGORY("category"),
    DYNAMIC("dynamic");

    class Converter {

        /**
         * Scans every constant in order; a null or unmatched string yields null rather than
         * falling back to a default.
         */
        fun fromString(string: String?): CollectionType? {
            for (value in CollectionType.values()) {
                if (value.value == string) {
                    return value
                }
            }
            return null
        }

        fun toString(collectionType: CollectionType?): String? {
            return collectionType?.value
        }
    }
}
