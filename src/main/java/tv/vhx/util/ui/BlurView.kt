/*
 * Blurs the view group set as blurSource and lays an overlay color over it. The constructor reads
 * radius, overlay color and the auto-setup flag from XML attributes, falling back to resource
 * defaults. On attach, auto-setup makes the parent the source, and each new source reruns
 * setupBlur with the stored values.
 */
package tv.vhx.util.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import eightbitlab.com.blurview.RenderScriptBlur
import tv.vhx.R
import tv.vhx.util.blur.CustomBlurViewImp

class BlurView : CustomBlurViewImp {

    /**
     * Setting the same group again does nothing, and null is stored without any setup call.
     */
    var blurSource: ViewGroup? = null
        set(value) {
            if (field != value) {
                field = value
                setupBlur()
            }
        }

    private var blurRadius: Float = 0f
    private var overlayColor: Int = 0
    private var autoSetupWithParent: Boolean = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val defaultBlurRadius = resources.getDimension(R.dimen.default_blur_radius)
        val defaultOverlayColor = ContextCompat.getColor(context, R.color.black_60)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BlurView, 0, 0)

            blurRadius = typedArray.getDimension(R.styleable.BlurView_blurRadius, defaultBlurRadius)
            overlayColor =
                typedArray.getColor(R.styleable.BlurView_blurOverlayColor, defaultOverlayColor)
            autoSetupWithParent =
                typedArray.getBoolean(R.styleable.BlurView_autoSetupWithParent, true)

            typedArray.recycle()
        } else {
            blurRadius = defaultBlurRadius
            overlayColor = defaultOverlayColor
            autoSetupWithParent = true
        }
    }

    private fun setupBlur() {
        // Skipped in the layout editor preview, where isInEditMode is true, and whenever no source
        // is set.
        blurSource?.takeIf { !isInEditMode }?.let { source ->
            setupWith(source)
                .blurAlgorithm(RenderScriptBlur(context))
                .blurRadius(blurRadius)
                .setOverlayColor(overlayColor)
                .setHasFixedTransformationMatrix(true)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on each attach, so reattaching under a new parent switches the source, while the
        // setter's equality check skips setup when the parent is the same.
        if (autoSetupWithParent) {
            blurSource = parent as? ViewGroup
        }
    }
}
