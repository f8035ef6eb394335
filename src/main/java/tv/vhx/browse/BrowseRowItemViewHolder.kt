/*
 * Renders one cell of a browse row for a collection, product, video or live event, in a regular or
 * featured layout chosen by the row view type. The init block fixes the image aspect ratios once
 * and wires the cell's click targets. bind() then dispatches on the item's runtime type to one of
 * the bindX methods, sets up the My List button and settles the trailer/My List conflict. The
 * stored itemContext is what click handlers act on, and the disposables collect the progress-bar
 * and My List subscriptions that clear() cancels when the cell is reset.
 */
package tv.vhx.browse

import android.content.res.Configuration
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.LiveStatus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.api.models.collection.formattedEpisodesText
import tv.vhx.api.models.collection.formattedItemsText
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.live.LiveInfo
import tv.vhx.api.models.live.getLiveInfo
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.Video
import tv.vhx.api.models.video.getFormattedSuffixed
import tv.vhx.api.models.item.descriptionPlainText
import tv.vhx.api.models.item.featuredVerticalThumbnailOrBlank
import tv.vhx.api.models.item.fullTakeoverThumbnail
import tv.vhx.api.models.item.listThumbnailOrBlank
import tv.vhx.api.models.item.squareThumbnailOrBlank
import tv.vhx.api.models.item.verticalThumbnailOrBlank
import tv.vhx.api.models.item.isLocked
import tv.vhx.collection.viewholders.ClearableItemViewHolder
import tv.vhx.controllers.PlayStateController
import tv.vhx.controllers.SetReminderController
import tv.vhx.controllers.UserController
import tv.vhx.home.HomeActivity
import tv.vhx.interactors.locks.LocksInteractor
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.label.getFormattedCount
import tv.vhx.ui.live.LiveBadgeView
import tv.vhx.ui.live.ThumbLiveBadgeState
import tv.vhx.ui.live.toLiveBadgeViewState
import tv.vhx.util.Device
import tv.vhx.util.imaging.loadImage
import tv.vhx.util.ui.theme.ThemeManager
import tv.vhx.watching.ResumeManager

/**
 * itemViewType decides the layout variant, featured or not, and which thumbnail is loaded;
 * onActionListener receives a BrowseAction.ItemSelected whenever the cell or one of its select
 * buttons is tapped.
 */
class BrowseRowItemViewHolder(val itemView: View,
                              private val itemViewType: BrowseRowItemsAdapter.RowViewType,
                              private var onActionListener: ((BrowseAction) -> Unit)? = null) : ClearableItemViewHolder(itemView) {

    /**
     * Assigned at the end of bind() and read lazily by click handlers; while it is null, taps
     * produce no action.
     */
    private var itemContext: ItemContext<Item>? = null
    /**
     * Receives the play-state progress sync and the My List subscriptions; it is only emptied by
     * clear(), so subscriptions live until the cell is cleared.
     */
    val disposables = CompositeDisposable()

    /**
     * All views are nullable because each row layout contains a different subset; every use below
     * is guarded, so a view missing from the current layout is simply skipped.
     */
    private val title: TextView? = itemView.findViewById(R.id.browse_cell_title)
    private val subtitle: TextView? = itemView.findViewById(R.id.browse_cell_subtitle)
    private val thumb: ImageView? = itemView.findViewById(R.id.browse_cell_thumbnail)
    private val fullTakeover: ImageView? = itemView.findViewById(R.id.full_takeover)
    private val duration: TextView? = itemView.findViewById(R.id.browse_cell_duration)
    private val description: TextView? = itemView.findViewById(R.id.browse_cell_description)
    private val progressBar: ProgressBar? = itemView.findViewById(R.id.browse_cell_continue_progress)
    private val lock: View? = itemView.findViewById(R.id.lock_overlay)
    private val scheduleEventButton: View? = itemView.findViewById(R.id.schedule_event_button)
    private val detailsButton: View? = itemView.findViewById(R.id.details_button)
    private val watchNowButton: TextView? = itemView.findViewById(R.id.watch_now_button)
    private val trailerButton: View? = itemView.findViewById(R.id.watch_trailer_button)
    private val addToMyList: TextView? = itemView.findViewById(R.id.my_list_button)
    private val liveBadgeView: LiveBadgeView? = itemView.findViewById(R.id.live_badge_view)

    /**
     * Computed once per holder; a holder never switches between featured and regular behaviour.
     */
    private val isFeatured = BrowseRowItemsAdapter.RowViewType.isFeatured(itemViewType)

    // Full takeover ratio used for vertical featured rows on narrow screens
    private val VERTICAL_SHORTENED_RATIO = 0.7407407F

    /**
     * Ratios are applied once, when the holder is created, so they reflect the screen metrics at
     * that moment and are not recomputed on bind.
     */
    init {
        // Force ratio change
        ((if (isFeatured) {
            itemView
        } else {
            itemView.findViewById<View>(R.id.browse_cell_image)
        }) as? ConstraintLayout)?.also { content ->
            ConstraintSet().run {
                // Cloning keeps every existing constraint, so only the dimension ratios set below
                // differ when applied.
                clone(content)
                // The featured thumbnail always uses the default ratio, whatever thumbnail type
                // the row declares.
                val imageRatio = if (isFeatured) {
                    ThumbnailType.DEFAULT.aspectRatio.toString()
                } else {
                    itemViewType.thumbnailType.aspectRatio.toString()
                }

                val fullTakeoverRatio = when (itemViewType) {
                    BrowseRowItemsAdapter.RowViewType.FeaturedVerticalRowViewType -> {
                        // Width over height is compared with VERTICAL_ASPECT_RATIO_MINIMUM. A
                        // 1080x1920 screen gives 0.5625, which passes and gets the vertical
                        // featured ratio; a 1080x2400 screen gives 0.45 and falls back to the
                        // shortened ratio.
                        if (itemView.resources.displayMetrics.run { widthPixels.toFloat() / heightPixels >= VERTICAL_ASPECT_RATIO_MINIMUM }) {
                            ThumbnailType.VERTICAL_FEATURED.aspectRatio.toString()
                        } else {
                            VERTICAL_SHORTENED_RATIO.toString()
                        }
                    }
                    else -> {
                        // Every other featured row type takes its takeover ratio from a string
                        // resource.
                        itemView.resources.getString(R.string.browse_featured_item_default_ratio)
                    }
                }
                thumb?.let { setDimensionRatio(it.id, imageRatio) }
                fullTakeover?.let { setDimensionRatio(it.id, fullTakeoverRatio) }
                // Nothing changes on screen until the modified set is written back to the layout.
                applyTo(content)
            }
        }

        // Non-featured cells are smaller, so their live badge label is forced to 12sp.
        if (!isFeatured) {
            liveBadgeView?.getLabelTextView()?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        }

        // The whole cell, the takeover image and the Watch Now button all select the item without
        // requesting full screen.
        itemView.onClick { onItemSelectedAction() }

        if (fullTakeover != null) {
            fullTakeover.onClick { onItemSelectedAction() }
        }

        if (watchNowButton != null) {
            watchNowButton.onClick { onItemSelectedAction() }
        }
    }

    /**
     * True only when both conditions hold; description text is hidden in that case.
     */
    private fun isTabletOnPortrait(): Boolean =
        Device.type == Device.Type.TABLET && Device.getOrientation() == Configuration.ORIENTATION_PORTRAIT

    /**
     * A no-op before the first bind, after clear(), or when no listener was supplied.
     */
    internal fun onItemSelectedAction(enterFullScreen: Boolean = false) {
        itemContext?.let { context -> onActionListener?.invoke(BrowseAction.ItemSelected(context, enterFullScreen)) }
    }

    /**
     * Products never show a duration; INVISIBLE rather than GONE keeps its space in the layout.
     */
    private fun bindProduct(item: OTTProduct) {
        duration?.visibility = View.INVISIBLE

        val formattedCount = item.getFormattedCount()
        subtitle?.let {
            it.text = formattedCount
            // The subtitle is hidden only on tablets with a blank count; phones keep it visible
            // even when empty.
            it.visibility = if (formattedCount.isBlank() && Device.type == Device.Type.TABLET) View.GONE else View.VISIBLE
        }

        description?.let { view ->
            view.text = item.descriptionPlainText
            view.visibility = if (view.text.isNullOrBlank() || isTabletOnPortrait()) View.GONE else View.VISIBLE
        }

        // Hidden here, and setupMyListButton returns early for products, so it stays hidden.
        addToMyList?.visibility = View.GONE
        watchNowButton?.visibility = View.VISIBLE

        trailerButton?.let { button ->
            val trailerId = item.trailerVideoId?.takeIf { it > 0 }
            if (trailerId == null) {
                button.visibility = View.GONE
            } else {
                // The activity is captured at bind time; if the context is not a HomeActivity, a
                // tap only triggers the click debounce.
                val activity = itemView.context as? HomeActivity
                button.visibility = View.VISIBLE
                button.onClick { activity?.playTrailer(trailerId, item) }
            }
        }
    }

    /**
     * Collections never show a duration, live badge, schedule or details button.
     */
    private fun bindCollection(item: Collection) {
        duration?.visibility = View.INVISIBLE

        val formattedCount = item.getFormattedCount()

        subtitle?.let { view ->
            view.text = item.getFormattedTextFromCollection()
            // Visibility is judged by getFormattedCount(), not by the text shown, so a tablet cell
            // can display the formatted text yet be hidden, or the reverse.
            view.visibility = if (formattedCount.isBlank() && Device.type == Device.Type.TABLET) View.GONE else View.VISIBLE
        }

        description?.let { view ->
            view.text = item.descriptionPlainText
            view.visibility = if (view.text.isNullOrBlank() || isTabletOnPortrait()) View.GONE else View.VISIBLE
        }

        // Unlike products, any non-null trailer id shows the button here, with no positivity
        // check.
        trailerButton?.let { button ->
            item.trailerId?.let { trailerId ->
                button.visibility = View.VISIBLE
                val activity = itemView.context as? HomeActivity
                button.onClick { activity?.playTrailer(trailerId, item) }
            } ?: run {
                button.visibility = View.GONE
            }
        }

        watchNowButton?.run {
            visibility = View.VISIBLE
            setText(R.string.browse_featured_watch_now_button)
        }

        liveBadgeView?.visibility = View.GONE
        scheduleEventButton?.visibility = View.GONE
        detailsButton?.visibility = View.GONE
    }

    /**
     * isContinueWatching adds the parent name as subtitle, and only in regular cells.
     */
    private fun bindVideo(item: Video, isContinueWatching: Boolean) {
        subtitle?.let {
            it.text = if (!isFeatured && isContinueWatching) {
                item.parentName
            } else {
                null
            }

            // Featured cells hide an empty subtitle; regular cells keep it visible even when its
            // text is null.
            it.visibility = if (isFeatured) {
                if (it.text.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            } else {
                View.VISIBLE
            }
        }

        description?.let {
            // Featured cells show the short description, regular cells the full one.
            it.text = if (isFeatured) {
                item.shortDescription
            } else {
                item.description
            }
            it.visibility = if (it.text.isNullOrBlank() || isTabletOnPortrait()) View.GONE else View.VISIBLE
        }

        trailerButton?.visibility = View.GONE

        // Videos with live info get their badge and buttons from setupLiveInfo; all others show
        // the live controls hidden, plus a duration and a progress bar.
        val liveInfo = item.getLiveInfo()
        if (liveInfo != null) {
            setupLiveInfo(liveInfo)
        } else {
            scheduleEventButton?.visibility = View.GONE
            detailsButton?.visibility = View.GONE
            liveBadgeView?.visibility = View.GONE

            watchNowButton?.run {
                visibility = View.VISIBLE
                setText(R.string.browse_featured_watch_now_button)
            }

            duration?.let { duration ->
                duration.text = DateUtils.formatElapsedTime(item.duration.seconds)
                duration.visibility = View.VISIBLE
            }

            progressBar?.let { progressBar ->
                with(PlayStateController) { progressBar.syncWithPlayStateFor(item.id) }.addTo(disposables)
            }
        }
    }

    /**
     * Live events take the badge and button setup from setupLiveInfo; there is no duration or
     * progress branch.
     */
    private fun bindLiveEvent(item: LiveEvent) {
        subtitle?.let { view ->
            view.text = when {
                !isFeatured -> item.description
                isFeatured && Device.type == Device.Type.PHONE && !item.shortDescription.isNullOrBlank() -> item.shortDescription
                else -> item.getLiveInfo()?.takeIf { it.status == LiveStatus.ENDED }?.getDescription()
            }

            view.visibility = if (isFeatured) {
                if (view.text.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            } else {
                View.VISIBLE
            }
        }

        description?.let { view ->
            view.text = if (isFeatured) {
                item.shortDescription
            } else {
                item.description
            }
            view.visibility = if (view.text.isNullOrBlank() || isTabletOnPortrait()) View.GONE else View.VISIBLE
        }

        trailerButton?.visibility = View.GONE

        val liveInfo = item.getLiveInfo()
        if (liveInfo != null) {
            setupLiveInfo(liveInfo)
        }
    }

    /**
     * Returns an empty string when there is nothing to count. A season with null episodesCount is
     * treated as 0 and gives "", a movie with no duration gives "", and collection types not
     * listed also give "".
     */
    private fun Collection.getFormattedTextFromCollection(): String? {
        return when (type) {
            CollectionType.MOVIE -> if (duration != null) duration?.getFormattedSuffixed() else ""
            CollectionType.SEASON ->
                if ((episodesCount ?: 0) <= 0) {
                    ""
                } else {
                    formattedEpisodesText
                }
            CollectionType.PLAYLIST ->
                if (itemsCount <= 0) {
                    ""
                } else {
                    formattedItemsText
                }
            else -> ""
        }
    }

    /**
     * The button is shown only when a My List manager exists and the user is logged in. Membership
     * is queried on the io scheduler and the selected state is set on the main thread. The click
     * listener is installed only after that query finishes, so taps act on a known state.
     */
    private fun setupMyListButton(itemContext: ItemContext<Item>) {
        // Check that the button exists and the item is not a product
        val addToMyList = this.addToMyList ?: return
        val item = itemContext.item
        if (item is OTTProduct) return

        // Configure the button if we have a user
        UserController.myListManager?.let { myListManager ->
            addToMyList.visibility = if (VHXApplication.preferences.isLoggedIn) View.VISIBLE else View.GONE
            // This reads the visibility just assigned, which is how the login check gates the
            // query.
            if (addToMyList.visibility == View.VISIBLE) {
                myListManager.isOnMyList(item)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess { addToMyList.isSelected = it }
                        .doOnEvent { _, _ ->
                            addToMyList.setOnClickListener { _ ->
                                val completable = when (addToMyList.isSelected) {
                                    true -> {
                                        myListManager.removeFromWatchlist(itemContext, Screen.BROWSE)
                                    }
                                    false -> {
                                        myListManager.addToWatchlist(itemContext, Screen.BROWSE)
                                    }
                                }

                                // The toggle's subscription also goes into disposables, so
                                // clearing the cell mid-request drops its result and no toast or
                                // state flip follows.
                                completable
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeBy(onError = {
                                        when (addToMyList.isSelected) {
                                            true -> VHXApplication.showToast(R.string.general_actions_my_list_remove_error)
                                            false -> VHXApplication.showToast(R.string.general_actions_my_list_add_error)
                                        }
                                    }) {
                                        // The state flips only after the server call completes,
                                        // and the toast reflects the new state.
                                        addToMyList.isSelected = !addToMyList.isSelected
                                        when (addToMyList.isSelected) {
                                            true -> VHXApplication.showToast(R.string.general_my_list_added_message_text)
                                            false -> VHXApplication.showToast(R.string.general_my_list_removed_message_text)
                                        }
                                    }.addTo(disposables)
                            }
                        }
                        .subscribeBy(onError = {
                            // Errors are ignored.
                        }, onSuccess = {
                            // The button will be appropriately selected before being presented to the user.
                        }).addTo(disposables)
            }
        }
    }

    /**
     * Always hides duration and progress (INVISIBLE, keeping their space) and shows the badge.
     * Only featured cells also get button changes per status, and each branch leaves at most one
     * of the Watch, Details and Schedule buttons visible.
     */
    private fun setupLiveInfo(liveInfo: LiveInfo) {
        duration?.visibility = View.INVISIBLE
        progressBar?.visibility = View.INVISIBLE
        liveBadgeView?.visibility = View.VISIBLE
        liveBadgeView?.setState(liveInfo.toLiveBadgeViewState(isFeatured))

        if (isFeatured) {
            when (liveInfo.status) {
                LiveStatus.STARTED -> {
                    watchNowButton?.visibility = View.VISIBLE
                    watchNowButton?.setText(R.string.browse_featured_watch_live_button)

                    scheduleEventButton?.visibility = View.GONE
                    detailsButton?.visibility = View.GONE
                }
                LiveStatus.DISCONNECTED -> {
                    detailsButton?.visibility = View.VISIBLE
                    watchNowButton?.visibility = View.GONE
                    scheduleEventButton?.visibility = View.GONE
                }
                LiveStatus.ENDED -> {
                    // An ended event replaces the badge state computed above with an offline state
                    // carrying the ended text.
                    val text = liveBadgeView?.context?.getString(R.string.video_player_live_event_ended_text) ?: ""
                    liveBadgeView?.setState(ThumbLiveBadgeState.Offline(text))

                    scheduleEventButton?.visibility = View.GONE
                    detailsButton?.visibility = View.GONE

                    watchNowButton?.run {
                        visibility = View.VISIBLE
                        setText(R.string.browse_featured_watch_now_button)
                    }
                }
                else -> {
                    watchNowButton?.visibility = View.GONE

                    detailsButton?.run {
                        visibility = if (liveInfo.scheduleDate == null) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        // Listeners are reinstalled on every bind; onClick replaces the previous
                        // listener rather than adding one.
                        onClick { onItemSelectedAction() }
                    }

                    scheduleEventButton?.run {
                        visibility = if (liveInfo.scheduleDate == null) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        onClick { view ->
                            itemContext?.let { SetReminderController(view.context).forItem(it) }
                        }
                    }
                }
            }
        }
    }

    /**
     * See-more cells show a placeholder image and fixed text, and keep the context so taps still
     * report it. A null context or item resets the cell. Otherwise the title, lock, thumbnail and
     * type-specific fields are bound, then the My List and trailer buttons.
     */
    fun bind(itemContext: ItemContext<Item>?) {
        // Membership is tested by the enum ordinal against the set of see-more row types.
        val isSeeMore = this.itemViewType.ordinal in BrowseRowItemsAdapter.RowViewType.seeMoreRowViewTypes
        if (isSeeMore) {
            this.itemContext = itemContext
            thumb?.loadImage("",
                    ThemeManager.getPlaceholderDrawable(itemView.context), true)
            subtitle?.let {
                it.setText(R.string.browse_row_see_more_text)
                it.visibility = View.VISIBLE
            }
            return
        }

        val item = itemContext?.item
        if (itemContext == null || item == null) {
            // After clear(), the final assignment stores the null context again.
            clear()
        } else {
            title?.text = item.title
            LocksInteractor.show(lock, itemContext.isLocked)

            if (isFeatured) {
                // Vertical featured rows always use the takeover view, center-cropped. Other
                // featured rows use it only when the item has a takeover thumbnail, and fall back
                // to the list thumbnail in the regular thumb view.
                val (view, url) = when {
                    itemViewType == BrowseRowItemsAdapter.RowViewType.FeaturedVerticalRowViewType -> {
                        fullTakeover?.scaleType = ImageView.ScaleType.CENTER_CROP
                        fullTakeover to item.featuredVerticalThumbnailOrBlank
                    }
                    item.fullTakeoverThumbnail != null -> {
                        fullTakeover to item.fullTakeoverThumbnail
                    }
                    else -> {
                        thumb to item.listThumbnailOrBlank
                    }
                }
                view?.loadImage(url, R.drawable.black_placeholder, true)
                // The takeover view is visible only when it was the chosen target, so a fallback
                // to the thumb hides it.
                fullTakeover?.visibility = if (view == fullTakeover) View.VISIBLE else View.GONE
            } else if (itemViewType.thumbnailType == ThumbnailType.SQUARE) {
                thumb?.loadImage(item.squareThumbnailOrBlank, crossFade = true)
            } else if (itemViewType.thumbnailType == ThumbnailType.VERTICAL) {
                thumb?.loadImage(item.verticalThumbnailOrBlank, crossFade = true)
            } else {
                thumb?.loadImage(item.listThumbnailOrBlank, crossFade = true)
            }

            // There is no else branch: items of any other type get only title, lock and thumbnail.
            when (item) {
                is Collection -> {
                    bindCollection(item)
                }
                is OTTProduct -> {
                    bindProduct(item)
                }
                is Video -> {
                    // Continue-watching is detected by the parent collection carrying the resume
                    // collection's id.
                    bindVideo(item, itemContext.parent?.id == ResumeManager.RESUME_COLLECTION_FAKE_ID)
                }
                is LiveEvent -> {
                    bindLiveEvent(item)
                }
            }

            // Runs after type binding so the trailer check below sees the My List button's
            // visibility, which is set synchronously here even though its selected state arrives
            // later.
            setupMyListButton(itemContext)

            // Off tablets the two buttons compete, and My List wins: for a logged-in user on a
            // phone, a collection with a trailer shows only My List.
            if (trailerButton != null && trailerButton.visibility == View.VISIBLE && !Device.isTablet()) {
                trailerButton.visibility = if (addToMyList?.visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }

        // Stored last, so click handlers see the new context only once binding is complete.
        this.itemContext = itemContext
    }

    /**
     * Returns every view to its empty state and drops the context so taps do nothing.
     * CompositeDisposable.clear() cancels the collected subscriptions but leaves the container
     * usable for the next bind.
     */
    override fun clear() {
        val index = itemContext?.parent?.itemIndex
        val total = itemContext?.parent?.itemsTotal

        itemContext = null

        thumb?.loadImage("")
        title?.text = ""
        lock?.visibility = View.GONE
        subtitle?.visibility = View.INVISIBLE
        liveBadgeView?.visibility = View.GONE
        duration?.visibility = View.INVISIBLE
        progressBar?.visibility = View.INVISIBLE
        detailsButton?.visibility = View.GONE
        watchNowButton?.visibility = View.GONE
        trailerButton?.visibility = View.GONE
        addToMyList?.visibility = View.GONE
        // Reset so a reused cell does not show the previous item's membership before the new query
        // answers.
        addToMyList?.isSelected = false
        scheduleEventButton?.visibility = View.GONE

        disposables.clear()
    }

    companion object {
        /**
         * Screens whose width over height falls below this value get the shortened takeover ratio
         * in init.
         */
        private val VERTICAL_ASPECT_RATIO_MINIMUM = 0.47
    }
}

// Runs [action] on click; on mobile devices the view stays unclickable for [delayMillis] afterwards to ignore repeated taps.
private inline fun View.onClick(delayMillis: Long = TimeUnit.SECONDS.toMillis(1), crossinline action: (View) -> Unit) {
    // Replaces any earlier listener, so binding the same view repeatedly never stacks handlers.
    setOnClickListener {
        if (Device.isMobile()) {
            isClickable = false
            // The first tap still runs the action; for example, a tap at 0 ms blocks further taps
            // until 1000 ms. Non-mobile devices run every click.
            postDelayed({ isClickable = true }, delayMillis)
        }
        action(this)
    }
}
