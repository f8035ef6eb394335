/*
 * Styles Leanback row headers for item rows. Every created header takes its text color from the
 * theme's primary text color attribute, which is looked up once and then shared by all headers. A
 * header is shown only when the bound row is a ListRow with a header item. Selection level changes
 * are ignored, so the color stays fixed.
 */
package tv.vhx.tv.presenter

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.leanback.R
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowHeaderView
import tv.vhx.util.ui.theme.ThemeManager

object ItemsRowHeaderPresenter : RowHeaderPresenter() {
    /**
     * Set on the first getTitleColor call and reused from then on, so a later theme change does
     * not reach this singleton.
     */
    private var titleColor: ColorStateList? = null

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        val holder = super.onCreateViewHolder(parent)
        holder.view.findViewById<RowHeaderView?>(R.id.row_header)?.apply {
            parent?.context?.let {
                setTextColor(getTitleColor(it))
            }
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        viewHolder?.view?.apply {
            // Items that are not ListRow, or that lack a header item, get GONE, so the header
            // takes no space at all.
            visibility =
                if ((item as? ListRow)?.headerItem != null) View.VISIBLE else View.GONE
        }
        super.onBindViewHolder(viewHolder, item)
    }

    override fun onSelectLevelChanged(holder: RowHeaderPresenter.ViewHolder?) {
        // Keeps the header text color unchanged when the row is selected.
    }

    private fun getTitleColor(context: Context): ColorStateList {
        return titleColor
            ?: ColorStateList.valueOf(ThemeManager.getAttributeColor(context, tv.vhx.R.attr.primaryTextColor))
                .also { titleColor = it }
    }
}
