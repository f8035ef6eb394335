/*
 * Builds short text labels for items. One is the count of items a product, collection or live
 * event holds. The other is the remaining rental time of a purchased product.
 * Item.getFormattedCount picks the label by the item's runtime type. appendExpirationDateTo adds
 * rental status after an optional text.
 */
package tv.vhx.ui.label

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.vimeo.player.ott.models.Item
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.getFormattedCount
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.PurchaseInfo
import tv.vhx.api.models.product.purchased.PurchasedProduct
import tv.vhx.util.time.ReadableRelativeTimeSpan
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Any other item type gets an empty label rather than a count.
 */
fun Item.getFormattedCount(): String {
    return when (this) {
        is OTTProduct -> getFormattedCount()
        is Collection -> getFormattedCount()
        is LiveEvent -> LabelsBuilder.Items.build(itemsCount)
        else -> ""
    }
}

fun OTTProduct.getFormattedCount(): String {
    // A count of zero or less gives "" rather than a "0 items" label.
    return if (itemsCount > 0) getFormattedItemsText() else ""
}

/**
 * Exactly 1 picks the singular format and any other count the plural one. The count is the format
 * argument.
 */
private fun OTTProduct.getFormattedItemsText(): String = String.format(
    if (itemsCount == 1) {
        VHXApplication.getString(R.string.general_item_detail_item_text)
    } else {
        VHXApplication.getString(R.string.general_item_detail_item_plural_text)
    },
    itemsCount
)

/**
 * For rentals, appends a bullet character and the remaining access time to [s],
 * or an expired notice shown in a warning color. Other purchases return [s] unchanged.
 */
fun PurchasedProduct.appendExpirationDateTo(s: String?): SpannableString {
    if (purchaseInfo.purchaseType == PurchaseInfo.PurchaseType.RENTAL) {

        val bullet = "\u2022"

        var prefix = s ?: ""

        if (prefix.isNotEmpty()) {
            // The separator is added only when there is leading text. So "HD" becomes "HD • ",
            // while null or "" gives no separator.
            prefix += " $bullet "
        }

        val now = Calendar.getInstance()

        val expirationDate = purchaseInfo.expiresAt
        // rentedUntil is the remaining time in milliseconds. Without expiresAt, the full access
        // period is used, for example 172800 s gives 172800000 ms. If neither value is set, s is
        // returned unchanged. With expiresAt, the time comes from the expiry minus now, which is
        // negative once it has passed.
        val rentedUntil = if (expirationDate == null) {
            // If the field is missing, revert to calculating the rental until date.
            val accessPeriod = rentalAccessPeriodInSeconds ?: return SpannableString(s ?: "")
            TimeUnit.SECONDS.toMillis(accessPeriod)
        } else {
            // If the field is present, always use it to calculate the remaining time.
            expirationDate.time - now.time.time
        }

        // Only a positive remaining time is formatted, in hours. Zero or less counts as expired.
        val accessTimeString: SpannableString = if (rentedUntil > 0) {
            val str = VHXApplication.context.getString(R.string.library_purchases_available_time_text,
                    ReadableRelativeTimeSpan.fromMilliseconds(
                        rentedUntil,
                        ReadableRelativeTimeSpan.TimeSpanUnit.HOURS
                    )
                )
            SpannableString("$prefix$str")
        } else {
            val str = VHXApplication.context.getString(R.string.library_purchases_expired_text)
            SpannableString("$prefix$str").apply {
                // The colour starts at prefix.length, so only the expired notice is tinted and not
                // the leading text.
                setSpan(ForegroundColorSpan(VHXApplication.getColor(R.color.offline_video_cancel)), prefix.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return accessTimeString

    } else {
        // For purchases that are not rentals, the text is kept as is, with null becoming "".
        return SpannableString(s ?: "")
    }
}
