package tv.vhx.billing

/**
 * This will wrap the different transaction result
 */
data class PurchaseResult<T>(val type: Type, val value: T? = null) {
    /**
     * Outcome kind; value defaults to null when not supplied.
     */
    enum class Type {
        SUCCESS, CANCELED, FAILED
    }
}
