/*
 * Request body that links a store purchase receipt to a product. Its secondary constructor builds
 * the product URI and the billing payload for the right store from the raw receipt data.
 */
package tv.vhx.api.models.subscription

import com.google.gson.annotations.SerializedName
import tv.vhx.api.models.JSONModel
import tv.vhx.billing.ReceiptData
import tv.vhx.billing.SubscriptionsBillingProducts

data class ReceiptAssociationBody(@SerializedName("product")
                                  var productUri: String,
                                  @SerializedName("is_rental")
                                  val isRental: Boolean?,
                                  @SerializedName("billing")
                                  val billing: JSONModel) : JSONModel() {

    /**
     * For id 42, productUri becomes PRODUCT_URI with 42 in place of %d, and billing comes from
     * toBillingJson.
     */
    constructor(productId: Long, receiptData: ReceiptData, isRental: Boolean?, subscriptions: SubscriptionsBillingProducts?) : this(ProductHelper.buildURI(productId), isRental, toBillingJson(receiptData, subscriptions))
}
