/*
 * Shows a comment's action list as a dialog whose form depends on the device: a centered dialog on
 * tablets and a bottom sheet elsewhere. onCreateDialog picks the dialog type, onViewCreated styles
 * the inflated layout, and onResume sizes the tablet window. The caller sets adapter and then
 * calls show, and bind hands that adapter to the list once the view exists. Calling bind again
 * after changing adapter updates the list while the dialog is on screen.
 */
package tv.vhx.video

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.setPadding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.comment.CommentOptionsBottomSheetDialog
import tv.vhx.extension.getStackTag
import tv.vhx.util.Branded
import tv.vhx.util.Device
import tv.vhx.util.ui.theme.ThemeManager

/**
 * Presents a modal dialog fragment with the list of available actions for a comment.
 * */
class CommentsOptionsDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "CommentsOptionsDialogFragment"
        /**
         * Tablet window width in dp, turned into pixels in onResume; at a density of 2.0 this
         * gives 800 px.
         */
        private const val DIALOG_WIDTH_DP = 400f
    }

    /**
     * Sets the adapter that will provide the data to the recycler view listing the available
     * options. It must be a [CommentOptionsBottomSheetDialog.OptionsAdapter].
     *
     * **Note:** please set the adapter before attempting to present the dialog.
     * */
    var adapter: CommentOptionsBottomSheetDialog.OptionsAdapter? = null

    /**
     * The width is set here because the dialog's window is already laid out by now; the height
     * stays WRAP_CONTENT so it fits the number of options.
     */
    override fun onResume() {
        super.onResume()
        if (Device.isTablet()) {
            val dialogWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                DIALOG_WIDTH_DP,
                resources.displayMetrics,
            )
            dialog?.window?.setLayout(dialogWidth.toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A plain Dialog on tablets; on other devices a BottomSheetDialog using the app's bottom
        // sheet theme.
        return if (Device.isTablet())
            Dialog(requireContext())
        else
            BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_comments_item_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only phones get the 16 dp padding, because the bottom sheet has no frame of its own
        // around the content.
        if (Device.isMobile() && !Device.isTablet()) {
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                resources.displayMetrics,
            ).toInt()
            view.setPadding(padding)
        }
        // The primary button's text color is whatever ThemeManager derives from the branded focus
        // color.
        view.findViewById<TextView>(R.id.primaryButton)
            ?.setTextColor(ThemeManager.getTextColor(VHXApplication.getColor(Branded.focusColor)))

        view.findViewById<View?>(R.id.closeButton)?.apply {
            // Only tablets need a close button, since a bottom sheet can be dismissed by swiping
            // it away.
            if (Device.isTablet())
                setOnClickListener { dismiss() }
            else
                isVisible = false
        }

        // The view now exists, so an adapter set before showing is attached here.
        bind()
    }

    fun show(manager: FragmentManager) {
        // The fragment is registered under the tag from getStackTag, not under TAG.
        super.show(manager, this.getStackTag())
    }

    fun bind() {
        // Does nothing until the view exists, and a null adapter leaves the list's current adapter
        // in place.
        val rootView = view ?: return
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.preferences_list)
        val headerBar = rootView.findViewById<View>(R.id.header_bar)
        headerBar?.isVisible = !Device.isTablet()
        adapter?.let {
            recyclerView?.adapter = it
        }
    }

}
