/*
 * Holds the shared constants for these models and the factory that turns receipt data into one of
 * four billing payloads. toBillingJson is called by ReceiptAssociationBody's secondary
 * constructor. It reads the app-wide install-source flag, so for the same receipt the result
 * depends on where the app was installed.
 */
package tv.vhx.api.models.subscription

import tv.vhx.VHXApplication
import tv.vhx.api.models.JSONModel
import tv.vhx.billing.ReceiptData
import tv.vhx.billing.SubscriptionsBillingProducts

/**
 * ProductHelper.buildURI uses this as a format string, and %d takes the product id.
 */
internal const val PRODUCT_URI = "https://api.streaming.example/products/%d"
/**
 * Password.isValidPassword treats this as an inclusive lower bound.
 */
internal const val PASSWORD_MINIMUM_LENGTH = 6

// Picks the billing payload by purchase type (subscription or in-app) and by the store the app came from.
internal fun toBillingJson(receiptData: ReceiptData, subscriptions: SubscriptionsBillingProducts?): JSONModel {
    return if (receiptData.isSubscription) {
        if (!VHXApplication.wasInstalledFromAmazon) {
            // Google payloads carry the package name, SKU and purchase token.
            GoogleSubscriptionBilling(receiptData.packageName,
                                      receiptData.billingSku,
                                      receiptData.purchaseToken)
        } else {
            // Only this payload carries the subscription product list, which may be null.
            AmazonSubscriptionBilling(receiptData.purchaseToken,
                                      receiptData.amazonUserId,
                                      receiptData.amazonMarketPlace,
                                      subscriptions)
        }
    } else {
        if (!VHXApplication.wasInstalledFromAmazon) {
            GoogleInAppBilling(receiptData.packageName,
                               receiptData.billingSku,
                               receiptData.purchaseToken)
        } else {
            // Unlike the Google payload, this one takes the SKU but not the package name.
            AmazonInAppBilling(receiptData.billingSku,
                               receiptData.purchaseToken,
                               receiptData.amazonUserId,
                               receiptData.amazonMarketPlace)
        }
    }
}
