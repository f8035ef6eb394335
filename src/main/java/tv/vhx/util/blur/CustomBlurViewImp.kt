package tv.vhx.util.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import eightbitlab.com.blurview.BlurAlgorithm
import kotlin.math.ceil

/**
 * A FrameLayout whose background is a blurred copy of what a root view draws behind it, tinted by
 * an overlay colour. setupWith(root) starts blurring that root and returns the settings:
 * blurAlgorithm, blurRadius, setOverlayColor, setHasFixedTransformationMatrix. The root is drawn
 * at 1/SCALE_FACTOR of the view's size into a bitmap before each frame, blurred, and drawn scaled
 * back up.
 */
open class CustomBlurViewImp(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var blurController: BlurController? = null

    init {
        setWillNotDraw(false)
    }

    fun setupWith(rootView: ViewGroup): BlurController {
        blurController?.destroy()
        return BlurController(this, rootView).also {
            blurController = it
            if (isAttachedToWindow) it.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        blurController?.start()
    }

    override fun onDetachedFromWindow() {
        blurController?.stop()
        super.onDetachedFromWindow()
    }

    override fun draw(canvas: Canvas) {
        val controller = blurController
        // While the root is being captured, this view draws nothing, so it is not in its own blur.
        if (controller?.isCapturing == true) return
        controller?.drawBlur(canvas)
        super.draw(canvas)
    }

    /**
     * The blur of one root view.
     */
    class BlurController internal constructor(private val blurView: View, private val rootView: ViewGroup) {

        private var algorithm: BlurAlgorithm? = null
        private var radius = DEFAULT_RADIUS
        private var overlayColor = 0
        private var fixedTransformationMatrix = false

        private var bitmap: Bitmap? = null
        private var blurred: Bitmap? = null
        private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        private val rootLocation = IntArray(2)
        private val blurViewLocation = IntArray(2)

        internal var isCapturing = false
            private set

        private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
            if (blurView.isShown) update()
            true
        }

        fun blurAlgorithm(algorithm: BlurAlgorithm): BlurController = apply { this.algorithm = algorithm }

        fun blurRadius(radius: Float): BlurController = apply { this.radius = radius }

        fun setOverlayColor(color: Int): BlurController = apply {
            overlayColor = color
            blurView.invalidate()
        }

        /**
         * With a fixed matrix the root's own scroll and scale are ignored while capturing.
         */
        fun setHasFixedTransformationMatrix(fixed: Boolean): BlurController = apply { fixedTransformationMatrix = fixed }

        internal fun start() {
            rootView.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }

        internal fun stop() {
            rootView.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }

        internal fun destroy() {
            stop()
            algorithm?.destroy()
            bitmap?.recycle()
            bitmap = null
            blurred = null
        }

        private fun update() {
            val width = blurView.width
            val height = blurView.height
            if (width == 0 || height == 0) return
            val scaledWidth = ceil(width / SCALE_FACTOR).toInt().coerceAtLeast(1)
            val scaledHeight = ceil(height / SCALE_FACTOR).toInt().coerceAtLeast(1)
            val target = bitmap?.takeIf { it.width == scaledWidth && it.height == scaledHeight }
                ?: Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888).also { bitmap = it }

            target.eraseColor(0)
            val canvas = Canvas(target)
            rootView.getLocationOnScreen(rootLocation)
            blurView.getLocationOnScreen(blurViewLocation)
            canvas.scale(1f / SCALE_FACTOR, 1f / SCALE_FACTOR)
            canvas.translate(
                (rootLocation[0] - blurViewLocation[0]).toFloat(),
                (rootLocation[1] - blurViewLocation[1]).toFloat()
            )
            if (!fixedTransformationMatrix) {
                canvas.translate(-rootView.scrollX.toFloat(), -rootView.scrollY.toFloat())
            }
            isCapturing = true
            try {
                rootView.draw(canvas)
            } finally {
                isCapturing = false
            }
            val result = algorithm?.blur(target, radius) ?: target
            // Redrawn only when the blur changed, so a still screen does not redraw on every frame.
            if (blurred?.sameAs(result) != true) {
                blurred = result.copy(Bitmap.Config.ARGB_8888, false)
                blurView.invalidate()
            }
        }

        internal fun drawBlur(canvas: Canvas) {
            blurred?.let { source ->
                canvas.save()
                canvas.scale(blurView.width.toFloat() / source.width, blurView.height.toFloat() / source.height)
                canvas.drawBitmap(source, 0f, 0f, paint)
                canvas.restore()
            }
            if (overlayColor != 0) canvas.drawColor(overlayColor)
        }

        private companion object {
            const val SCALE_FACTOR = 8f
            const val DEFAULT_RADIUS = 16f
        }
    }
}
