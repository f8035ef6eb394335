/*
 * Builds the option list for one comment and shows it as rows in a bottom sheet.
 * CommentOption.optionsFor picks the options from two checks: whether the signed-in viewer posted
 * the comment, and whether its author is on the blocked list in preferences. OptionsAdapter binds
 * one row per option and sends a tapped row's option to the dialog. The dialog passes that option
 * to the listener given at construction and then dismisses itself. The adapter is created with the
 * dialog, and onCreate attaches it to the list once the layout is set.
 */
package tv.vhx.comment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.reflect.KFunction
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.models.video.comment.Comment
import tv.vhx.api.models.video.comment.postedByAuthenticatedUser

/**
 * The options of one comment as a bottom sheet (phones): copy; delete for the viewer's own
 * comments; report and block / unblock for the others'. The chosen option goes to the listener
 * ([CommentOptionsListener.optionsListener]) and closes the sheet.
 */
class CommentOptionsBottomSheetDialog(
    context: Context,
    comment: Comment,
    optionsListener: KFunction<Unit>
) : BottomSheetDialog(context, R.style.BottomSheetDialogTheme) {

    /**
     * Each option carries its comment, so a handler that receives only the option still knows
     * which comment it applies to. An icon of 0 means the row has no icon.
     */
    sealed class CommentOption(val comment: Comment, @IdRes val id: Int, @StringRes val label: Int, @DrawableRes val icon: Int) {
        class Copy(comment: Comment) : CommentOption(comment, R.id.options_popup_copy, R.string.item_details_comments_copy_button, 0)
        class Delete(comment: Comment) : CommentOption(comment, R.id.options_popup_delete, R.string.item_details_comments_delete_button, 0)
        class Edit(comment: Comment) : CommentOption(comment, R.id.options_popup_edit, R.string.item_details_comments_post_comment_button, 0)
        class Report(comment: Comment) : CommentOption(comment, R.id.options_popup_report, R.string.item_details_comments_report_button, 0)
        class BlockUser(comment: Comment) : CommentOption(comment, R.id.options_popup_report, R.string.item_details_comments_block_user_button, 0)
        class UnblockUser(comment: Comment) : CommentOption(comment, R.id.options_popup_report, R.string.item_details_comments_unblock_user_button, 0)

        companion object {
            /**
             * The own-comment check comes first, so the viewer's own comment gets Copy and Delete
             * whether or not its author id is on the blocked list. Example: someone else's comment
             * by a blocked author gets Copy, Report and UnblockUser.
             */
            fun optionsFor(comment: Comment): List<CommentOption> = when {
                comment.postedByAuthenticatedUser -> listOf(Copy(comment), Delete(comment))
                VHXApplication.preferences.isUserBlocked(comment.userId) -> listOf(Copy(comment), Report(comment), UnblockUser(comment))
                else -> listOf(Copy(comment), Report(comment), BlockUser(comment))
            }
        }
    }

    /** One row (R.layout.dialog_item_options_button) per option. */
    class OptionsAdapter(
        private val options: List<CommentOption>,
        private val onSelected: (CommentOption) -> Unit
    ) : RecyclerView.Adapter<OptionsAdapter.OptionViewHolder>() {

        class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView? = view.findViewById(R.id.dialog_item_options_button_icon)
            val label: TextView? = view.findViewById(R.id.dialog_item_options_button_label)
            val separator: View? = view.findViewById(R.id.dialog_item_options_button_top_separator)
        }

        override fun getItemCount(): Int = options.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
            OptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dialog_item_options_button, parent, false))

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            val option = options[position]
            // The row view takes the option's id, so a row can be looked up by the option it
            // shows.
            holder.itemView.id = option.id
            // Block and unblock name the comment's author (%1$s); the other labels ignore it.
            holder.label?.text = holder.itemView.context.getString(option.label, option.comment.userName)
            // Every option above passes 0 as its icon, so on these rows the icon view is hidden
            // and no image is set.
            holder.icon?.apply {
                isVisible = option.icon != 0
                if (option.icon != 0) setImageResource(option.icon)
            }
            // A separator is drawn above every row except the first. With three options, rows 1
            // and 2 show one and row 0 does not.
            holder.separator?.isVisible = position > 0
            // The listener closes over the option bound here, so a recycled row reports the option
            // it shows now.
            holder.itemView.setOnClickListener { onSelected(option) }
        }
    }

    /**
     * Runs for any tapped row: it hands the option to the constructor's listener and then closes
     * the sheet.
     */
    val adapter = OptionsAdapter(CommentOption.optionsFor(comment)) { option ->
        @Suppress("UNCHECKED_CAST")
        (optionsListener as (CommentOption) -> Unit)(option)
        // Dismissing after the listener call lets the listener run while the dialog still exists.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before the lookups below, which search this layout.
        setContentView(R.layout.dialog_comments_item_options)
        // The layout's close button is hidden, so the sheet is closed by tapping an option or by
        // the usual bottom sheet gestures.
        findViewById<View>(R.id.closeButton)?.isVisible = false
        findViewById<RecyclerView>(R.id.preferences_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CommentOptionsBottomSheetDialog.adapter
        }
    }
}
