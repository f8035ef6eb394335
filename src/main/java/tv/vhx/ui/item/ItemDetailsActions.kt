package tv.vhx.ui.item

import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.vimeo.player.ott.models.video.metadata.SearchableMetadata
import tv.vhx.R
import tv.vhx.collection.CollectionDetailsFragment
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.controllers.ItemActionsController
import tv.vhx.controllers.ItemActionsController.Companion.getUnlockedActions
import tv.vhx.navigation.NavigationController
import tv.vhx.navigation.toNavigationTarget
import tv.vhx.ui.item.header.ItemHeaderView
import tv.vhx.video.VideoDetailsFragment
import tv.vhx.video.metadata.MetadataSearchFragment

/**
 * The taps on a details screen's header (an item's or a video's): the parent link opens the
 * parent, "…" lists the item's unlocked actions for [onItemAction], a genre opens its metadata
 * search.
 */
fun Fragment.onItemHeaderAction(itemContext: ItemContext<*>, action: ItemHeaderView.State.Action, onItemAction: (ItemActionsController.Action) -> Unit) {
    when (action) {
        is ItemHeaderView.State.Action.ItemReferenceSelected -> (activity as? NavigationController)?.navigateTo(
            when (val reference = action.item) {
                is ItemHeaderView.State.ItemReference.Collection ->
                    CollectionDetailsFragment.newInstance(reference.id).toNavigationTarget(CollectionDetailsFragment::class.java.name)
                is ItemHeaderView.State.ItemReference.LiveEvent ->
                    VideoDetailsFragment.newInstanceForLiveEvent(reference.id, ContextParent.LiveEvent(reference.id))
                        .toNavigationTarget(VideoDetailsFragment::class.java.name)
            }
        )
        is ItemHeaderView.State.Action.ActionsButtonPressed -> {
            val anchor = view?.findViewById<View>(R.id.item_options_button) ?: return
            val actions = itemContext.getUnlockedActions()
            val popup = PopupMenu(anchor.context, anchor)
            actions.forEachIndexed { index, it -> popup.menu.add(Menu.NONE, index, index, VHXListItemHolder.titleFor(it)) }
            popup.setOnMenuItemClickListener { menuItem ->
                actions.getOrNull(menuItem.itemId)?.let(onItemAction)
                true
            }
            popup.show()
        }
        is ItemHeaderView.State.Action.MetadataSelected -> openMetadataSearch(action.metadata)
    }
}

/** The taps on the details below the header: expand toggles them ([onExpandState]); cast, crew and tags open their metadata search. */
fun Fragment.onItemDetailsAction(action: ItemDetailsView.State.Action, onExpandState: (ItemDetailsView.State.ExpandState) -> Unit) {
    when (action) {
        is ItemDetailsView.State.Action.ExpandButtonPressed -> onExpandState(
            if (action.currentState == ItemDetailsView.State.ExpandState.Collapsed) ItemDetailsView.State.ExpandState.Expanded
            else ItemDetailsView.State.ExpandState.Collapsed
        )
        is ItemDetailsView.State.Action.MetadataSelected -> openMetadataSearch(action.searchableMetadata)
    }
}

private fun Fragment.openMetadataSearch(metadata: SearchableMetadata) {
    (activity as? NavigationController)?.navigateTo(MetadataSearchFragment.newInstance(metadata).toNavigationTarget(MetadataSearchFragment::class.java.name))
}
