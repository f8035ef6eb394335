/*
 * Tells Leanback's list diffing when two card entries are the same slot and when the slot must be
 * rebound. Items and ViewAll.Parent cards delegate both checks to ItemsDiffCallback using their
 * wrapped items. The other card kinds are matched by kind, and cards of different kinds never
 * match.
 */
package tv.vhx.tv.adapter

import androidx.leanback.widget.DiffCallback

import tv.vhx.tv.itemsgrid.ItemsPagingSourceFactory.ContentType
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.util.diff.ItemsDiffCallback

object CardItemDiffCallback : DiffCallback<CardPresenter.CardItem>() {

    override fun areItemsTheSame(
        oldItem: CardPresenter.CardItem,
        newItem: CardPresenter.CardItem
    ) = when {
        oldItem is CardPresenter.CardItem.Item && newItem is CardPresenter.CardItem.Item ->
            ItemsDiffCallback.areItemsTheSame(oldItem.itemContext.item, newItem.itemContext.item)
        oldItem is CardPresenter.CardItem.ViewAll.Parent && newItem is CardPresenter.CardItem.ViewAll.Parent ->
            ItemsDiffCallback.areItemsTheSame(oldItem.item, newItem.item)
        // Search "view all" cards match when both are for the same content type, Videos or
        // Collections; the query is compared only in areContentsTheSame, so a new query rebinds
        // the existing card instead of replacing it.
        oldItem is CardPresenter.CardItem.ViewAll.Search && newItem is CardPresenter.CardItem.ViewAll.Search ->
            ((oldItem.contentType is ContentType.Search.Videos && newItem.contentType is ContentType.Search.Videos) ||
            (oldItem.contentType is ContentType.Search.Collections && newItem.contentType is ContentType.Search.Collections))
        (oldItem is CardPresenter.CardItem.Placeholder && newItem is CardPresenter.CardItem.Placeholder) ||
                (oldItem is CardPresenter.CardItem.EmptyItem && newItem is CardPresenter.CardItem.EmptyItem) ->
            true
        else -> false
    }

    override fun areContentsTheSame(
        oldItem: CardPresenter.CardItem,
        newItem: CardPresenter.CardItem
    ): Boolean {
        return when {
            oldItem is CardPresenter.CardItem.Item && newItem is CardPresenter.CardItem.Item ->
                ItemsDiffCallback.areContentsTheSame(oldItem.itemContext.item, newItem.itemContext.item)
            oldItem is CardPresenter.CardItem.ViewAll.Parent && newItem is CardPresenter.CardItem.ViewAll.Parent ->
                ItemsDiffCallback.areContentsTheSame(oldItem.item, newItem.item)
            oldItem is CardPresenter.CardItem.ViewAll.Search && newItem is CardPresenter.CardItem.ViewAll.Search ->
                oldItem.contentType.query == newItem.contentType.query
            // EmptyItem pairs are not listed here, so they fall to false and are rebound even
            // though areItemsTheSame matched them.
            oldItem is CardPresenter.CardItem.Placeholder && newItem is CardPresenter.CardItem.Placeholder ->
                true
            else -> false
        }
    }
}
