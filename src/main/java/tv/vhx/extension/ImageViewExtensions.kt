/*
 * Keeps an image top-aligned and horizontally centred by setting an ImageView matrix on each
 * layout change. The scale comes from the measured size against the drawable's intrinsic size, and
 * the matrix is rewritten only when its X scale, read through Matrix.scale, differs. Failures go
 * to analytics.
 */
package tv.vhx.extension

import android.graphics.Matrix
import android.view.View
import android.widget.ImageView
import tv.vhx.api.analytics.AnalyticsClient

fun ImageView.scaleTopCenter() {
    scaleType = ImageView.ScaleType.MATRIX
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            try {
                synchronized(this) {
                    val width = measuredWidth.toFloat()
                    val imageWidth = drawable.intrinsicWidth.toFloat()
                    var scale = width / imageWidth
                    val height = measuredHeight.toFloat()
                    val imageHeight = drawable.intrinsicHeight.toFloat()
                    val imageScale = height / imageHeight
                    // Width fit is used unless the height needs upscaling and the width scale is
                    // no larger. For example, a 1000x600 view with a 500x200 image gives 2 against
                    // 3, so 3 wins and the offset is -250.
                    if (!(imageScale <= 1f) && !(scale > imageScale)) {
                        scale = imageScale
                    }
                    val matrix = imageMatrix
                    if (matrix.scale != scale) {
                        matrix.reset()
                        matrix.postScale(scale, scale)
                        matrix.postTranslate((measuredWidth - scale * drawable.intrinsicWidth) / 2f, 0f)
                        imageMatrix = matrix
                    }
                }
            } catch (e: Exception) {
                AnalyticsClient.logException(e)
            }
        }
    })
}

/**
 * Reads the X scale factor from the matrix's nine values.
 */
val Matrix.scale: Float
    get() {
        val probe = FloatArray(9)
        getValues(probe)
        return probe[Matrix.MSCALE_X]
    }
