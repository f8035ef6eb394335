/*
 * Presents horizontal item rows with shadows and select dimming turned off, the shared header
 * presenter, and an optional item alignment offset. Binding a CollectionItemsListRow passes it the
 * lifecycle scope of the hosting context when that context is a LifecycleOwner. Unbinding calls
 * the row's unbind before the base cleanup. A partial bind with a payload either rebinds only the
 * header or copies the incoming row's items into the adapter already shown. Any other bind falls
 * back to a full bind.
 */
package tv.vhx.tv.presenter

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ItemAlignmentFacet
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import tv.vhx.tv.adapter.ItemsRowAdapter
import tv.vhx.tv.row.CollectionItemsListRow

open class ItemsRowPresenter(focusFactor: Int = FocusHighlight.ZOOM_FACTOR_XSMALL, itemAlignmentOffsetPercent: Float? = null) : ListRowPresenter(focusFactor) {

    companion object {
        private const val EXTRA_CARDS = 5
        private const val MAX_VISIBLE_CARDS_ON_ROW = 5
        private const val MAX_VISIBLE_ROWS = 3
        private const val DEFAULT_RECYCLED_POOL_SIZE = 35

        /**
         * These payload strings are checked in onBindViewHolder. A header-title payload wins when
         * both payloads are present.
         */
        const val CHANGE_HEADER_TITLE = "UpdateRowTitle"
        const val CHANGE_LIST_ITEMS = "ContentChange"

        /**
         * The shared instance uses the default zoom factor and has no alignment facet.
         */
        private val defaultInstance = ItemsRowPresenter()

        fun getInstance() = defaultInstance
    }

    init {
        shadowEnabled = false
        selectEffectEnabled = false
        headerPresenter = ItemsRowHeaderPresenter
        itemAlignmentOffsetPercent?.let {
            setupItemAlignment(it)
        }
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder?, item: Any?) {
        super.onBindRowViewHolder(holder, item)
        (item as? CollectionItemsListRow)?.onBind((holder?.view?.context as? LifecycleOwner)?.lifecycleScope)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?, payloads: MutableList<Any>?) {
        if (payloads?.contains(CHANGE_HEADER_TITLE) == true) {
            getRowViewHolder(viewHolder)?.run {
                headerPresenter.onBindViewHolder(headerViewHolder, item)
            }
        } else if (payloads?.contains(CHANGE_LIST_ITEMS) == true) {
            // The items come from the incoming row's ArrayObjectAdapter. They are then pushed into
            // the adapter of the row the view holder already holds, which may be a different row
            // object. A missing or empty list falls back to a full bind.
            val currentList = ((item as? ListRow)?.adapter as? ArrayObjectAdapter)?.unmodifiableList<Any>()
            if (!currentList.isNullOrEmpty()) {
                // Push the new items into the row's existing adapter instead of rebinding the row
                when(val adapter = (getRowViewHolder(viewHolder).row as? ListRow)?.adapter) {
                    is ItemsRowAdapter -> adapter.setItems(currentList)
                    is ArrayObjectAdapter -> adapter.setItems(currentList, null)
                    else -> super.onBindViewHolder(viewHolder, item, payloads)
                }
            } else {
                super.onBindViewHolder(viewHolder, item, payloads)
            }
        } else {
            super.onBindViewHolder(viewHolder, item, payloads)
        }
    }

    /**
     * Declared final, so subclasses cannot change this order: the row's unbind runs before the
     * base unbind.
     */
    final override fun onUnbindRowViewHolder(holder: RowPresenter.ViewHolder?) {
        (holder?.row as? CollectionItemsListRow)?.unbind()
        super.onUnbindRowViewHolder(holder)
    }

    /**
     * Registers one ItemAlignmentFacet holding a single definition with the given offset percent.
     * The row view reads this facet when it aligns its items.
     */
    private fun setupItemAlignment(percent: Float) {
        val alignmentDef = ItemAlignmentFacet.ItemAlignmentDef().apply {
            itemAlignmentOffsetPercent = percent
        }
        val alignmentFacet = ItemAlignmentFacet().apply {
            alignmentDefs = arrayOf(alignmentDef)
        }
        setFacet(ItemAlignmentFacet::class.java, alignmentFacet)
    }

    /**
     * Card presenters get a pool of 35 recycled views. Every other presenter keeps the base size.
     */
    override fun getRecycledPoolSize(presenter: Presenter?): Int =
        if(presenter is CardPresenter) DEFAULT_RECYCLED_POOL_SIZE else super.getRecycledPoolSize(presenter)
}
