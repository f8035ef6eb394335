package tv.vhx.ui.item

/**
 * Holds an id, an optional type, and fallback ids that default to empty.
 */
data class UpNextContext(
    val id: Long,
    val type: UpNextType?,
    val fallbackIds: List<Long> = emptyList()
)
