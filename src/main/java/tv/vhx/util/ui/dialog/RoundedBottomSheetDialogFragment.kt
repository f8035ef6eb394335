/*
 * Shows subclass content inside a rounded card in a bottom sheet dialog, sized by device kind.
 * onCreate applies the sheet theme, onCreateView inflates the card layout and hands the card to
 * onCreateCardView for the subclass to fill, and onResume and onConfigurationChanged resize the
 * dialog window or sheet once it exists.
 */
package tv.vhx.util.ui.dialog

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tv.vhx.R
import tv.vhx.databinding.DialogRoundedBottomSheetBinding
import tv.vhx.util.Device

/**
 * Base class for dialog fragments shown as a rounded BottomSheetDialog. Subclasses fill
 * the card view in [onCreateCardView].
 */
abstract class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here, before the dialog is created, so the dialog picks up
        // BottomSheetDialogTheme.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogRoundedBottomSheetBinding.inflate(inflater, container, false)
        // Subclasses add their views into rootCardView, which is then returned as the fragment's
        // view.
        onCreateCardView(inflater, binding.rootCardView, savedInstanceState)
        return binding.rootCardView
    }

    override fun onResume() {
        super.onResume()
        // Tablets get a wrap-content window, phones get capped only in landscape, and any other
        // device kind keeps the default size.
        when {
            Device.isTablet() -> {
                dialog?.window?.setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            Device.isMobile() -> {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setLandscapeSheetSize()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a phone turning to landscape applies the caps here; tablets are not resized on a
        // configuration change.
        if (Device.isMobile()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setLandscapeSheetSize()
            }
        }
    }

    /**
     * Limits the maxWidth and maxHeight of the bottom sheet to a share of the screen size.
     */
    open fun setLandscapeSheetSize() {
        val dialog = dialog as? BottomSheetDialog
        val maxHeightMultiplier = 0.8
        val maxWidthMultiplier = 0.8
        dialog?.apply {
            // Example: a 2340 x 1080 landscape screen gives maxHeight 864 and maxWidth 1872. If
            // the dialog is not a BottomSheetDialog, nothing is set.
            behavior.maxHeight = (resources.displayMetrics.heightPixels * maxHeightMultiplier).toInt()
            behavior.maxWidth = (resources.displayMetrics.widthPixels * maxWidthMultiplier).toInt()
        }
    }

    abstract fun onCreateCardView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    )
}
