package tv.vhx.ui.access

import android.os.Parcel
import android.os.Parcelable
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.billing.BillingProduct

/**
 * Represents a pair of OTTProduct and an indication of whether the current user has
 * access to it or not.
 */
public data class ProductAccessInfo(

    /** The product. */
    val product: OTTProduct,

    /** Signals if the user has access to this OTTProduct. */
    val hasAccess: Boolean = false,

    /** The in-app product of this OTTProduct that can be purchased. */
    val buyInApp: BillingProduct? = null,

    /** The in-app product of this OTTProduct that can be rented. */
    val rentInApp: BillingProduct? = null,

    /** The exception thrown by the last load */
    val loadError: Throwable? = null

) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; each 0/1 int says whether a
     * BillingProduct follows. Changing either side alone misaligns every later read.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable<OTTProduct>(ProductAccessInfo::class.java.classLoader)!!,
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) BillingProduct.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) BillingProduct.CREATOR.createFromParcel(parcel) else null,
        parcel.readSerializable() as Throwable?
    ) {
    }

    /** Overall availability not taking into account the product's state and account availability. */
    public val isAvailable: Boolean
        get() = (buyInApp != null || rentInApp != null) && loadError == null

    /** The access button label. */
    public val label: String
        get() = when {
            // Order matters: a load error wins over any offer, and having both offers gives the
            // combined label before the single buy or rent price.
            loadError != null -> VHXApplication.getString(R.string.product_load_error_button)
            buyInApp != null && rentInApp != null -> VHXApplication.getString(R.string.product_buy_or_rent_text)
            buyInApp != null -> VHXApplication.res.getString(R.string.product_buy_text, buyInApp.price)
            rentInApp != null -> VHXApplication.res.getString(R.string.product_rent_text, rentInApp.price)
            else -> VHXApplication.getString(R.string.product_buy_or_rent_text_tv)
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(product, flags)
        dest.writeInt(if (hasAccess) 1 else 0)
        // The 0/1 flag before each optional BillingProduct lets the reader know whether to create
        // one from the parcel or use null.
        if (buyInApp == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            buyInApp.writeToParcel(dest, flags)
        }
        if (rentInApp == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            rentInApp.writeToParcel(dest, flags)
        }
        // Throwable implements Serializable, so any error is written as it is, and null is written
        // as null.
        dest.writeSerializable(loadError)
    }

    public companion object CREATOR : Parcelable.Creator<ProductAccessInfo> {
        override fun createFromParcel(parcel: Parcel): ProductAccessInfo {
            return ProductAccessInfo(parcel)
        }

        override fun newArray(size: Int): Array<ProductAccessInfo?> {
            return arrayOfNulls(size)
        }
    }
}
