package tv.vhx.ui.access

import android.os.Parcel
import android.os.Parcelable

/**
 * The store SKU chosen on a plans or purchase screen, and the OTT product it unlocks.
 */
data class BuyInfo(val sku: String, val productId: Long) : Parcelable {

    private constructor(parcel: Parcel) : this(parcel.readString().orEmpty(), parcel.readLong())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sku)
        dest.writeLong(productId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BuyInfo> {
        override fun createFromParcel(parcel: Parcel): BuyInfo = BuyInfo(parcel)
        override fun newArray(size: Int): Array<BuyInfo?> = arrayOfNulls(size)
    }
}
