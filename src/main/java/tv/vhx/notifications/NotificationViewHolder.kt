/*
 * Holds the card's views, looked up as nullable so that a layout lacking one simply skips it. Each
 * button tap becomes an Action passed to whatever onAction is set at that moment;
 * NotificationSession sets it on start and clears it on finish. Setting a button title both shows
 * and hides its button, and the separator between the two answer buttons shows only while both
 * titles are set.
 */
package tv.vhx.notifications

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R

/**
 * The notification card of the browse list (layout notification_view_holder): a title, up to two
 * answer buttons and a dismiss button. A button whose title is null is hidden.
 */
class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    enum class Action { POSITIVE, NEGATIVE, DISMISS }

    /**
     * Read at tap time, so the click listeners set once in init follow whichever handler is
     * current; while null, taps do nothing.
     */
    var onAction: ((Action) -> Unit)? = null

    private val titleView: TextView? = view.findViewById(R.id.notification_title_textview)
    private val positiveButton: TextView? = view.findViewById(R.id.notification_positive_button)
    private val negativeButton: TextView? = view.findViewById(R.id.notification_negative_button)
    private val buttonsSeparator: View? = view.findViewById(R.id.notification_buttons_separator)
    private val dismissButton: View? = view.findViewById(R.id.notification_dismiss_button)

    init {
        positiveButton?.setOnClickListener { onAction?.invoke(Action.POSITIVE) }
        negativeButton?.setOnClickListener { onAction?.invoke(Action.NEGATIVE) }
        dismissButton?.setOnClickListener { onAction?.invoke(Action.DISMISS) }
    }

    /**
     * Not backed by a field: reads and writes the text view directly, and reads null when the view
     * is absent.
     */
    var title: String?
        get() = titleView?.text?.toString()
        set(value) {
            titleView?.text = value
        }

    /**
     * Kept in a field as well as shown, because updateSeparator reads these fields rather than the
     * views.
     */
    var positiveButtonTitle: String? = null
        set(value) {
            field = value
            positiveButton.showText(value)
            updateSeparator()
        }

    var negativeButtonTitle: String? = null
        set(value) {
            field = value
            negativeButton.showText(value)
            updateSeparator()
        }

    private fun TextView?.showText(text: String?) {
        // With the view absent there is nothing to update, but the field still changes.
        this ?: return
        this.text = text
        visibility = if (text == null) View.GONE else View.VISIBLE
    }

    private fun updateSeparator() {
        buttonsSeparator?.visibility =
            if (positiveButtonTitle != null && negativeButtonTitle != null) View.VISIBLE else View.GONE
    }
}
