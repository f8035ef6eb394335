/*
 * Builds a single-choice dialog for picking a sort order from the options in a State, with the
 * current selection pre-checked. A tap passes the chosen Ordering to the State callback, then
 * closes the dialog on the main thread 200 ms later. Each Ordering pairs a label resource with an
 * optional parameter string.
 */
package tv.vhx.ui.dialog

import android.content.Context

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import tv.vhx.R

object SortItemsDialogFactory {

    data class State(
        val selectedOption: Ordering = Ordering.Default,
        val options: List<Ordering>,
        val onSelectedOptionChanged: (Ordering) -> Unit
    )

    fun show(context: Context, state: State): AlertDialog {

        val items = state.options.map { context.getString(it.titleRes) }.toTypedArray()
        /**
         * If selectedOption is not in options, indexOf returns -1 and no row starts checked.
         */
        val currentIndex = state.options.indexOf(state.selectedOption)

        return AlertDialog.Builder(context, R.style.ThemedDialog)
            .setTitle(R.string.item_details_dialog_filters_title_text)
            .setSingleChoiceItems(items, currentIndex) { dialog, which ->
                val newOrdering = state.options[which]
                // The callback runs right away, before the dismiss is scheduled.
                state.onSelectedOptionChanged(newOrdering)

                // Dismiss shortly after the selection is made
                AndroidSchedulers.mainThread()
                    .scheduleDirect({
                        // The 200 ms delay keeps the new check mark visible briefly before the
                        // dialog closes.
                        dialog.dismiss()
                    }, 200, TimeUnit.MILLISECONDS)
            }
            .show()
    }

    enum class Ordering(@StringRes val titleRes: Int, val param: String?) {
        /**
         * Default carries no parameter value.
         */
        Default(R.string.item_details_filters_default_text, null),
        ReleaseDate(R.string.item_details_filters_date_released_text, "release_date"),
        ScheduledDate(R.string.item_details_filters_date_released_text, "scheduled_date"),
        Alphabetical(R.string.item_details_filters_alphabetical_az_text, "alphabetical"),
    }
}
