/*
 * Builds the screen for each kind of item, picking TV fragments when Device.type is TV and the
 * standard details screens otherwise. On TV, the VIEW_MORE option switches live events,
 * collections and products from a details page to a paging grid of their contents, with the title
 * and content type chosen here. Most targets carry a tag built from parent and item ids, while TV
 * playback is tagged with the bare video id. Extra files are handed to ExtraFileController.
 */
package tv.vhx.routing

import androidx.leanback.app.TvItemsGridFragment
import com.vimeo.player.ott.models.video.OttVideo
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.OfflineVideo
import tv.vhx.collection.CollectionDetailsFragment
import tv.vhx.controllers.ExtraFileController
import tv.vhx.lists.mylist.MyListManager
import tv.vhx.navigation.NavigationAnimation
import tv.vhx.navigation.NavigationOptions
import tv.vhx.navigation.NavigationTarget
import tv.vhx.navigation.toNavigationTarget
import tv.vhx.tv.details.TvItemDetailsFragment
import tv.vhx.tv.itemsgrid.ItemsPagingSourceFactory
import tv.vhx.tv.player.TvPlaybackFragment
import tv.vhx.tvod.TvodDetailsFragment
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.Device
import tv.vhx.video.VideoDetailsFragment
import tv.vhx.watching.ResumeManager

/**
 * The object holds no state; every method reads Device.type at call time, so the same item can
 * produce different targets on TV and on other devices.
 */
object ItemFragmentFactory {

    fun createVideoFragment(
        itemContext: ItemContext<OttVideo>,
        vararg navigationOptions: NavigationOptions
    ): NavigationTarget {
        // navigationOptions reach only the non-TV video details screen; the TV details fragment
        // receives just the context.
        val fragment = when (Device.type) {
            Device.Type.TV -> {
                TvItemDetailsFragment.newInstance(
                    itemContext = itemContext
                )
            }
            else -> {
                VideoDetailsFragment.newInstance(
                    id = itemContext.item.id,
                    parent = itemContext.parent,
                    onVideoPrepared = null,
                    offlineVideo = itemContext.item as? OfflineVideo,
                    navigationOptions = *navigationOptions
                )
            }
        }
        return fragment.toNavigationTarget(
            tag = getFragmentTag(itemContext)
        )
    }

    fun createPlaybackFragment(
        itemContext: ItemContext<OttVideo>,
        vararg navigationOptions: NavigationOptions
    ): NavigationTarget {
        // Only TV plays immediately; on other devices a playback request opens the video details
        // screen with the same options.
        return when (Device.type) {
            Device.Type.TV -> {
                val fragment = TvPlaybackFragment(
                    videoId = itemContext.item.id,
                    contextParent = itemContext.parent
                )
                // Because the tag is the video id alone, the same video played from different
                // parents gets the same tag, unlike the details screens.
                fragment.toNavigationTarget(
                    tag = itemContext.item.id.toString()
                )
            }
            else -> {
                createVideoFragment(itemContext, *navigationOptions)
            }
        }
    }

    fun createLiveEventFragment(
        itemContext: ItemContext<LiveEvent>,
        screen: Screen,
        vararg navigationOptions: NavigationOptions
    ): NavigationTarget {
        val fragment = when (Device.type) {
            Device.Type.TV -> {
                // This is a membership test over the vararg array; callers add VIEW_MORE to ask
                // for the grid instead of the details page.
                if (NavigationOptions.VIEW_MORE in navigationOptions) {
                    val title = VHXApplication.getString(R.string.item_details_tabs_past_events_text)
                    // A live event whose latest video has an id lists its past events; one without
                    // lists up-next videos keyed by the event's own id and parent.
                    val contentType = itemContext.item.latestVideo?.id?.let {
                        ItemsPagingSourceFactory.ContentType.PastLiveEvents(
                            liveEventId = itemContext.item.id
                        )
                    } ?: kotlin.run {
                        ItemsPagingSourceFactory.ContentType.UpNext(
                            videoId = itemContext.item.id,
                            parent = itemContext.parent
                        )
                    }
                    TvItemsGridFragment.newInstance(
                        itemContext = itemContext,
                        title = title,
                        screen = screen,
                        contentType = contentType
                    )
                } else {
                    TvItemDetailsFragment.newInstance(
                        itemContext = itemContext
                    )
                }
            }
            else -> {
                VideoDetailsFragment.newInstanceForLiveEvent(
                    id = itemContext.item.id,
                    parent = itemContext.parent
                )
            }
        }
        return fragment.toNavigationTarget(
            tag = getFragmentTag(itemContext)
        )
    }

    fun createCollectionFragment(
        itemContext: ItemContext<Collection>,
        screen: Screen,
        vararg navigationOptions: NavigationOptions
    ): NavigationTarget {
        val fragment = when (Device.type) {
            Device.Type.TV -> {
                if (NavigationOptions.VIEW_MORE in navigationOptions) {
                    // The grid pages the collection's contents by its id, whichever title is
                    // picked below.
                    val contentType = ItemsPagingSourceFactory.ContentType.Collection(
                        collectionId = itemContext.item.id
                    )
                    // Negative ids mark the built-in library collections.
                    val title = when {
                        // Built-in collections get localized titles by id; for example, an id
                        // equal to MY_LIST_COLLECTION_FAKE_ID shows the my-list section string
                        // rather than the collection's own title. Movie collections get the
                        // generic videos heading.
                        itemContext.item.id == MyListManager.MY_LIST_COLLECTION_FAKE_ID -> VHXApplication.getString(R.string.general_section_my_list_text)
                        itemContext.item.id == ResumeManager.RESUME_COLLECTION_FAKE_ID -> VHXApplication.getString(R.string.general_section_resume_watching_text)
                        itemContext.item.id == -3L -> VHXApplication.getString(R.string.library_tabs_purchases_title_text)
                        itemContext.item.type == CollectionType.MOVIE -> VHXApplication.getString(R.string.general_item_detail_videos_section_title_text)
                        else -> itemContext.item.title
                    }
                    TvItemsGridFragment.newInstance(
                        itemContext = itemContext,
                        title = title,
                        screen = screen,
                        contentType = contentType
                    )
                } else {
                    TvItemDetailsFragment.newInstance(
                        itemContext = itemContext
                    )
                }
            }
            else -> {
                // Off TV, VIEW_MORE instead forces the category layout of the collection details
                // screen.
                CollectionDetailsFragment.newInstance(
                    collection = itemContext.item,
                    forceCategoryFragment = NavigationOptions.VIEW_MORE in navigationOptions
                )
            }
        }
        // Only the view-more path slides in; otherwise null is passed and no animation is
        // requested.
        return fragment.toNavigationTarget(
            tag = getFragmentTag(itemContext),
            animation = if (NavigationOptions.VIEW_MORE in navigationOptions) {
                NavigationAnimation.Slide
            } else {
                null
            }
        )
    }

    fun createProductFragment(
        itemContext: ItemContext<OTTProduct>,
        vararg navigationOptions: NavigationOptions
    ): NavigationTarget {
        val fragment = when (Device.type) {
            Device.Type.TV -> {
                if (NavigationOptions.VIEW_MORE in navigationOptions) {
                    val contentType = ItemsPagingSourceFactory.ContentType.Product(
                        productId = itemContext.item.id
                    )
                    // Unlike the live event and collection grids, the product grid passes
                    // Screen.NONE rather than a caller's screen.
                    TvItemsGridFragment.newInstance(
                        itemContext = itemContext,
                        title = VHXApplication.getString(R.string.product_whats_included_text),
                        screen = Screen.NONE,
                        contentType = contentType
                    )
                } else {
                    TvItemDetailsFragment.newInstance(
                        itemContext = itemContext
                    )
                }
            }
            else -> {
                // Off TV, the options are ignored and the product's details screen opens.
                TvodDetailsFragment.newInstance(
                    ottProduct = itemContext.item
                )
            }
        }
        return fragment.toNavigationTarget(
            tag = getFragmentTag(itemContext)
        )
    }

    fun createExtraFileFragment(
        itemContext: ItemContext<ExtraFile>,
        screen: Screen
    ): NavigationTarget {
        // openItem in ItemRouter turns an ExtraFileAccessDeniedException raised while routing into
        // a gate.
        return ExtraFileController(screen).open(itemContext)
    }

    /**
     * A missing parent prints as null; for example, parent 12 and item 34 give
     * "parent:12_item:34", and no parent gives "parent:null_item:34".
     */
    private fun getFragmentTag(itemContext: ItemContext<*>) =
        "parent:${itemContext.parent?.id}_item:${itemContext.item.id}"
}
