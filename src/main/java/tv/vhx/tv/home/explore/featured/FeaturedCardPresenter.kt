/*
 * Builds Leanback featured cards and fills them from item contexts. onBindViewHolder sends
 * CardPresenter.CardItem.Item cards to FeaturedViewHolder.bind and every other value to unbind.
 * bind either switches the card to a full-image layout when the item has a full-takeover
 * thumbnail, or fills the subtitle, description and live badge by item type; either way it then
 * posts a Glide image load. Both constraint sets live in a companion object shared by every
 * holder, and unbind restores the default set and clears the text, image and badge before a view
 * is reused.
 */
package tv.vhx.tv.home.explore.featured

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.LiveStatus
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.formattedCount
import tv.vhx.api.models.item.fullTakeoverThumbnail
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.live.LiveInfo
import tv.vhx.api.models.live.getLiveInfo
import tv.vhx.api.models.video.Video
import tv.vhx.api.models.video.getFormattedSuffixed
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.tv.view.ListItemThumbnailView
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.live.LiveBadgeView
import tv.vhx.ui.live.ThumbLiveBadgeState
import tv.vhx.ui.live.toLiveBadgeViewState

object FeaturedCardPresenter : Presenter() {

    private const val CROSS_FADE_DURATION = 200

    /**
     * One cross-fade factory serves every image load; enabling cross-fade lets the placeholder
     * fade out while the loaded image fades in over 200 ms.
     */
    private val CROSS_FADE_FACTORY = DrawableCrossFadeFactory.Builder(CROSS_FADE_DURATION)
        .setCrossFadeEnabled(true)
        .build()

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return FeaturedViewHolder(
            view = FeaturedImageCardView(parent.context)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, cardItem: Any?) {
        // Any other card value, null included, takes the unbind path, so a reused view is cleared
        // of the previous item's content.
        when (cardItem) {
            is CardPresenter.CardItem.Item -> (holder as FeaturedViewHolder).bind(cardItem.itemContext)
            else -> (holder as FeaturedViewHolder).unbind()
        }
    }

    override fun onUnbindViewHolder(holder: ViewHolder) {
        (holder as? FeaturedViewHolder)?.unbind()
    }


    class FeaturedViewHolder(view: FeaturedImageCardView) : ViewHolder(view) {
        private val title: AppCompatTextView? = view.findViewById(R.id.title)
        private val subtitle: AppCompatTextView? = view.findViewById(R.id.subtitle)
        private val description: AppCompatTextView? = view.findViewById(R.id.description)
        private val backgroundImage: AppCompatImageView? = view.findViewById(R.id.backgroundImage)
        private val container: ConstraintLayout? = view.findViewById(R.id.container)
        private val liveBadge: LiveBadgeView? = view.findViewById(R.id.liveBadge)

        /**
         * Returns the Boolean from View.post, which says whether the image-load runnable was
         * queued; onBindViewHolder does not use it.
         */
        fun bind(itemContext: ItemContext<Item>): Boolean {
            val item = itemContext.item

            title?.text = item.title

            val backgroundImageUrl = item.fullTakeoverThumbnail

            // A full-takeover image fills the card, so the regular item details are skipped
            if (backgroundImageUrl != null) {
                fullImageConstraintSet.applyTo(container)
            } else {
                // Only Video, Collection and LiveEvent get details; any other item type keeps just
                // the title and image.
                if (item is Video) {
                    bindVideo(item)
                } else if (item is Collection) {
                    bindCollection(item)
                } else if (item is LiveEvent) {
                    bindLiveEvent(item)
                }
            }

            // Posted to the view's message queue, so the load runs after the current bind has
            // finished. The takeover URL is used when present; otherwise the large 16:9 thumbnail
            // is loaded.
            return view.post {
                backgroundImage?.let {
                    val thumbnailUrl = if(backgroundImageUrl != null) backgroundImageUrl else item.thumbnails?.aspectRatio16by9?.large

                    // Using the application context ties the request to the application rather
                    // than to an activity.
                    Glide.with(it.context.applicationContext)
                        .load(thumbnailUrl)
                        .placeholder(R.drawable.black_placeholder)
                        .transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_FACTORY))
                        .apply(ListItemThumbnailView.defaultOptions)
                        .into(it)
                }
            }
        }

        fun unbind() {
            // Restoring the default set undoes the full-width image and the hidden gradient and
            // title left by fullImageConstraintSet.
            defaultConstraintSet.applyTo(container)

            backgroundImage?.setImageDrawable(null)
            title?.text = ""
            subtitle?.text = ""
            description?.text = ""
            liveBadge?.visibility = View.GONE
        }

        private fun bindVideo(video: Video) {
            // A regular video shows its formatted duration. A live video whose status is ENDED
            // shows the live info description. Any other live video gets no subtitle.
            subtitle?.text = if (!video.isLiveVideo) {
                video.duration.getFormattedSuffixed()
            } else if (video.getLiveInfo()?.status == LiveStatus.ENDED) {
                video.getLiveInfo()?.getDescription()
            } else {
                null
            }
            description?.text = video.shortDescription

            setupLiveInfo(video.getLiveInfo())
        }


        private fun bindCollection(collection: Collection) {
            subtitle?.text = collection.formattedCount
            // The badge is hidden explicitly because collections carry no live info here.
            liveBadge?.visibility = View.GONE
        }

        private fun bindLiveEvent(liveEvent: LiveEvent) {
            subtitle?.text = liveEvent.description

            setupLiveInfo(liveEvent.getLiveInfo())
        }

        private fun setupLiveInfo(liveInfo: LiveInfo?) {
            liveInfo?.let {
                liveBadge?.visibility = View.VISIBLE
                // For ENDED status the computed state is dropped, and a null state from
                // toLiveBadgeViewState is handled the same way. Both fall back to an Offline badge
                // with the event-ended text, so any non-null liveInfo shows a badge.
                var state: ThumbLiveBadgeState? = it.toLiveBadgeViewState(true)
                if (it.status == LiveStatus.ENDED) state = null
                if (state == null) {
                    state = ThumbLiveBadgeState.Offline(view.context.getString(R.string.video_player_live_event_ended_text))
                }
                liveBadge?.setState(state)
            } ?: run {
                liveBadge?.visibility = View.GONE
            }
        }

        companion object {
            /**
             * Lazy, so tv_featured_cell is parsed once, on first use, through the application
             * context; this set holds the layout's own constraints.
             */
            val defaultConstraintSet by lazy {
                ConstraintSet().apply {
                    load(VHXApplication.context, R.layout.tv_featured_cell)
                }
            }

            val fullImageConstraintSet by lazy {
                ConstraintSet().apply {
                    // Cloned so the default set stays unchanged. INVISIBLE, unlike GONE, keeps the
                    // title and gradient in the layout while hiding them.
                    clone(defaultConstraintSet)
                    constrainWidth(R.id.backgroundImage, android.view.ViewGroup.LayoutParams.MATCH_PARENT)
                    setVisibility(R.id.backgroundImageGradient, View.INVISIBLE)
                    setVisibility(R.id.title, View.INVISIBLE)
                }
            }
        }

    }
}
