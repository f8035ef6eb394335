/*
 * Models where an item was reached from as a chain of nodes, so a season can point at its series,
 * and so on. Each node holds an id, a display name, a type string and an optional parent node. The
 * companion builds nodes either from a type string or from an API item, and copy rebuilds a node
 * with a position in its list attached. Every concrete node is Parcelable and writes its parent
 * with writeParcelable, so sending one node sends the whole chain above it. The position fields
 * sit outside every constructor, so parceling and data-class equality both leave them out.
 */
package tv.vhx.ui.item

import android.os.Parcel
import android.os.Parcelable
import com.vimeo.player.ott.models.Item
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.api.models.live.LiveEventVideo
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.isPreorder

/**
 * type holds the string that from(id, name, type, parent) switches on, which lets copy rebuild any
 * node through it; subclasses override every property but pass the same values up to this
 * constructor.
 */
sealed class ContextParent(open val id: Long, open val name: String?, open val type: String, open val parent: ContextParent? = null) : Parcelable {

    /**
     * These hold the item's position in its list and the list size, both null until copy sets
     * them. No writeToParcel writes them, so they come back null after a parcel round trip, and
     * data-class equals and hashCode ignore them.
     */
    var itemIndex: Int? = null
    var itemsTotal: Int? = null

    companion object {
        /**
         * Each subclass passes one of these as its type, and from(id, name, type, parent) maps
         * each of those strings back to the same subclass.
         */
        private const val LIVE_EVENT = "live_event"
        private const val PRODUCT = "product"
        private const val RESUME = "continue_watching"
        private const val CATEGORY = "category"
        private const val MOVIE = "movie"
        private const val PLAYLIST = "playlist"
        private const val SEASON = "season"
        private const val COLLECTION = "collection"
        private const val SERIES = "series"

        /**
         * Unknown strings give null. Resume ignores id, name and parent and returns the singleton.
         * A category gets featured false and a product gets isPreorder false, since the string
         * carries neither flag. Example: from(7, "S1", "season", series) gives Season(7, "S1",
         * series).
         */
        fun from(id: Long, name: String?, type: String, parent: ContextParent? = null): ContextParent? {
            return when (type) {
                RESUME -> Collection.Resume
                SERIES -> Collection.Series(id, name, parent)
                SEASON -> Collection.Season(id, name, parent)
                PLAYLIST -> Collection.Playlist(id, name, parent)
                PRODUCT -> Product(id, name, parent = parent)
                CATEGORY -> Collection.Category(id, name, false, parent)
                MOVIE -> Collection.Movie(id, name, parent)
                LIVE_EVENT -> LiveEvent(id, name, parent)
                else -> null
            }
        }

        /**
         * Only the context's item and parent are used.
         */
        fun from(itemContext: ItemContext<*>): ContextParent? {
            return from(itemContext.item, itemContext.parent)
        }

        /**
         * Picks the node by the item's runtime class and takes the title as the name. Resume is
         * never produced here, and collection types other than the five listed give null, as do
         * other item classes.
         */
        fun from(item: Item, parent: ContextParent? = null): ContextParent? {
            return when (item) {
                is tv.vhx.api.models.collection.Collection -> {
                    when (item.type) {
                        CollectionType.SERIES -> Collection.Series(item.id, item.title, parent)
                        CollectionType.SEASON -> Collection.Season(item.id, item.title, parent)
                        CollectionType.PLAYLIST -> Collection.Playlist(item.id, item.title, parent)
                        CollectionType.MOVIE -> Collection.Movie(item.id, item.title, parent)
                        // Only categories take a flag from the item.
                        CollectionType.CATEGORY -> Collection.Category(item.id, item.title, item.isFeatured, parent)
                        else -> null
                    }
                }
                is OTTProduct -> Product(item.id, item.title, item.isPreorder, parent)
                is tv.vhx.api.models.live.LiveEvent -> tv.vhx.ui.item.ContextParent.LiveEvent(item.id, item.title, parent)
                is LiveEventVideo -> tv.vhx.ui.item.ContextParent.LiveEvent(item.liveEventId!!, item.title, parent)
                else -> null
            }
        }

    }

    sealed class Collection(override val id: Long, override val name: String?, override val type: String, override val parent: ContextParent? = null) : ContextParent(id, name, type, parent) {
        /**
         * Singleton with id -1 and a localized name read from resources when the object is first
         * initialized. Because from() returns this same instance, every use shares one object,
         * including its itemIndex and itemsTotal.
         */
        object Resume : Collection(-1, VHXApplication.getString(R.string.general_section_resume_watching_text), RESUME), Parcelable {
            @JvmField
            val CREATOR: Parcelable.Creator<Resume> = Creator()

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Placeholder value; the singleton carries no state
                parcel.writeInt(1)
            }

            override fun describeContents(): Int {
                return 0
            }

            class Creator : Parcelable.Creator<Resume> {
                override fun createFromParcel(parcel: Parcel): Resume {
                    // Consumes the int written by writeToParcel so the read position stays
                    // aligned, then returns the singleton so identity is kept after unparceling.
                    parcel.readInt()
                    return Resume
                }

                override fun newArray(size: Int): Array<Resume?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class Movie(override val id: Long, override val name: String?, override val parent: ContextParent? = null) : Collection(id, name, MOVIE, parent), Parcelable {

            /**
             * Field order here must match createFromParcel: id, name, then the parent chain.
             * writeParcelable also accepts a null parent.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeLong(id)
                parcel.writeString(name)
                parcel.writeParcelable(parent, flags)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that
             * Parcelable requires.
             */
            companion object CREATOR : Parcelable.Creator<Movie> {
                override fun createFromParcel(parcel: Parcel): Movie {
                    // Reads in write order, resolving the parent's class with this class's class
                    // loader.
                    return Movie(
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readParcelable(Movie::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<Movie?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class Playlist(override val id: Long, override val name: String?, override val parent: ContextParent? = null) : Collection(id, name, PLAYLIST, parent), Parcelable {

            /**
             * Same id, name, parent layout as Movie; the CREATOR below reads it back in this
             * order.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeLong(id)
                parcel.writeString(name)
                parcel.writeParcelable(parent, flags)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Playlist> {
                override fun createFromParcel(parcel: Parcel): Playlist {
                    return Playlist(
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readParcelable(Playlist::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<Playlist?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * name defaults to null, so a season can be built from an id alone.
         */
        data class Season(override val id: Long, override val name: String? = null, override val parent: ContextParent? = null) : Collection(id, name, SEASON, parent), Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeLong(id)
                parcel.writeString(name)
                parcel.writeParcelable(parent, flags)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Season> {
                override fun createFromParcel(parcel: Parcel): Season {
                    return Season(
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readParcelable(Season::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<Season?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class Series(override val id: Long, override val name: String?, override val parent: ContextParent? = null) : Collection(id, name, SERIES, parent), Parcelable {

            /**
             * Same layout as Movie, read back in the same order below.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeLong(id)
                parcel.writeString(name)
                parcel.writeParcelable(parent, flags)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Series> {
                override fun createFromParcel(parcel: Parcel): Series {
                    return Series(
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readParcelable(Series::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<Series?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class Category(override val id: Long, override val name: String?, val featured: Boolean, override val parent: ContextParent? = null) : Collection(id, name, CATEGORY, parent), Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeLong(id)
                parcel.writeString(name)
                // featured goes in as 1 or 0 between name and parent. createFromParcel reads it
                // back at the same position and treats any nonzero value as true.
                parcel.writeInt(if (featured) 1 else 0)
                parcel.writeParcelable(parent, flags)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Category> {
                override fun createFromParcel(parcel: Parcel): Category {
                    return Category(
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readParcelable(Category::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<Category?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * isPreorder defaults to false, which is also what from() gives when it builds a product from
     * the type string.
     */
    data class Product(override val id: Long, override val name: String? = null, val isPreorder: Boolean = false, override val parent: ContextParent? = null) :
        ContextParent(id, name, PRODUCT, parent), Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
            parcel.writeString(name)
            // isPreorder takes the third slot as 1 or 0, matching the read order below.
            parcel.writeInt(if (isPreorder) 1 else 0)
            parcel.writeParcelable(parent, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Product> {
            override fun createFromParcel(parcel: Parcel): tv.vhx.ui.item.ContextParent.Product {
                return Product(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readParcelable(Product::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<tv.vhx.ui.item.ContextParent.Product?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Built by from() from either a live event or a live event video.
     */
    data class LiveEvent(override val id: Long, override val name: String? = null, override val parent: ContextParent? = null) :
        ContextParent(id, name, LIVE_EVENT, parent), Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
            parcel.writeString(name)
            parcel.writeParcelable(parent, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<LiveEvent> {
            override fun createFromParcel(parcel: Parcel): tv.vhx.ui.item.ContextParent.LiveEvent {
                return LiveEvent(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readParcelable(LiveEvent::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<tv.vhx.ui.item.ContextParent.LiveEvent?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Rebuilds the node with the same fields: a category (with featured) and a product (with
     * isPreorder) directly, any other node through from() using its type string, so the result is
     * null only when that string matches none of the known constants. The index and total are set
     * on the returned node, not on this one.
     */
    fun copy(itemIndex: Int?, itemsTotal: Int?): ContextParent? {
        // Going through from() would reset featured or isPreorder to false. For Resume, from()
        // hands back the singleton itself, so the index and total below land on the one shared
        // instance.
        return (when (this) {
            is Collection.Category -> Collection.Category(id, name, featured, parent)
            is Product -> Product(id, name, isPreorder, parent)
            else -> from(id, name, type, parent)
        })?.also {
            // Example: copy(2, 10) on Season(7, "S1", series) returns a new Season equal to the
            // old one under data-class equals, with itemIndex 2 and itemsTotal 10.
            it.itemIndex = itemIndex
            it.itemsTotal = itemsTotal
        }
    }

}
