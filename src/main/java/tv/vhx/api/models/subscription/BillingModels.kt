/*
 * Request payloads telling the server which store purchase to associate, one class per store and
 * per subscription or one-time buy.
 */
package tv.vhx.api.models.subscription

import com.google.gson.annotations.SerializedName
import tv.vhx.api.models.JSONModel
import tv.vhx.billing.SubscriptionsBillingProducts

/**
 * The "billing" object of a ReceiptAssociationBody, one form per store and purchase kind.
 */
data class GoogleSubscriptionBilling(
    @SerializedName("package_name") val packageName: String?,
    @SerializedName("sku") val sku: String?,
    @SerializedName("purchase_token") val purchaseToken: String?
) : JSONModel() {
    /**
     * It is set in the class body, so the value is fixed per class; Gson still writes it, but
     * data-class equals, hashCode, toString and copy ignore it.
     */
    @SerializedName("type")
    val type = "google_subscription"
}

/**
 * Unlike the Google forms, it has no package name or sku and sends the Amazon user, marketplace
 * and plan products instead.
 */
data class AmazonSubscriptionBilling(
    @SerializedName("purchase_token") val purchaseToken: String?,
    @SerializedName("amazon_user_id") val amazonUserId: String?,
    @SerializedName("marketplace") val marketPlace: String?,
    @SerializedName("subscriptions") val subscriptions: SubscriptionsBillingProducts?
) : JSONModel() {
    @SerializedName("type")
    val type = "amazon_subscription"
}

data class GoogleInAppBilling(
    @SerializedName("package_name") val packageName: String?,
    @SerializedName("sku") val sku: String?,
    @SerializedName("purchase_token") val purchaseToken: String?
) : JSONModel() {
    @SerializedName("type")
    val type = "google_in_app"
}

data class AmazonInAppBilling(
    @SerializedName("sku") val sku: String?,
    @SerializedName("purchase_token") val purchaseToken: String?,
    @SerializedName("amazon_user_id") val amazonUserId: String?,
    @SerializedName("marketplace") val marketPlace: String?
) : JSONModel() {
    @SerializedName("type")
    val type = "amazon_in_app"
}
