/*
 * Binds one list item into whichever views its layout has; any view missing from the layout is
 * skipped. bind clears the previous item first, then sets text, thumbnail, lock, progress, live
 * badge and the options button from the item and its context. A row tap and options-menu choices
 * reach the adapter's callback as ListItemAction values. The options menu is built from the item's
 * allowed actions, and each action's menu id maps a click back to that action.
 */
package tv.vhx.collection.viewholders

import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.OttVideo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import tv.vhx.R
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.api.models.item.isLocked
import tv.vhx.api.models.item.listThumbnailOrBlank
import tv.vhx.api.models.item.squareThumbnailOrBlank
import tv.vhx.api.models.item.verticalThumbnailOrBlank
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.live.getLiveInfo
import tv.vhx.api.models.product.purchased.PurchasedProduct
import tv.vhx.api.models.video.getFormattedSuffixed
import tv.vhx.api.models.video.parentName
import tv.vhx.controllers.ItemActionsController
import tv.vhx.controllers.ItemActionsController.Companion.getAllowedActions
import tv.vhx.controllers.PlayStateController
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.label.appendExpirationDateTo
import tv.vhx.ui.label.getFormattedCount
import tv.vhx.ui.live.LiveBadgeView
import tv.vhx.ui.live.toLiveBadgeViewState
import tv.vhx.util.imaging.loadImage

/**
 * One item of a list (phone / tablet rows, category cells, search results): thumbnail with lock
 * and watched progress, live badge, title, subtitle, duration, optional description, and an
 * options button with the actions allowed on the item (my list, download, reminder, share,
 * remove). A tap selects the item.
 *
 * @param showDescription search lists show the item's description under its title.
 */
class VHXListItemHolder(
    itemView: View,
    private val showDescription: Boolean = false,
    private val thumbnailType: ThumbnailType = ThumbnailType.DEFAULT
) : ClearableItemViewHolder(itemView) {

    /**
     * Selected comes from a tap on the row; ActionSelected comes from a choice in the options
     * menu.
     */
    sealed class ListItemAction(val itemContext: ItemContext<Item>) {
        class Selected(itemContext: ItemContext<Item>) : ListItemAction(itemContext)
        class ActionSelected(itemContext: ItemContext<Item>, val action: ItemActionsController.Action) : ListItemAction(itemContext)
    }

    companion object {
        /** The label of an item action in an options menu. */
        fun titleFor(action: ItemActionsController.Action): Int = when (action) {
            ItemActionsController.Action.MY_LIST -> R.string.general_section_my_list_text
            ItemActionsController.Action.DOWNLOAD -> R.string.general_actions_download_button
            ItemActionsController.Action.SET_REMINDER -> R.string.browse_featured_remind_me_button
            ItemActionsController.Action.SHARE -> R.string.general_actions_share_button
            ItemActionsController.Action.REMOVE -> R.string.general_remove_button
        }
    }

    /**
     * Every view is nullable, so layouts without one of these ids use the same holder.
     */
    private val thumbnail: ImageView? = itemView.findViewById(R.id.item_thumb)
    private val title: TextView? = itemView.findViewById(R.id.item_title)
    private val subtitle: TextView? = itemView.findViewById(R.id.item_subtitle)
    private val description: TextView? = itemView.findViewById(R.id.item_description)
    private val duration: TextView? = itemView.findViewById(R.id.collection_item_duration)
    private val options: View? = itemView.findViewById(R.id.collection_item_options)
    private val progress: ProgressBar? = itemView.findViewById(R.id.collection_item_progress)
    private val liveBadge: LiveBadgeView? = itemView.findViewById(R.id.live_badge_view)
    private val lockOverlay: View? = itemView.findViewById(R.id.lock_overlay)

    /**
     * While null, taps and menu choices are dropped.
     */
    private var actionCallback: ((ListItemAction) -> Unit)? = null
    /**
     * Holds the progress bar's play-state subscription. clear disposes it, so a recycled holder
     * stops updating for its old item.
     */
    private val disposables = CompositeDisposable()

    fun setOnItemActionCallback(callback: (ListItemAction) -> Unit) {
        actionCallback = callback
    }

    fun bind(itemContext: ItemContext<Item>) {
        // Resets the previous item's text, image, listeners and subscription before binding the
        // new one.
        clear()
        val item = itemContext.item

        title?.text = item.title
        subtitle?.apply {
            // A purchased product shows its count plus expiration, a video its parent's name, and
            // anything else its count. A blank result hides the subtitle.
            val text: CharSequence = when (item) {
                is PurchasedProduct -> item.appendExpirationDateTo(item.getFormattedCount())
                is OttVideo -> item.parentName
                else -> item.getFormattedCount()
            }
            this.text = text
            visibility = if (text.isBlank()) View.GONE else View.VISIBLE
        }
        description?.apply {
            text = item.description
            // Shown only when the holder was created with showDescription and the item has a
            // non-blank description.
            visibility = if (showDescription && !item.description.isNullOrBlank()) View.VISIBLE else View.GONE
        }
        duration?.apply {
            val video = item as? OttVideo
            val seconds = video?.duration?.seconds ?: 0L
            // Only a non-live video with a positive duration shows it. Example: a 0-second or live
            // video leaves the text empty, which hides the view.
            text = if (video != null && seconds > 0 && !video.isLiveVideo) video.duration.getFormattedSuffixed() else ""
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        thumbnail?.loadImage(
            when (thumbnailType) {
                ThumbnailType.VERTICAL, ThumbnailType.VERTICAL_FEATURED -> item.verticalThumbnailOrBlank
                ThumbnailType.SQUARE -> item.squareThumbnailOrBlank
                ThumbnailType.DEFAULT -> item.listThumbnailOrBlank
            }
        )
        lockOverlay?.visibility = if (itemContext.isLocked) View.VISIBLE else View.GONE

        progress?.let { bar ->
            if (item is OttVideo && !item.isLiveVideo) {
                // Non-live videos track their watched progress live. The subscription joins
                // disposables, so the next bind or clear ends it.
                with(PlayStateController) { bar.syncWithPlayStateFor(item.id) }.addTo(disposables)
            } else {
                bar.visibility = View.GONE
            }
        }

        liveBadge?.let { badge ->
            val liveInfo = when (item) {
                is OttVideo -> item.getLiveInfo()
                is LiveEvent -> item.getLiveInfo()
                else -> null
            }
            if (liveInfo != null) {
                // Any OttVideo or LiveEvent with live info shows the badge; everything else hides
                // it.
                badge.setState(liveInfo.toLiveBadgeViewState(showDescription = true))
                badge.visibility = View.VISIBLE
            } else {
                badge.visibility = View.GONE
            }
        }

        val allowedActions = itemContext.getAllowedActions()
        options?.apply {
            // The button is hidden when no action is allowed, but its listener is still set.
            visibility = if (allowedActions.isEmpty()) View.GONE else View.VISIBLE
            setOnClickListener { showOptions(it, itemContext, allowedActions) }
        }
        itemView.setOnClickListener { actionCallback?.invoke(ListItemAction.Selected(itemContext)) }
    }

    private fun showOptions(anchor: View, itemContext: ItemContext<Item>, actions: List<ItemActionsController.Action>) {
        val popup = PopupMenu(anchor.context, anchor)
        // Menu order follows the order of the allowed actions.
        actions.forEachIndexed { order, action ->
            popup.menu.add(Menu.NONE, menuIdFor(action), order, titleFor(action))
        }
        popup.setOnMenuItemClickListener { menuItem ->
            val action = actions.firstOrNull { menuIdFor(it) == menuItem.itemId } ?: return@setOnMenuItemClickListener false
            actionCallback?.invoke(ListItemAction.ActionSelected(itemContext, action))
            true
        }
        popup.show()
    }

    /**
     * These ids are how a clicked menu item is matched back to its action.
     */
    private fun menuIdFor(action: ItemActionsController.Action): Int = when (action) {
        ItemActionsController.Action.MY_LIST -> R.id.options_popup_my_list
        ItemActionsController.Action.DOWNLOAD -> R.id.options_popup_download
        ItemActionsController.Action.SET_REMINDER -> R.id.options_popup_reminder
        ItemActionsController.Action.SHARE -> R.id.options_popup_share
        ItemActionsController.Action.REMOVE -> R.id.options_popup_delete
    }

    /**
     * Visibility, the lock overlay, the progress bar and the live badge are not reset here; each
     * bind sets them.
     */
    override fun clear() {
        disposables.clear()
        title?.text = ""
        subtitle?.text = ""
        description?.text = ""
        duration?.text = ""
        thumbnail?.setImageDrawable(null)
        options?.setOnClickListener(null)
        itemView.setOnClickListener(null)
    }
}
