/*
 * One purchase record, read from JSON by Gson under the snake_case names.
 */
package tv.vhx.api.models.product

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Row of purchases and the "purchase_info" of a purchased product.
 */
data class PurchaseInfo(
    @SerializedName("product_id")
    val productId: Long = 0,
    @SerializedName("expires_at")
    val expiresAt: Date? = null,
    @SerializedName("purchase_type")
    val purchaseType: PurchaseType? = null,
    @SerializedName("purchased_at")
    val purchasedAt: Date? = null,
    @SerializedName("access")
    val access: String? = null,
    @SerializedName("source")
    val source: String? = null
) {
    /**
     * Gson maps each lowercase JSON string to its constant through SerializedName, and a string
     * that matches none leaves purchaseType null.
     */
    enum class PurchaseType {
        @SerializedName("purchase") PURCHASE,
        @SerializedName("rental") RENTAL,
        @SerializedName("subscription") SUBSCRIPTION,
        @SerializedName("registration") REGISTRATION
    }
}
