/*
 * Binds an empty-state row: it sets an icon and a message, and hides the sign-in button while the
 * user is signed in. The button clicks are wired once, when the holder is created, to the
 * ActionListener. bind is called for each display.
 */
package tv.vhx.lists

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.VHXApplication

/**
 * The empty state of a list: an icon, a message, a sign-in button while signed out and a button
 * to go browsing.
 */
class EmptyListViewHolder(view: View, private val listener: ActionListener) : RecyclerView.ViewHolder(view) {

    /**
     * Both methods default to doing nothing, so an implementer overrides only the clicks it
     * handles.
     */
    interface ActionListener {
        fun onSignInClicked() { }
        fun onStartBrowsingClicked() { }
    }

    /**
     * Each view may be null, so a layout that lacks one of these ids still binds; the calls on it
     * are skipped.
     */
    private val icon: ImageView? = view.findViewById(R.id.empty_icon)
    private val message: TextView? = view.findViewById(R.id.subscription_message)
    private val signInButton: View? = view.findViewById(R.id.sign_in_no_items_button)
    private val browseButton: View? = view.findViewById(R.id.start_exploring_button)

    init {
        signInButton?.setOnClickListener { listener.onSignInClicked() }
        browseButton?.setOnClickListener { listener.onStartBrowsingClicked() }
    }

    fun bind(@DrawableRes iconResId: Int, @StringRes messageResId: Int) {
        icon?.setImageResource(iconResId)
        message?.setText(messageResId)
        // Login state is read on every bind, so a rebind after sign-in hides the button.
        signInButton?.visibility = if (VHXApplication.preferences.isLoggedIn) View.GONE else View.VISIBLE
    }
}
