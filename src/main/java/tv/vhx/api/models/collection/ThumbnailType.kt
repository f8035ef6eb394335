/*
 * Describes each thumbnail shape by its serialized name, width-to-height ratio and card width
 * factor, and converts names to shapes and back.
 */
package tv.vhx.api.models.collection

enum class ThumbnailType(val serializedName: String?,
                         val aspectRatio: Float,
                         val cardWidthModifier: Float) {

    /**
     * DEFAULT's null name makes toString(DEFAULT) return null, and fromString(null) return
     * DEFAULT.
     */
    DEFAULT(serializedName = null, aspectRatio = 16f / 9f, cardWidthModifier = 0.9f),
    VERTICAL(serializedName = "2_3", aspectRatio = 2f / 3f, cardWidthModifier = 0.95f),
    VERTICAL_FEATURED(serializedName = "2_3_featured", aspectRatio = 2f / 3f, cardWidthModifier = 0.75f),
    SQUARE(serializedName = "1_1", aspectRatio = 1f, cardWidthModifier = 0.75f);

    class Converter {

        /**
         * Never returns null: an unknown or null name falls back to DEFAULT, e.g. "2_3" gives
         * VERTICAL but "4_3" gives DEFAULT.
         */
        fun fromString(string: String?): ThumbnailType {
            return values().find { it.serializedName == string } ?: DEFAULT
        }

        fun toString(thumbnailType: ThumbnailType?): String? {
            return thumbnailType?.serializedName
        }
    }
}
