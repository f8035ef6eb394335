package tv.vhx.api.models.product

import java.text.DateFormat
import tv.vhx.util.Branded

/**
 * A product with a tier is a subscription (free when its tier says so); one without is bought or
 * rented.
 */
val OTTProduct.type: ProductType
    get() = when {
        tier?.free == true -> ProductType.FREE_SUBSCRIPTION
        tier != null -> ProductType.SUBSCRIPTION
        else -> ProductType.TVOD
    }

val OTTProduct.isPreorder: Boolean
    get() = preOrder.enabled

/**
 * The release date of a pre-order in the device's long date format; null when unknown.
 */
fun OTTProduct.getFormattedReleaseDate(): String? =
    preOrder.releaseDate?.let { DateFormat.getDateInstance(DateFormat.LONG).format(it) }

/**
 * Buy and rent SKUs of this product in the store the app was built for.
 */
data class PlatformSkus(val buySku: String?, val rentSku: String?) {
    fun isAvailable(): Boolean = buySku != null || rentSku != null
}

val OTTProduct.platformSkus: PlatformSkus
    get() = if (Branded.storeType == Branded.StoreType.amazon) {
        PlatformSkus(skus?.amazonPurchase, skus?.amazonRental)
    } else {
        PlatformSkus(skus?.googlePurchase, skus?.googleRental)
    }
