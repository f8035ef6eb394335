/*
 * Reports library section changes on the TV home screen to analytics. Leanback calls
 * onItemSelected; the row id picks a section, repeats are dropped, and a new section is sent only
 * if the item view has focus, else parked in the companion field.
 */
package tv.vhx.tv.home.library

import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.bigpicture.BigPictureEvent
import tv.vhx.api.analytics.bigpicture.VxSection
import tv.vhx.lists.mylist.MyListManager
import tv.vhx.watching.ResumeManager

class TvLibraryOnRowSelectedListener : OnItemViewSelectedListener {

    /**
     * Null until the first matching row, so the first library row selected always counts as a
     * change.
     */
    var lastSection: VxSection? = null

    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        // Selections in rows that are not ListRow instances, or with a null row, are ignored.
        val selectedRow = (row as? ListRow) ?: return

        // Library rows are identified by fixed negative row ids.
        val section = when (selectedRow.id) {
            ResumeManager.RESUME_COLLECTION_FAKE_ID -> VxSection.ContinueWatching
            MyListManager.MY_LIST_COLLECTION_FAKE_ID -> VxSection.MyList
            -3L -> VxSection.Purchased
            else -> return
        }

        if (section != lastSection) {
            lastSection = section

            // Only report the section when the selected item has focus;
            // otherwise remember it as selected but not yet reported.
            if (itemViewHolder?.view?.isFocused == true) {
                unfocusedSelectedSection = null
                AnalyticsClient.sendEvent(BigPictureEvent.LibrarySectionSelected(section = section))
            } else {
                unfocusedSelectedSection = section
            }
        }
    }

    companion object {
        /**
         * Shared by all instances; set when a new section is selected without focus and cleared
         * once one is sent.
         */
        var unfocusedSelectedSection: VxSection? = null
    }
}
