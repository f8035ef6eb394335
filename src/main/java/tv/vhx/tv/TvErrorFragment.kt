/*
 * Shows a full-screen error with a retry button and a retry icon that spins while a retry is in
 * progress. Clicking the button starts the spin and invokes retryAction. The animation callbacks
 * hide the button and park focus on the root view until the spin ends. The public setters store
 * their settings in fields so that onViewCreated can reapply them, and they also change the views
 * at once when the views already exist. stopLoading is what lets the spin end.
 */
package tv.vhx.tv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import tv.vhx.R
import tv.vhx.util.Branded
import tv.vhx.util.ui.theme.ThemeManager

class TvErrorFragment : Fragment(), Animation.AnimationListener {

    companion object {
        /**
         * The retry action defaults to a no-op and lives only in this instance field, since the
         * fragment is built with no arguments.
         */
        fun newInstance(retryAction: () -> Unit = {}) =
            TvErrorFragment().apply {
                this.retryAction = retryAction
            }
    }

    private var retryIcon: ImageView? = null
    private var title: TextView? = null
    private var retryButton: Button? = null
    private var container: ConstraintLayout? = null
    var retryAction: () -> Unit = { }
    /**
     * Applied to the root background's alpha in onViewCreated; 255 is fully opaque and 0 is
     * transparent.
     */
    private var backgroundAlpha: Int = 255
    @ColorRes
    private var backgroundColor: Int = 0
    private var useWhiteIconAndText: Boolean = false
    private var preventFocusEscape: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(
            R.layout.fragment_tv_error,
            container,
            false
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        retryIcon = view.findViewById(R.id.retryIcon)
        title = view.findViewById(R.id.title)
        retryButton = view.findViewById(R.id.retryButton)
        container = view.findViewById(R.id.container)

        // The icon keeps spinning until stopLoading lets the animation end; the retry action is
        // invoked right after the spin is started.
        retryButton?.setOnClickListener {
            retryIcon?.startAnimation(animation)
            retryAction.invoke()
        }

        val accentColor = ContextCompat.getColor(view.context, Branded.focusColor)

        retryButton?.setTextColor(ThemeManager.getTextColor(accentColor))

        if (backgroundColor > 0) {
            view.setBackgroundColor(ContextCompat.getColor(view.context, backgroundColor))
        } else {
            view.setBackgroundColor(ThemeManager.getAttributeColor(view.context, R.attr.appBackground))
        }
        view.background.alpha = backgroundAlpha

        // Setters called before the view exists only set flags, and these checks replay those
        // flags once the views are found.
        if (preventFocusEscape) {
            preventFocusEscape()
        }

        if (useWhiteIconAndText) {
            retryIcon?.setImageResource(R.drawable.icon_retry_white)
            title?.setTextColor(ContextCompat.getColor(title!!.context, R.color.white))
        }

        retryButton?.requestFocus()
    }

    /**
     * Loaded on first use, which is the first retry click, and it reports to this fragment's
     * AnimationListener callbacks.
     */
    private val animation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.rotate_indefinitely).also {
            it.setAnimationListener(this)
        }
    }

    override fun onAnimationStart(animation: Animation?) {
        // While the retry button is invisible it cannot hold focus, so the root view takes focus
        // for the length of the spin.
        view?.isFocusable = true
        view?.requestFocus()
        retryButton?.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation?) { }

    /**
     * Undoes onAnimationStart: the button reappears and takes focus back from the root view.
     */
    override fun onAnimationEnd(animation: Animation?) {
        retryButton?.visibility = View.VISIBLE
        view?.isFocusable = false
        retryButton?.requestFocus()
    }

    /**
     * Pointing the next-focus id for every direction back at the view itself keeps D-pad
     * navigation from leaving it.
     */
    private fun preventFocusEscapeFromView(view: View) {
        with(view) {
            nextFocusRightId = id
            nextFocusLeftId = id
            nextFocusDownId = id
            nextFocusUpId = id
            nextFocusForwardId = id
        }
    }

    fun stopLoading() {
        // Capping the repeat count of the running animation lets the spin end, which fires
        // onAnimationEnd and restores the button; if no animation is running on the icon, nothing
        // happens.
        retryIcon?.animation?.repeatCount = 1
    }

    fun setBackgroundAlpha(alpha: Int) {
        backgroundAlpha = alpha
        container?.background?.alpha = alpha
    }

    fun setBackgroundColor(@ColorRes backgroundColor: Int) {
        this.backgroundColor = backgroundColor
        container?.let { it.setBackgroundColor(ContextCompat.getColor(it.context, backgroundColor)) }
    }

    fun useWhiteIconAndText() {
        useWhiteIconAndText = true
        retryIcon?.setImageResource(R.drawable.icon_retry_white)
        title?.setTextColor(ContextCompat.getColor(title!!.context, R.color.white))
    }

    fun preventFocusEscape() {
        // The flag makes onViewCreated repeat this call if the view does not exist yet; otherwise
        // the rule is applied at once to both the root view and the retry button.
        preventFocusEscape = true
        view?.let { preventFocusEscapeFromView(it) }
        retryButton?.let { preventFocusEscapeFromView(it) }
    }
}
