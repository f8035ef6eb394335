/*
 * Holds a store product's id, price, text and trial period, and makes it Parcelable so it can move
 * between Android components. writeToParcel and createFromParcel must handle the fields in the
 * same order. The nullable priceValue is written with an int marker ahead of it. durationText maps
 * the two branded subscription ids to localized period labels.
 */
package tv.vhx.billing

import android.os.Parcel
import android.os.Parcelable
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.util.Branded

data class BillingProduct(
    val id: String,
    val price: String?,
    val priceValue: Double?,
    val title: String?,
    val description: String?,
    val currencyCode: String?,
    val trialPeriod: Int = -1
) : Parcelable {

    /**
     * Substitutes 0.0 for a missing priceValue, so callers always get a non-null number.
     */
    fun getPriceValueOrZero(): Double {
        return priceValue ?: 0.0
    }

    /**
     * Recomputed on each access. Only ids equal to the branded monthly or yearly subscription id
     * get a label; any other id gives null.
     */
    val durationText: String?
        get() = if (id == Branded.monthlySubscriptionId) {
            VHXApplication.getString(R.string.subscription_plans_option_period_month_text)
        } else if (id == Branded.yearlySubscriptionId) {
            VHXApplication.getString(R.string.subscription_plans_option_period_year_text)
        } else {
            null
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(price)
        // A null price writes only the 0 marker. A price of 4.99 writes 1 followed by 4.99.
        // createFromParcel reads the marker first and reads a double only when the marker is
        // nonzero.
        if (priceValue == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(priceValue)
        }
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(currencyCode)
        // Written last and read last; moving it would shift every field read after it.
        dest.writeInt(trialPeriod)
    }

    companion object CREATOR : Parcelable.Creator<BillingProduct> {
        override fun createFromParcel(parcel: Parcel): BillingProduct {
            return BillingProduct(
                id=parcel.readString()!!,
                price = parcel.readString(),
                priceValue = if (parcel.readInt() == 0) null else parcel.readDouble(),
                title = parcel.readString(),
                description = parcel.readString(),
                currencyCode = parcel.readString(),
                trialPeriod = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<BillingProduct?> {
            return arrayOfNulls(size)
        }
    }
}
