// Stand-in for the maker's floating tab layout library (com.vimeo.android.floatingtablayout), written from this app's callers only.
package com.vimeo.android.floatingtablayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * A row of icon tabs floating over content. Each [FloatingTab] shows its icon; tapping one selects
 * it and tells the listener.
 */
class FloatingTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var tabs: List<FloatingTab> = emptyList()
    private var onTabSelected: ((FloatingTab) -> Unit)? = null

    /** The id of the selected tab, or null when there are no tabs. */
    var selectedTabId: Int? = null
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setTabs(newTabs: List<FloatingTab>) {
        tabs = newTabs
        removeAllViews()
        newTabs.forEach { tab ->
            addView(ImageView(context).apply {
                setImageResource(tab.iconResId)
                contentDescription = tab.id.toString()
                setOnClickListener { selectTab(tab.id) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        if (newTabs.none { it.id == selectedTabId }) {
            selectedTabId = newTabs.firstOrNull()?.id
        }
        refreshSelection()
    }

    fun setOnTabSelectedListener(listener: ((FloatingTab) -> Unit)?) {
        onTabSelected = listener
    }

    fun selectTab(id: Int) {
        val tab = tabs.firstOrNull { it.id == id } ?: return
        selectedTabId = id
        refreshSelection()
        onTabSelected?.invoke(tab)
    }

    private fun refreshSelection() {
        tabs.forEachIndexed { index, tab -> getChildAt(index)?.isSelected = tab.id == selectedTabId }
    }
}
