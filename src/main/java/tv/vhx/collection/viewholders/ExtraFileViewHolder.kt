/*
 * Shows one extra file in a row: a thumbnail picked by the configured thumbnail type, or the
 * file's format as a text extension when it has no list thumbnail, plus a lock overlay, title and
 * description. On tablets the card's size comes from tablet dimensions, set once at creation.
 * Clicks go to onItemSelected with the current adapter position. clear empties the texts, hides
 * both images and resets that callback, so a recycled holder shows nothing stale.
 */
package tv.vhx.collection.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import tv.vhx.R
import tv.vhx.api.models.ExtraFile
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.api.models.item.isLocked
import tv.vhx.api.models.item.listThumbnailOrBlank
import tv.vhx.api.models.item.squareThumbnailOrBlank
import tv.vhx.api.models.item.verticalThumbnailOrBlank
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.Device
import tv.vhx.util.imaging.loadImage

class ExtraFileViewHolder(
    view: View,
    private val thumbnailType: ThumbnailType = ThumbnailType.DEFAULT,
    itemWidth: Int? = null
) : ClearableItemViewHolder(view) {

    /**
     * Not forced non-null, since the tablet resize only runs when this view exists and is a
     * MaterialCardView.
     */
    private val thumbnailContainer = view.findViewById<View>(R.id.thumbnailContainer)
    private val thumbnail = view.findViewById<ImageView>(R.id.thumbnail)!!
    private val extension = view.findViewById<TextView>(R.id.extension)!!
    private val lockOverlay = view.findViewById<ImageView>(R.id.lock_overlay)!!
    private val itemTitle = view.findViewById<TextView>(R.id.item_title)!!
    private val itemSubtitle = view.findViewById<TextView>(R.id.item_subtitle)!!

    var onItemSelected: (Int) -> Unit = { }

    init {
        if (Device.type == Device.Type.TABLET) {
            (thumbnailContainer as? MaterialCardView)?.apply {
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.tablet_row_thumbnail_width)
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.tablet_row_thumbnail_height)
            }
        }

        itemView.setOnClickListener { onItemSelected(bindingAdapterPosition) }
    }

    fun bind(itemContext: ItemContext<ExtraFile>) {
        val item = itemContext.item

        // The list thumbnail decides the case even for VERTICAL or SQUARE, so a file with a
        // vertical thumbnail but no list one still shows its extension.
        if (item.listThumbnailOrBlank.isBlank()) {
            // For example, format "pdf" shows ".pdf".
            extension.text = "." + item.format
            // Invisible rather than gone, so the thumbnail keeps its space in the layout.
            thumbnail.isInvisible = true
            extension.isVisible = true
        } else {
            val url = when (thumbnailType) {
                ThumbnailType.VERTICAL -> item.verticalThumbnailOrBlank
                ThumbnailType.SQUARE -> item.squareThumbnailOrBlank
                else -> item.listThumbnailOrBlank
            }
            thumbnail?.loadImage(url)
            thumbnail.isVisible = true
            extension.isInvisible = true
        }

        lockOverlay.isVisible = itemContext.isLocked
        itemTitle.text = item.title
        itemSubtitle.text = item.description
    }

    override fun clear() {
        extension.text = ""
        extension.isInvisible = true
        thumbnail.isInvisible = true
        itemTitle.text = ""
        itemSubtitle.text = ""
        onItemSelected = { }
    }
}
