/*
 * Feeds a RecyclerView exactly one empty-state row. The row shows the offline icon and the offline
 * message. Its holder's button callbacks are routed to the two lambdas given to the constructor.
 */
package tv.vhx.lists

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.extension.inflate

/**
 * The single empty-state row of the offline list. Its sign-in button runs emptyListActionBlock,
 * its browse button browseTabSelectAction.
 */
class EmptyListAdapter(
    private val emptyListActionBlock: () -> Unit,
    private val browseTabSelectAction: () -> Unit
) : RecyclerView.Adapter<EmptyListViewHolder>() {

    /**
     * One listener, built with the adapter and shared by every holder it creates.
     */
    private val actionListener = object : EmptyListViewHolder.ActionListener {
        override fun onSignInClicked() = emptyListActionBlock()
        override fun onStartBrowsingClicked() = browseTabSelectAction()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyListViewHolder =
        EmptyListViewHolder(parent.inflate(R.layout.empty_list_layout), actionListener)

    override fun onBindViewHolder(holder: EmptyListViewHolder, position: Int) {
        holder.bind(R.drawable.ic_offline, R.string.library_offline_empty_state_message_text)
    }

    /**
     * The layout resource id doubles as the view type.
     */
    override fun getItemViewType(position: Int): Int = R.layout.empty_list_layout

    override fun getItemCount(): Int = 1
}
