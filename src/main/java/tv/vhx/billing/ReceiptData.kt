/*
 * Holds one store purchase receipt as a JSON model, with Google fields, Amazon user and
 * marketplace, and a transaction id, and derives subscription status, pending status and decrypted
 * OTT ids from it; receipts sort with auto-renewing ones first, then newest first.
 */
package tv.vhx.billing

import tv.vhx.api.Obfuscator
import tv.vhx.api.models.JSONModel
import tv.vhx.util.Branded

data class ReceiptData(
    var packageName: String = "",
    var billingSku: String = "",
    var purchaseTime: Long = 0L,
    var paymentState: Int = 0,
    var developerPayload: String = "",
    var purchaseToken: String = "",
    var purchaseState: Int = 1,
    var autoRenewing: Boolean? = null,
    var acknowledged: Boolean? = null,

    var amazonUserId: String? = null,
    var amazonMarketPlace: String? = null,

    var obfuscatedOttProductId: String? = null,
    var obfuscatedOttUserId: String? = null,

    var transactionId: String? = null
): JSONModel(), Comparable<ReceiptData> {

    /**
     * A receipt counts as a subscription when autoRenewing is set at all, even to false, or when
     * its sku is listed in Branded.subscriptionIds.
     */
    val isSubscription: Boolean
        get() = autoRenewing != null || billingSku in Branded.subscriptionIds

    // Any state other than 1 (purchased) counts as pending
    val isPending: Boolean
        get() = purchaseState != 1

    val ottUserId: String?
        get() = obfuscatedOttUserId?.let { Obfuscator.strDecrypt(it) }

    /**
     * Null when the field is absent, when decryption yields null, or when the decrypted text is
     * not a number.
     */
    val ottProductId: Long?
        get() = obfuscatedOttProductId?.let { Obfuscator.strDecrypt(it)?.toLongOrNull() }

    override fun toString(): String {
        return "Id : $billingSku " +
                "Purchase time: $purchaseTime " +
                "${if (isSubscription) "Auto-renew: $autoRenewing" else "Purchase state: $purchaseState"} "
    }

    // Sort auto-renewing receipts first, then newest first
    override operator fun compareTo(other: ReceiptData): Int {
        // Only this receipt's flag is checked; the other receipt's flag is ignored.
        if (autoRenewing == true) {
            return -1
        }

        // Times 200 vs 100 give -1, so this receipt sorts first; equal times give 1.
        return if (purchaseTime > other.purchaseTime) -1 else 1
    }
}
