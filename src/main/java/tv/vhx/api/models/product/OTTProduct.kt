package tv.vhx.api.models.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.vimeo.player.ott.models.Item
import java.util.Date
import tv.vhx.api.models.ThumbnailsImp

/**
 * A product of the site: a subscription (with a tier) or a title to buy or rent. Gson and Room
 * (products table) fill it through the no-arg constructor and the setters. It is parcelled as its
 * class name and JSON, so a purchased product comes back as one.
 */
open class OTTProduct : Item, Parcelable {

    @SerializedName("id")
    override var id: Long = 0

    @SerializedName("title")
    override var title: String? = null

    @SerializedName("description")
    override var description: String? = null

    @SerializedName("page_url")
    override var pageUrl: String? = null

    @SerializedName("playback_features")
    override var playbackFeatures: List<String>? = null

    @SerializedName("site_id")
    override var siteId: Long? = null

    @SerializedName("created_at")
    override var createdAt: Date = Date()

    @SerializedName("updated_at")
    override var updatedAt: Date = Date()

    @SerializedName("items_count")
    var itemsCount: Int = 0

    @SerializedName("rental_access_period_in_seconds")
    var rentalAccessPeriodInSeconds: Long? = null

    @SerializedName("trailer_video_id")
    var trailerVideoId: Long? = null

    @SerializedName("thumbnails")
    override var thumbnails: ThumbnailsImp? = null

    @SerializedName("preorder")
    var preOrder: PreOrder = PreOrder()

    @SerializedName("skus")
    var skus: Skus? = null

    @SerializedName("tier")
    var tier: Tier? = null

    data class PreOrder(
        @SerializedName("enabled") val enabled: Boolean = false,
        @SerializedName("release_date") val releaseDate: Date? = null
    )

    /**
     * Store SKUs of a product that can be bought or rented in the app.
     */
    data class Skus(
        @SerializedName("google_purchase") val googlePurchase: String? = null,
        @SerializedName("google_rental") val googleRental: String? = null,
        @SerializedName("amazon_purchase") val amazonPurchase: String? = null,
        @SerializedName("amazon_rental") val amazonRental: String? = null
    )

    /**
     * Subscription tier: products without one are transactional (TVOD).
     */
    data class Tier(
        @SerializedName("level") val level: Int? = null,
        @SerializedName("free") val free: Boolean? = null
    )

    override fun equals(other: Any?): Boolean = other is OTTProduct && other.id == id

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "$id $title"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(javaClass.name)
        dest.writeString(parcelGson.toJson(this))
    }

    companion object {
        private val parcelGson by lazy { Gson() }

        @JvmField
        val CREATOR: Parcelable.Creator<OTTProduct> = object : Parcelable.Creator<OTTProduct> {
            override fun createFromParcel(source: Parcel): OTTProduct {
                val type = Class.forName(source.readString()!!).asSubclass(OTTProduct::class.java)
                return parcelGson.fromJson(source.readString(), type)
            }

            override fun newArray(size: Int): Array<OTTProduct?> = arrayOfNulls(size)
        }
    }
}
