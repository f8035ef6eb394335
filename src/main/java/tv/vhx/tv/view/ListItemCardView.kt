/*
 * A focusable, transparent card that shows a thumbnail, a title and, for some extra files, a
 * file-format label. Inflation wires up the child views and a focus listener that dims the title
 * while unfocused and starts its marquee after a one-second delay. Callers must set thumbnailType
 * before any bind call, because bind passes it to the thumbnail view. The view-all and empty-list
 * states both go through the private clear path, each with its own shared drawable.
 */
package tv.vhx.tv.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.api.models.item.listThumbnailOrBlank
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.video.Video
import tv.vhx.ui.access.ProductAccessInfo
import tv.vhx.ui.item.ItemContext

class ListItemCardView : CardView {

    companion object {

        /**
         * Loaded lazily from the application context, so one instance is shared by every card.
         */
        val viewAllDrawable: Drawable? by lazy {
            ContextCompat.getDrawable(VHXApplication.context, R.drawable.ic_grid)
        }

        val emptyMyListDrawable: Drawable? by lazy {
            ContextCompat.getDrawable(VHXApplication.context, R.drawable.ic_add_to_my_list)
        }

        fun newInstance(context: Context): ListItemCardView = ListItemCardView(context)
    }

    /**
     * Read with base and parent base both 1, so the raw fraction becomes the title's alpha while
     * the card is unfocused.
     */
    private val unselectedAlpha: Float = resources.getFraction(androidx.leanback.R.fraction.lb_browse_header_unselect_alpha, 1, 1)

    private lateinit var titleTextView: TextView
    private lateinit var fileFormatTextView: TextView
    lateinit var thumbnailView: ListItemThumbnailView
        private set
    /**
     * bind reads this, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var thumbnailType: ThumbnailType

    constructor(context: Context) : super(context) {
        inflate(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context)
    }

    private fun inflate(context: Context) {
        // Attaches the overlay's children to this card, so the findViewById calls below resolve.
        inflate(getContext(), R.layout.view_tv_list_item_card_overlay, this)

        isFocusable = true
        isFocusableInTouchMode = true
        setCardBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent))
        elevation = 0.0f

        thumbnailView = findViewById(R.id.card_thumb)!!

        fileFormatTextView = findViewById(R.id.card_file_format)!!
        titleTextView = findViewById(R.id.card_title)!!
        titleTextView.alpha = unselectedAlpha

        setOnFocusChangeListener { _, focused ->
            titleTextView.alpha = if (focused) 1.0f else unselectedAlpha
            // Clearing selection stops any running marquee on every focus change.
            titleTextView.isSelected = false
            // Start the title marquee only if the card is still focused after the delay
            titleTextView.postDelayed({
                // Alpha stands in for focus here, since the listener sets exactly 1.0f only when
                // focused.
                if (titleTextView.alpha == 1.0f) {
                    titleTextView.isSelected = true
                }
            }, 1000)
        }
    }

    /**
     * Resets the title, label and thumbnail to empty, then shows the given drawable fitted to the
     * thumbnail, or no image when it is null.
     */
    private fun clear(thumbDrawable: Drawable?) {
        titleTextView.text = null

        fileFormatTextView.text = null
        fileFormatTextView.visibility = View.GONE

        thumbnailView.clear()
        if (thumbDrawable != null) {
            thumbnailView.setImageDrawable(thumbDrawable, ImageView.ScaleType.FIT_CENTER)
        } else {
            thumbnailView.setImageDrawable(null)
        }
        titleTextView.alpha = unselectedAlpha
    }

    fun bind(itemContext: ItemContext<*>) {
        val item = itemContext.item
        // Relies on thumbnailType having been set beforehand.
        thumbnailView.bind(itemContext, thumbnailType)
        thumbnailView.visibility = View.VISIBLE
        titleTextView.text = item.title

        // An item of any type not listed keeps whatever label visibility and text the card had
        // before.
        when (item) {
            is Collection -> {
                fileFormatTextView.visibility = View.GONE
            }
            is Video -> {
                fileFormatTextView.visibility = View.GONE
            }
            is OTTProduct -> {
                fileFormatTextView.visibility = View.GONE
            }
            is ExtraFile -> {
                // The label, such as ".pdf", shows only when the file has a blank list thumbnail,
                // standing in for the missing image.
                fileFormatTextView.visibility = if (item.listThumbnailOrBlank.isBlank()) View.VISIBLE else View.GONE
                fileFormatTextView.text = ".${item.format}"
            }
        }
    }

    /**
     * Binds the product as a plain item, then hides the lock and shows the product's item count.
     */
    fun bind(productAccessInfo: ProductAccessInfo) {
        bind(ItemContext(productAccessInfo.product))
        thumbnailView.forceHideLock()
        thumbnailView.setItemsCount(productAccessInfo.product.itemsCount)
    }

    fun bindViewAll() {
        clear(viewAllDrawable)
        // Set after clear, which empties the title.
        titleTextView.setText(R.string.browse_row_see_more_text)
    }

    fun bindEmptyMyList() {
        // The title stays empty, unlike the view-all state.
        clear(emptyMyListDrawable)
    }

    fun clear() {
        clear(null)
    }
}
