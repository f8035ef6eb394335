/*
 * Holds the optional thumbnails for one item, one slot per aspect ratio or role. Gson fills each
 * slot from its JSON key, such as "16_9". The class also travels between Android components as a
 * Parcelable. writeToParcel writes the eight slots in declaration order, and the nested Creator
 * reads them back in that same order as positional constructor arguments, so both lists must
 * change together.
 */
package tv.vhx.api.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.vimeo.player.ott.models.Thumbnail
import com.vimeo.player.ott.models.Thumbnails

/**
 * The last two slots have no default, so Kotlin callers must pass them even when they are null.
 */
data class ThumbnailsImp(

    @SerializedName("16_9")
    override val aspectRatio16by9: Thumbnail? = null,

    @SerializedName("1_1")
    override val aspectRatio1by1: Thumbnail? = null,

    @SerializedName("2_3")
    override val aspectRatio2by3: Thumbnail? = null,

    @SerializedName("16_6")
    override val aspectRatio16by6: Thumbnail? = null,

    @SerializedName("16_14")
    override val aspectRatio16by14: Thumbnail? = null,

    @SerializedName("2_3_featured")
    override val aspectRatio2by3Featured: Thumbnail? = null,

    @SerializedName("16_9_background")
    override val aspectRatio16by9Background: Thumbnail?,

    @SerializedName("12_5_logo")
    override val aspectRatio12by5Logo: Thumbnail?

): Thumbnails, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            // writeParcelable writes a null slot as a null marker, which reads back as null. A
            // non-null Thumbnail that is not Parcelable makes this cast throw ClassCastException.
            it.writeParcelable(aspectRatio16by9 as Parcelable?, flags)
            it.writeParcelable(aspectRatio1by1 as Parcelable?, flags)
            it.writeParcelable(aspectRatio2by3 as Parcelable?, flags)
            it.writeParcelable(aspectRatio16by6 as Parcelable?, flags)
            it.writeParcelable(aspectRatio16by14 as Parcelable?, flags)
            it.writeParcelable(aspectRatio2by3Featured as Parcelable?, flags)
            it.writeParcelable(aspectRatio16by9Background as Parcelable?, flags)
            it.writeParcelable(aspectRatio12by5Logo as Parcelable?, flags)
        }
    }

    class Creator : Parcelable.Creator<ThumbnailsImp> {
        /**
         * Reads the slots by position using this class's class loader to resolve the concrete
         * Thumbnail type, so the order must match writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): ThumbnailsImp = parcel.run {
            ThumbnailsImp(
                parcel.readParcelable<Parcelable>(ThumbnailsImp::class.java.classLoader) as Thumbnail?,
                parcel.readParcelable<Parcelable>(ThumbnailsImp::class.java.classLoader) as Thumbnail?,
                parcel.readParcelable<Parcelable>(ThumbnailsImp::class.java.classLoader) as Thumbnail?,
                parcel.readParcelable<Parcelable>(ThumbnailsImp::class.java.classLoader) as Thumbnail?,
                parcel.readParcelable<Parcelable>(ThumbnailsImp::class.java.classLoader) as Thumbnail?,
                parcel.readParcelable<Parcelable>(ThumbnailsImp::class.java.classLoader) as Thumbnail?,
                parcel.readParcelable<Parcelable>(ThumbnailsImp::class.java.classLoader) as Thumbnail?,
                parcel.readParcelable<Parcelable>(ThumbnailsImp::class.java.classLoader) as Thumbnail?
            )
        }

        override fun newArray(size: Int): Array<ThumbnailsImp?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ThumbnailsImp> = Creator()
    }
}
