/*
 * A bottom sheet listing a series' seasons, taken from the details fragment's
 * ItemDetailsViewModel. It must be shown on that fragment's childFragmentManager, since the model
 * is looked up through requireParentFragment. A tap posts the season id as a fragment result and
 * closes the sheet.
 */
package tv.vhx.collection.season

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.vimeo.player.ott.models.Item
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import tv.vhx.collection.ItemDetailsViewModel
import tv.vhx.databinding.DialogSeasonChooserBinding
import tv.vhx.util.ui.dialog.RoundedBottomSheetDialogFragment

/**
 * The season chooser of a series' details: the series' seasons, the shown one marked. Choosing
 * one returns its id to the details screen (fragment result [REQUEST_KEY]) and closes the sheet.
 */
class SeasonSelectionDialog : RoundedBottomSheetDialogFragment() {

    companion object {
        /**
         * The details fragment listens on this key and reads the id under SEASON_ID.
         */
        const val REQUEST_KEY = "SeasonSelectionDialog.request"
        const val SEASON_ID = "SeasonSelectionDialog.seasonId"
    }

    /**
     * selected is true only for the season the list currently shows.
     */
    data class SeasonOption(val id: Long, val title: String, val selected: Boolean)

    /** The details screen's model, which knows the series' seasons. */
    private val model by viewModels<ItemDetailsViewModel<Item>>(ownerProducer = { requireParentFragment() })

    private val adapter = SeasonOptionsAdapter { option ->
        setFragmentResult(REQUEST_KEY, bundleOf(SEASON_ID to option.id))
        // Dismisses even if the state has already been saved, so a late tap does not throw.
        dismissAllowingStateLoss()
    }

    override fun onCreateCardView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // Inflated straight into the card container, so nothing is returned.
        val binding = DialogSeasonChooserBinding.inflate(inflater, container, true)
        binding.list.layoutManager = LinearLayoutManager(inflater.context)
        binding.list.adapter = adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Options are collected only while STARTED. collectLatest drops a pending submit when
            // a newer selection arrives.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                model.seasonOptions.collectLatest { adapter.submitData(it) }
            }
        }
    }
}
