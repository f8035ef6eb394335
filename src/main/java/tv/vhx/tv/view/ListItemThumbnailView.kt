/*
 * Builds the thumbnail card for a video list. Inflation wires the child views once. bind loads the
 * chosen thumbnail through Glide and sets lock, live badge, duration and progress for one item,
 * and clear resets those views before the card is reused. bind adds its progress subscription to
 * compositeDisposable, so calling clear before rebinding stops the earlier subscription from
 * running alongside the new one. setItemsCount, setImageDrawable and forceHideLock change single
 * views after binding.
 */
package tv.vhx.tv.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.vimeo.player.ott.models.video.OttVideo
import io.reactivex.rxkotlin.addTo
import io.reactivex.disposables.CompositeDisposable
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.api.models.item.listThumbnailOrBlank
import tv.vhx.api.models.item.squareThumbnailOrBlank
import tv.vhx.api.models.item.verticalThumbnailOrBlank
import tv.vhx.api.models.item.isLocked
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.live.getLiveInfo
import tv.vhx.api.models.video.formattedDuration
import tv.vhx.controllers.PlayStateController
import tv.vhx.controllers.access.AccessController
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.live.LiveBadgeView
import tv.vhx.ui.live.toLiveBadgeViewState

/**
 * These are the main cards for a list of videos.
 * The View has the thumbnail, duration and live badges.
 */
class ListItemThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the play-state subscription made in bind; clear disposes what it holds but leaves the
     * container usable, so later binds can add to it again.
     */
    private val compositeDisposable = CompositeDisposable()

    val thumbnailImageView: ImageView
    private val liveBadgeView: LiveBadgeView
    private val progressBar: ProgressBar
    private val itemDuration: TextView
    private val lockView: View
    private val itemsCountBadgeView: TextView

    init {
        // Inflating with this as root attaches the layout's views as children, so the lookups
        // below find them; each !! makes a layout missing one of these ids fail at construction.
        View.inflate(context, R.layout.view_vhx_list_item_thumbnail, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        thumbnailImageView = findViewById(R.id.item_thumb)!!
        liveBadgeView = findViewById(R.id.live_badge_view)!!
        progressBar = findViewById(R.id.item_progress)!!
        itemDuration = findViewById(R.id.item_duration)!!
        lockView = findViewById(R.id.lock)!!
        itemsCountBadgeView = findViewById(R.id.product_items_count_badge)!!

        loadThumbPlaceholder()
    }

    /**
     * Returns the card to its unbound look: the progress bar uses GONE while the others use
     * INVISIBLE, so the others keep their layout space.
     */
    fun clear() {
        lockView.visibility = View.INVISIBLE
        liveBadgeView.visibility = View.INVISIBLE
        progressBar.visibility = View.GONE
        itemDuration.visibility = View.INVISIBLE
        compositeDisposable.clear()
        loadThumbPlaceholder()
    }

    /**
     * Shows the placeholder background behind the thumbnail until an image is loaded.
     */
    private fun loadThumbPlaceholder() {
        thumbnailImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        thumbnailImageView.setBackgroundResource(R.drawable.tv_thumb_placeholder)
    }

    @Suppress("MagicNumber")
    fun bind(
        itemContext: ItemContext<*>,
        thumbnailType: ThumbnailType,
        isDetailsThumbnail: Boolean = false
    ) {
        val item = itemContext.item
        // SQUARE and VERTICAL each pick their own thumbnail; every other type, DEFAULT included,
        // uses the list thumbnail.
        val url = when (thumbnailType) {
            ThumbnailType.SQUARE -> item.squareThumbnailOrBlank
            ThumbnailType.VERTICAL -> item.verticalThumbnailOrBlank
            else -> item.listThumbnailOrBlank
        }

        thumbnailImageView.scaleType = ImageView.ScaleType.CENTER_CROP

        // The request uses the application context, so it is not tied to an activity;
        // defaultOptions crops and rounds the image, and the 200 ms cross-fade replaces the
        // previous image.
        Glide
            .with(thumbnailImageView.context.applicationContext)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_FACTORY))
            .apply(defaultOptions)
            .into(thumbnailImageView)

        val isProductItem = itemContext.parent is ContextParent.Product
        val isProductUnlocked =
            (itemContext.parent?.id?.run { AccessController.isProductUnlocked(this) } ?: false)

        // Example: a locked item whose parent is a Product the user has unlocked shows no lock; a
        // details thumbnail never shows one.
        val shouldShowLock = !isDetailsThumbnail &&
                !(isProductItem && isProductUnlocked) &&
                itemContext.isLocked

        lockView.visibility = if (shouldShowLock) View.VISIBLE else View.INVISIBLE

        // The live-video check runs before the plain OttVideo branch, so live videos get a badge
        // but no duration or progress. Live events hide the badge on details thumbnails. For any
        // other item type, the badge visibility is left as it was.
        if (item is OttVideo && item.isLiveVideo) {
            liveBadgeView.visibility = View.VISIBLE
            item.getLiveInfo()?.toLiveBadgeViewState(false)?.let { liveBadgeState ->
                liveBadgeView.setState(liveBadgeState)
            }
        } else if (item is LiveEvent) {
            liveBadgeView.visibility = if (!isDetailsThumbnail) View.VISIBLE else View.INVISIBLE
            item.getLiveInfo()?.toLiveBadgeViewState(false)?.let { liveBadgeState ->
                liveBadgeView.setState(liveBadgeState)
            }
        } else if (item is OttVideo) {
            liveBadgeView.visibility = View.INVISIBLE

            val duration: String =
                item.formattedDuration
            // The duration appears only for DEFAULT thumbnails with non-blank text; otherwise its
            // visibility stays as the last clear or bind set it.
            if (thumbnailType == ThumbnailType.DEFAULT && duration.isNotBlank()) {
                itemDuration.text = duration
                // Reveal the duration once the pending layout has run.
                post {
                    itemDuration.visibility = View.VISIBLE
                }
            }

            // The progress bar follows the play state of this item id until clear disposes the
            // subscription.
            with(PlayStateController) { progressBar.syncWithPlayStateFor(item.id) }
                .addTo(compositeDisposable)
        }
    }

    fun forceHideLock() {
        lockView.visibility = View.GONE
    }

    /**
     * Caps the badge label: 120 gives "100+", 75 gives "50+" and 49 gives "49"; any count below
     * 50, zero or negative included, is shown as its number.
     */
    fun setItemsCount(itemsCount: Int) {
        val text: String = when {
            itemsCount >= 100 -> "100+"
            itemsCount >= 50 -> "50+"
            else -> itemsCount.toString()
        }

        itemsCountBadgeView.visibility = View.VISIBLE
        itemsCountBadgeView.text = text
    }

    fun setImageDrawable(drawable: Drawable?, scaleType: ImageView.ScaleType? = null) {
        thumbnailImageView.setImageDrawable(drawable)

        // A null scaleType keeps the current scale type.
        scaleType?.let { thumbnailImageView.scaleType = it }
    }

    companion object {
        private const val CROSS_FADE_DURATION = 200

        private val CROSS_FADE_FACTORY = DrawableCrossFadeFactory.Builder(CROSS_FADE_DURATION)
            .setCrossFadeEnabled(true)
            .build()

        /**
         * This is built when the companion is first initialized and reads VHXApplication.context
         * then, so that context must be set before the first card is created.
         */
        val defaultOptions: RequestOptions =
            RequestOptions()
                .transform(
                    CenterCrop(),
                    RoundedCorners(
                        VHXApplication.context.resources.getDimensionPixelSize(R.dimen.tv_card_radius)
                    )
                )
    }
}
