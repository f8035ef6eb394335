/*
 * The base class measures first. The measured height is then replaced by the width divided by
 * aspectRatio, unless the parent fixes the height exactly.
 */
package tv.vhx.util.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose height follows its measured width through [aspectRatio] (width / height,
 * 16:9 unless changed).
 */
class AspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var aspectRatio: Float = 16f / 9f
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        if (width > 0 && aspectRatio > 0f) {
            val height = (width / aspectRatio).toInt()
            // An EXACTLY height spec wins over the ratio. Otherwise the ratio height is used even
            // when it exceeds an AT_MOST limit. For example, a width of 320 at 16:9 gives 320 /
            // 1.777… = 180.
            setMeasuredDimension(width, View.resolveSize(height, heightMeasureSpec).takeIf {
                View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY
            } ?: height)
        }
    }
}
