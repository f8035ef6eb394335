/*
 * Maps a parcelable description of what an items grid should show onto the paging source that
 * loads it. ContentType.from turns the model inside an ItemContext into a ContentType, which can
 * be parceled and later given to the factory. The factory's create method dispatches on the
 * subtype, and on built-in collection ids, to pick a CountableItemsPagingSource.
 */
package tv.vhx.tv.itemsgrid

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import tv.vhx.api.models.live.LiveEventVideo
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.Video
import tv.vhx.lists.mylist.MyListManager
import tv.vhx.tv.data.CollectionItemsPagingSource
import tv.vhx.tv.data.ContinueWatchingItemsPagingSource
import tv.vhx.tv.data.CountableItemsPagingSource
import tv.vhx.tv.data.MetadataSearchVideosPagingSource
import tv.vhx.tv.data.MyListItemsPagingSource
import tv.vhx.tv.data.PastLiveEventsPagingSource
import tv.vhx.tv.data.UpNextItemsPagingSource
import tv.vhx.tv.data.UserProductsPagingSource
import tv.vhx.tv.home.explore.data.ProductItemsPagingSource
import tv.vhx.tv.home.search.data.CollectionsSearchPagingSource
import tv.vhx.tv.home.search.data.VideosSearchPagingSource
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext
import tv.vhx.watching.ResumeManager

class ItemsPagingSourceFactory(private val contentType: ContentType) {

    /**
     * Each call builds a new source instance. Purchases, ContinueWatching and MyList have no
     * branch here, so they fall to the else branch and get the empty source. My-list and
     * continue-watching content is reached only through Collection with the matching ids.
     */
    fun create(): CountableItemsPagingSource {
        return when (contentType) {
            is ContentType.Collection -> {
                // Negative ids stand for the user's built-in lists
                when (contentType.collectionId) {
                    // These ids are checked before the generic branch, so the built-in constants
                    // never reach CollectionItemsPagingSource. Ordering is ignored for all three
                    // built-in lists.
                    MyListManager.MY_LIST_COLLECTION_FAKE_ID -> MyListItemsPagingSource()
                    ResumeManager.RESUME_COLLECTION_FAKE_ID -> ContinueWatchingItemsPagingSource()
                    -3L -> UserProductsPagingSource()
                    else -> CollectionItemsPagingSource(contentType.collectionId, contentType.ordering)
                }
            }
            is ContentType.UpNext -> UpNextItemsPagingSource(contentType.videoId, contentType.parent)
            is ContentType.Product -> ProductItemsPagingSource(contentType.productId)
            is ContentType.Search.Collections -> CollectionsSearchPagingSource(contentType.query)
            is ContentType.Search.Videos -> VideosSearchPagingSource(contentType.query)
            is ContentType.MetadataSearch -> MetadataSearchVideosPagingSource(
                queryKey = contentType.queryKey,
                queryValue = contentType.queryValue
            )
            is ContentType.PastLiveEvents -> PastLiveEventsPagingSource(contentType.liveEventId, contentType.ordering)
            else -> CountableItemsPagingSource.empty
        }
    }


    sealed class ContentType : Parcelable {

        /**
         * Only Collection is a data class, so two Collection values with the same id and ordering
         * are equal. The other class subtypes compare by identity.
         */
        @Parcelize
        data class Collection(
            val collectionId: Long,
            val ordering: String? = null
        ) : ContentType()

        @Parcelize
        class Product(val productId: Long) : ContentType()

        @Parcelize
        object Purchases : ContentType()

        @Parcelize
        object ContinueWatching : ContentType()

        @Parcelize
        object MyList : ContentType()

        @Parcelize
        class PastLiveEvents(val liveEventId: Long, val ordering: String? = null) : ContentType()

        sealed class Search(open val query: String) : ContentType() {
            @Parcelize
            class Videos(override val query: String) : Search(query)

            @Parcelize
            class Collections(override val query: String) : Search(query)
        }

        @Parcelize
        class MetadataSearch(
            val queryKey: String,
            val queryValue: String
        ) : ContentType()

        @Parcelize
        class UpNext(
            val videoId: Long,
            val parent: ContextParent?
        ) : ContentType()

        companion object {
            /**
             * Returns null for any model that is not a collection, product or video, so callers
             * must handle the case where there is no grid. The ordering argument only reaches
             * collections and latest live-event videos.
             */
            fun from(itemContext: ItemContext<*>, ordering: String? = null): ContentType? {
                // The API Collection is written fully qualified because, inside ContentType, the
                // bare name resolves to the nested Collection subtype.
                return when (val model = itemContext.item) {
                    is tv.vhx.api.models.collection.Collection -> Collection(model.id, ordering)
                    is OTTProduct -> Product(model.id)
                    is LiveEventVideo -> if (model.isLatestVideo) {
                        // A latest-video entry opens the event's past-broadcast list. The !!
                        // operator throws NullPointerException if liveEventId is null.
                        PastLiveEvents(model.liveEventId!!, ordering)
                    } else {
                        UpNext(model.id, itemContext.parent)
                    }
                    is Video -> UpNext(model.id, itemContext.parent)
                    else -> null
                }
            }
        }
    }
}
