/*
 * Dispatches an item context to the matching ItemFragmentFactory builder by the runtime type of
 * its item, and logs then throws for any other type. Each cast of the context follows an is check
 * on the same item. openItem wraps routing so that an extra-file access denial opens a gate
 * through openGate, sharing the caller's disposables.
 */
package tv.vhx.routing

import com.vimeo.player.ott.models.video.OttVideo
import io.reactivex.disposables.CompositeDisposable
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.isLiveEventLatest
import tv.vhx.controllers.ExtraFileController
import tv.vhx.controllers.access.AccessController
import tv.vhx.navigation.NavigationController
import tv.vhx.navigation.NavigationOptions
import tv.vhx.navigation.NavigationTarget
import tv.vhx.ui.item.ItemContext

class ItemRouter(val screen: Screen) : Router<ItemContext<*>> {

    private val factory = ItemFragmentFactory

    override fun getTargetFor(source: ItemContext<*>, vararg options: NavigationOptions): NavigationTarget {
        return when (val item = source.item) {
            is OttVideo -> {
                // A video goes straight to playback only when it is the latest video of a live
                // event and the viewer can watch it; any other video opens its details.
                if (item.isLiveEventLatest && AccessController.canWatch(source)) {
                    factory.createPlaybackFragment(
                        itemContext = source as ItemContext<OttVideo>,
                        navigationOptions = *options
                    )
                } else {
                    factory.createVideoFragment(
                        itemContext = source as ItemContext<OttVideo>,
                        navigationOptions = *options
                    )
                }
            }
            is LiveEvent -> {
                factory.createLiveEventFragment(
                    itemContext = source as ItemContext<LiveEvent>,
                    screen = screen,
                    navigationOptions = *options
                )
            }
            is Collection -> {
                when (item.type) {
                    // Category, generic, dynamic and untyped collections always open in view-more
                    // mode, because VIEW_MORE is appended to the caller's options; other types,
                    // such as movies, open their details unless the caller asked for view-more.
                    CollectionType.CATEGORY,
                    CollectionType.GENERIC,
                    CollectionType.DYNAMIC,
                    null -> {
                        factory.createCollectionFragment(
                            source as ItemContext<Collection>,
                            screen,
                            *options,
                            NavigationOptions.VIEW_MORE
                        )
                    }
                    else -> {
                        factory.createCollectionFragment(
                            itemContext = source as ItemContext<Collection>,
                            screen = screen,
                            navigationOptions = *options
                        )
                    }
                }
            }
            is OTTProduct -> {
                factory.createProductFragment(
                    itemContext = source as ItemContext<OTTProduct>,
                    navigationOptions = *options
                )
            }
            is ExtraFile -> {
                factory.createExtraFileFragment(
                    itemContext = source as ItemContext<ExtraFile>,
                    screen = screen
                )
            }
            else -> {
                val exception = Exception("Invalid item. The item must be a Video, Collection or Purchase, but received a ${item.javaClass.simpleName} instead.")
                AnalyticsClient.logException(exception)
                throw exception
            }
        }
    }
}

/**
 * Opens the item's screen; an extra file the viewer may not open opens its gate instead.
 */
fun NavigationController.openItem(router: ItemRouter, itemContext: ItemContext<*>, disposables: CompositeDisposable) {
    // Only the extra-file denial is caught; the exception for an unknown item type still reaches
    // the caller after it has been logged.
    try {
        navigateTo(router.getTargetFor(itemContext))
    } catch (e: ExtraFileController.ExtraFileAccessDeniedException) {
        // The gate is created for the router's screen, the same one the router passes to item
        // fragments.
        openGate(e.accessDenied, router.screen, disposables)
    }
}
