/*
 * Creates and binds leanback card views for items, placeholders, empty-list cards, view-all cards
 * and product options. Presenters are shared: getInstance returns one cached presenter per
 * distinct Config, and Config compares by value because it is a data class. The thumbnail type in
 * the config decides whether onCreateViewHolder resizes the card's thumbnail to a non-default
 * aspect ratio. Binding then picks the card view's bind method by the item's runtime type.
 */
package tv.vhx.tv.presenter

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.leanback.widget.Presenter
import android.view.View
import android.view.ViewGroup

import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.tv.itemsgrid.ItemsPagingSourceFactory
import tv.vhx.tv.view.ListItemCardView
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.product.PurchaseDialogSection

import kotlin.math.roundToInt

class CardPresenter private constructor(val config: Config) : Presenter() {

    data class Config(
        val showParent: Boolean = false,
        val fromBrowse: Boolean = false,
        val thumbnailType: ThumbnailType = ThumbnailType.DEFAULT,
    )

    companion object {

        val defaultCardWidth = VHXApplication.res.getDimensionPixelSize(R.dimen.tv_card_width)

        /**
         * Entries are keyed by Config's value equality and are never removed here, so each
         * distinct configuration keeps its presenter.
         */
        private val presenterMap = hashMapOf<Config, CardPresenter>()

        private val defaultConfig = Config()

        fun getInstance(config: Config = defaultConfig): CardPresenter {
            return presenterMap.getOrPut(config) {
                CardPresenter(config)
            }
        }
    }

    sealed class CardItem {
        object Placeholder : CardItem()

        data class Item(val itemContext: ItemContext<com.vimeo.player.ott.models.Item>) : CardItem()
        object EmptyItem: CardItem()

        sealed class ViewAll: CardItem() {
            data class Parent(val item: com.vimeo.player.ott.models.Item) : ViewAll()
            data class Search(val contentType: ItemsPagingSourceFactory.ContentType.Search) :
                ViewAll()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val cardView: View = ListItemCardView.newInstance(context).apply {
            thumbnailType = config.thumbnailType
            if (thumbnailType != ThumbnailType.DEFAULT) {
                // Browse cards keep the default width. Elsewhere the width is scaled, so a 200 px
                // default with a 1.5 modifier becomes 300 px.
                val finalCardWidth: Int = if (config.fromBrowse) {
                    defaultCardWidth
                } else {
                    (defaultCardWidth * thumbnailType.cardWidthModifier).roundToInt()
                }

                thumbnailView.apply {
                    layoutParams.width = finalCardWidth
                    // Height is width divided by the aspect ratio, so a 300 px width with a ratio
                    // of 1.5 gives a height of 200 px.
                    layoutParams.height = (finalCardWidth / thumbnailType.aspectRatio).roundToInt()

                    // Copies the thumbnail layout's constraints, sets the image's ratio from the
                    // thumbnail type and applies them back, so the image keeps that ratio inside
                    // the resized container.
                    ConstraintSet().apply {
                        clone(thumbnailView as ConstraintLayout)
                        setDimensionRatio(
                            thumbnailImageView.id,
                            thumbnailType.aspectRatio.toString()
                        )
                        applyTo(thumbnailView as ConstraintLayout)
                    }
                }
            }
        }

        return ViewHolder(cardView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val cardView = viewHolder.view as ListItemCardView

        cardView.clear()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, cardItem: Any?) {
        // Views that are not a ListItemCardView are left untouched. Unknown item types, including
        // null, clear the card.
        val cardView = viewHolder.view as? ListItemCardView ?: return

        when (cardItem) {
            is CardItem.ViewAll -> cardView.bindViewAll()
            is CardItem.Placeholder -> cardView.clear()
            is CardItem.Item -> cardView.bind(cardItem.itemContext)
            is CardItem.EmptyItem -> cardView.bindEmptyMyList()
            is PurchaseDialogSection.ProductOption -> cardView.bind(cardItem.productAccessInfo)
            else -> cardView.clear()
        }
    }
}
