/*
 * Shows a title and a one-button action for a player error, chosen from a fixed set of kinds, and
 * reports presses back with the kind shown. setError stores the kind, switches visibility and
 * fills both texts from the enum's resource ids. The click listener set in init reads errorType
 * when clicked, so it reports the latest kind and does nothing while no error is held.
 */
package tv.vhx.video

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import tv.vhx.R

/**
 * The player's error panel (R.layout.video_error_layout): what went wrong, and a button to retry
 * (or, for a cast error, to stop casting).
 */
class VideoErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each kind pairs a title string with an action label. Three kinds share the try-again label,
     * and CAST uses the OK label.
     */
    enum class ErrorType(@StringRes val titleResourceId: Int, @StringRes val actionResourceId: Int) {
        GENERIC(R.string.video_player_playback_generic_message_error, R.string.general_try_again_button),
        NETWORK(R.string.general_no_connection_error, R.string.general_try_again_button),
        TIMEOUT(R.string.general_errors_connection_issue_message_error, R.string.general_try_again_button),
        CAST(R.string.video_player_chromecast_cast_error, R.string.general_ok_button)
    }

    private val titleView: TextView?
    private val actionView: TextView?

    var errorType: ErrorType? = null
        private set

    var onActionPressed: ((ErrorType) -> Unit)? = null

    init {
        inflate(context, R.layout.video_error_layout, this)
        titleView = findViewById(R.id.video_error_title)
        actionView = findViewById(R.id.video_error_action)
        actionView?.setOnClickListener { errorType?.let { onActionPressed?.invoke(it) } }
    }

    /** Shows the error, or hides the panel for null. */
    fun setError(type: ErrorType?) {
        errorType = type
        visibility = if (type == null) GONE else VISIBLE
        // For null the old texts stay in the hidden views until the next non-null call rewrites
        // them.
        type ?: return
        titleView?.setText(type.titleResourceId)
        actionView?.setText(type.actionResourceId)
    }
}
