package tv.vhx.billing

/**
 * A purchase request for a product, with whether it has been dispatched yet.
 */
data class PendingBuyAction(
    val sku: String,
    val productId: Long,
    val dispatched: Boolean
)
