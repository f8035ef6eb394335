package tv.vhx.tv.home

import androidx.leanback.widget.DividerRow

/**
 * The space above Settings in the sidebar. A divider row cannot be selected.
 */
class SettingsDividerRow : DividerRow()
