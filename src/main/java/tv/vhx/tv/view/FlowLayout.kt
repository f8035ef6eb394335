package tv.vhx.tv.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

/**
 * Lays its children out left to right and wraps them onto new lines (the metadata chips). The
 * line and item spacing are read from the `itemSpacing` and `lineSpacing` attributes.
 */
@SuppressLint("RestrictedApi")
class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.google.android.material.internal.FlowLayout(context, attrs, defStyleAttr)
