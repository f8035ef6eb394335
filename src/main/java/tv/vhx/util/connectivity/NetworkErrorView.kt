/*
 * The overlay inflates its layout into itself. Callers place it with showOnContainer, register a
 * retry callback, and switch startLoading and stopLoading while a retry runs. dismiss resets
 * loading and then detaches the overlay.
 */
package tv.vhx.util.connectivity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout

/**
 * Full-screen "no network" overlay with a retry button. While loading, the retry icon spins and
 * the button ignores taps.
 */
class NetworkErrorView(context: Context) : FrameLayout(context) {

    /**
     * Nullable because findViewById finds nothing when the layout lacks the id. Every use is
     * null-safe.
     */
    private val retryButton: View?
    private val retryIcon: View?
    private var onRetry: (() -> Unit)? = null
    /**
     * The click listener checks this flag in addition to the disabled button, so a tap cannot
     * start a second retry while one runs.
     */
    private var isLoading = false

    init {
        LayoutInflater.from(context).inflate(tv.vhx.R.layout.network_error, this, true)
        id = tv.vhx.R.id.network_overlay
        // Being clickable and focusable, the overlay takes taps and focus itself instead of
        // passing them to the views beneath it.
        isClickable = true
        isFocusable = true
        retryButton = findViewById(tv.vhx.R.id.retryButton)
        retryIcon = findViewById(tv.vhx.R.id.retryIcon)
        retryButton?.setOnClickListener {
            if (!isLoading) onRetry?.invoke()
        }
    }

    /**
     * Adds the overlay on top of the container, filling it.
     */
    fun showOnContainer(container: ViewGroup) {
        (parent as? ViewGroup)?.removeView(this)
        // Removing the view from any earlier parent first avoids the exception addView throws for
        // a view that already has a parent. bringToFront then lifts it above siblings added before
        // it.
        container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bringToFront()
    }

    fun setOnRetryButtonListener(listener: () -> Unit) {
        onRetry = listener
    }

    fun startLoading() {
        isLoading = true
        retryButton?.isEnabled = false
        // Spins a full turn every 800 ms about the icon's own centre, repeating until stopLoading
        // clears the animation.
        retryIcon?.startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 800
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        })
    }

    fun stopLoading() {
        isLoading = false
        retryButton?.isEnabled = true
        retryIcon?.clearAnimation()
    }

    fun dismiss() {
        // Resetting loading first means a later showOnContainer starts with an enabled, still
        // icon.
        stopLoading()
        (parent as? ViewGroup)?.removeView(this)
    }
}
