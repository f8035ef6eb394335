/*
 * Draws the season headers beside a series' rows, and sizes and fades each header by whether it is
 * the selected season. The presenter keeps the selected season id across binds. Each view holder
 * keeps its own series and season ids. Focus changes are handled on a later main-thread pass: the
 * holder reads whether the header list and its own view hold focus, then updates the selection
 * indicator, alpha and text size.
 */
package tv.vhx.tv.details.series.presenter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.R
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.vhx.api.models.collection.Collection
import tv.vhx.databinding.FragmentSeasonsBrowseHeaderBinding
import tv.vhx.tv.details.series.row.SeasonsBrowseHeaderRow

class SeasonRowHeaderPresenter: RowHeaderPresenter() {

    /**
     * Zero means no season chosen yet, so the first season bound with a nonzero id becomes
     * selected. It is never reset here, so the first season stays selected for this presenter's
     * lifetime.
     */
    private var selectedSeasonId: Long = 0

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val binding = FragmentSeasonsBrowseHeaderBinding.inflate(LayoutInflater.from(parent.context))
        return SeasonHeaderViewHolder(binding)
    }

    override fun onBindViewHolder(vh: Presenter.ViewHolder?, item: Any?) {
        super.onBindViewHolder(vh, item)

        val row = item as? SeasonsBrowseHeaderRow
        val seriesId = row?.itemContext?.parent?.id ?: 0L
        // Items that are not a season row, or whose item is not a Collection, are left with only
        // the base binding.
        val season = row?.itemContext?.item as? Collection ?: return

        // For example, binding seasons 11 then 12 stores 11, so season 11 is drawn selected at
        // 15sp and season 12 at 14sp with the faded alpha.
        if (selectedSeasonId == 0L) {
            selectedSeasonId = season.id
        }
        if (vh is SeasonHeaderViewHolder) {
            vh.init(seriesId, season, selectedSeasonId == season.id)
        }
    }

    /**
     * The check is posted to the main thread so it runs after the current focus change has
     * settled. The header list is taken as the grandparent of the header view; if that is missing,
     * nothing is updated.
     */
    override fun onSelectLevelChanged(holder: ViewHolder) {
        AndroidSchedulers.mainThread().scheduleDirect {
            if (holder is SeasonHeaderViewHolder) {
                val headerList = holder.view.parent?.parent as? View ?: return@scheduleDirect
                if (headerList.hasFocus()) {
                    holder.onHeadersListFocused()
                } else {
                    holder.onHeadersListUnfocused()
                }
            }
        }
    }

    class SeasonHeaderViewHolder(val binding: FragmentSeasonsBrowseHeaderBinding) : ViewHolder(binding.root) {

        private var seriesId: Long = 0
        private var seasonId: Long = 0

        /**
         * Reads the leanback unselected-header fraction with base 1, so the result is the plain
         * fraction.
         */
        private val unselectedAlpha: Float get() = view.resources.getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1)

        fun init(seriesId: Long, season: Collection, isSelected: Boolean) {
            this.seriesId = seriesId
            this.seasonId = season.id
            view.alpha = if (isSelected) 1f else unselectedAlpha
            // The indicator stays hidden at bind time and is shown only by onHeadersListFocused.
            binding.selectionIndicator.alpha = 0f
            binding.rowHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isSelected) 15f else 14f)
        }

        /**
         * Called for each header while the list has focus. Only the header holding focus gets full
         * alpha, a visible indicator and 15sp text; the others get the faded alpha and 14sp text.
         */
        fun onHeadersListFocused() {
            val focused = view.hasFocus()
            view.alpha = if (focused) 1f else unselectedAlpha
            binding.selectionIndicator.alpha = if (focused) 1f else 0f
            binding.rowHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (focused) 15f else 14f)

            // The selected state is cleared at once and set again after one second, but only if
            // the indicator is still visible. A header that lost focus in that second stays
            // unselected.
            binding.rowHeader.isSelected = false
            binding.rowHeader.postDelayed({
                if (binding.selectionIndicator.alpha == 1f) {
                    binding.rowHeader.isSelected = true
                }
            }, 1000)
        }

        fun onHeadersListUnfocused() {
            binding.selectionIndicator.alpha = 0f
        }
    }
}
