/*
 * Fills an episode cell of a season grid from a card item through the view binding that its own
 * ViewHolder subclass holds. Binding anything other than a CardItem.Item clears the cell the same
 * way that unbinding does.
 */
package tv.vhx.tv.details.series.presenter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import tv.vhx.api.models.collection.ThumbnailType
import tv.vhx.api.models.item.descriptionPlainText
import tv.vhx.databinding.TvSeasonItemBinding
import tv.vhx.tv.presenter.CardPresenter

/**
 * An episode in a season's grid (layout tv_season_item): its thumbnail, title and description.
 */
class SeasonItemPresenter : Presenter() {

    class ViewHolder(val binding: TvSeasonItemBinding) : Presenter.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder =
        ViewHolder(TvSeasonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        val binding = (viewHolder as ViewHolder).binding
        val cardItem = item as? CardPresenter.CardItem.Item
        /**
         * Clearing here keeps a recycled cell from still showing the previous episode when it gets
         * an item that is not an episode.
         */
        if (cardItem == null) {
            onUnbindViewHolder(viewHolder)
            return
        }
        binding.title.text = cardItem.itemContext.item.title
        binding.description.text = cardItem.itemContext.item.descriptionPlainText
        /**
         * Hides the description when its plain text is empty, so an episode without one leaves no
         * blank space.
         */
        binding.description.isVisible = binding.description.text.isNotEmpty()
        binding.imageCardView.bind(cardItem.itemContext, ThumbnailType.DEFAULT)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        val binding = (viewHolder as ViewHolder).binding
        binding.title.text = null
        binding.description.text = null
        binding.imageCardView.clear()
    }
}
