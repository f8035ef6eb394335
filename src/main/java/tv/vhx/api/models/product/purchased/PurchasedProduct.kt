package tv.vhx.api.models.product.purchased

import com.google.gson.annotations.SerializedName
import java.util.Date
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.PurchaseInfo

/**
 * A product the user bought, rented or subscribed to, with that purchase.
 */
open class PurchasedProduct : OTTProduct() {

    @SerializedName("purchase_info")
    private var purchase: PurchaseInfo? = null

    /**
     * The purchase, keyed by this product's id when the JSON did not name the product.
     */
    var purchaseInfo: PurchaseInfo
        get() = (purchase ?: PurchaseInfo()).let { if (it.productId == 0L) it.copy(productId = id) else it }
        set(value) {
            purchase = value
        }

    /**
     * Active while the purchase has not expired; a purchase without an expiry never does.
     */
    fun isActive(): Boolean = purchaseInfo.expiresAt?.after(Date()) ?: true

    val isPurchaseExpired: Boolean
        get() = !isActive()
}
