/*
 * Draws a non-clickable spacer in the browse headers, with its height taken from the settings
 * divider dimension.
 */
package tv.vhx.tv.home

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.vhx.R
import tv.vhx.extension.inflate

class SettingsDividerPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // The inflated layout's height is overridden, so the divider height comes from the
        // dimension resource rather than the layout file.
        return ViewHolder(parent.inflate(R.layout.tv_header_space_divider).apply {
            layoutParams.height = parent.context.resources.getDimensionPixelSize(R.dimen.tv_settings_row_divider_height)
        })
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Unbinding needs no cleanup because binding only sets the clickable flag.
        viewHolder?.view?.isClickable = false
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {}
}
