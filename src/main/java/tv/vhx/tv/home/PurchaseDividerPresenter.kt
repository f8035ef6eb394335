package tv.vhx.tv.home

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.vhx.R
import tv.vhx.extension.inflate

/**
 * Renders [PurchaseDividerRow] as an empty space of the divider layout's own height.
 */
class PurchaseDividerPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.tv_header_space_divider))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Dividers sit in the headers list but must not react to clicks.
        viewHolder?.view?.isClickable = false
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {}
}
