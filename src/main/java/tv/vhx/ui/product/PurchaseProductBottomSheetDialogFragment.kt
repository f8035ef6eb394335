package tv.vhx.ui.product

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import tv.vhx.databinding.DialogPurchaseProductBinding
import tv.vhx.dialog.showCouldNotLoadContentError
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.ui.FragmentBundleHelper
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.product.adapter.AbstractProductPurchaseAdapter
import tv.vhx.ui.product.adapter.ProductPurchaseAdapter
import tv.vhx.util.ui.dialog.RoundedBottomSheetDialogFragment

/**
 * The phone / tablet purchase sheet of a TVOD item: the product that holds it with its buy / rent
 * prices (from the store), then the other products that also hold it. A choice is sent to the
 * TVOD gate that shows this sheet; closing the sheet cancels the gate.
 */
class PurchaseProductBottomSheetDialogFragment : RoundedBottomSheetDialogFragment() {

    companion object {
        private const val ITEM = "PurchaseProductBottomSheetDialogFragment.item"

        fun newInstance(itemContext: ItemContext<*>) = PurchaseProductBottomSheetDialogFragment().apply {
            arguments = Bundle().also { FragmentBundleHelper.putItemContext(it, ITEM, itemContext) }
        }
    }

    private var binding: DialogPurchaseProductBinding? = null

    private val disposables = CompositeDisposable()

    /** Set once a choice was sent, so dismissing the sheet afterwards does not cancel the gate. */
    private var choiceSent = false

    private val adapter = ProductPurchaseAdapter { action ->
        when (action) {
            is AbstractProductPurchaseAdapter.Action.ShowMoreOptions ->
                binding?.recyclerView?.smoothScrollToPosition(action.position + 1)
            else -> {
                choiceSent = true
                sendPurchaseAction(action)
            }
        }
    }

    override fun onCreateCardView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val binding = DialogPurchaseProductBinding.inflate(inflater, container, true)
        binding.recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        binding.recyclerView.adapter = adapter
        this.binding = binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments ?: return
        FragmentBundleHelper.getItemContext(arguments, ITEM, BrandInteractor.siteApiClient, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { itemContext -> loadProducts(itemContext, adapter) },
                onError = { showCouldNotLoadContentError { dismissAllowingStateLoss() } }
            ).addTo(disposables)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (!choiceSent) sendPurchaseCanceled()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        disposables.clear()
    }
}
