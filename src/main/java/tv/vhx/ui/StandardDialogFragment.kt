package tv.vhx.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import tv.vhx.R
import tv.vhx.extension.stackTag
import tv.vhx.util.ui.dialog.RoundedBottomSheetDialogFragment

/**
 * A title, a message and up to two buttons (R.layout.dialog_bottom_sheet_standard) in a rounded
 * bottom sheet. Subclasses fill the views in [bind], which runs once the view exists.
 */
abstract class StandardDialogFragment : RoundedBottomSheetDialogFragment() {

    abstract fun bind()

    override fun onCreateCardView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        inflater.inflate(R.layout.dialog_bottom_sheet_standard, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()
    }

    fun show(manager: FragmentManager) = show(manager, stackTag)
}
