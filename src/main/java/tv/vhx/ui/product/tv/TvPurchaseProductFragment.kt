/*
 * Hosts the TV purchase screen as leanback rows: a first row fed by the purchase adapter's details
 * adapter, and a second row of other products that is added and removed on demand. The item
 * context comes from the fragment arguments and is resolved asynchronously. On the main thread it
 * goes to loadProducts, which fills the purchase adapter; on failure a load error is shown, and
 * dismissing it pops this fragment. Adapter actions come back through the adapter's callback:
 * ShowMoreOptions toggles the second row, and every other action goes to sendPurchaseAction. The
 * moreOptionsShown flag must stay in step with whether moreOptionsRow is in rowsAdapter.
 */
package tv.vhx.ui.product.tv

import android.os.Bundle
import android.view.View
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import tv.vhx.R
import tv.vhx.dialog.showCouldNotLoadContentError
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.ui.FragmentBundleHelper
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.product.PurchaseDialogSection
import tv.vhx.ui.product.adapter.AbstractProductPurchaseAdapter
import tv.vhx.ui.product.adapter.TvProductPurchaseAdapter
import tv.vhx.ui.product.loadProducts
import tv.vhx.ui.product.sendPurchaseAction

/**
 * The TV purchase screen of a TVOD item, in its gate: a row with the product, its buy / rent
 * actions and the "also available in" button, and a row of the other products that hold the item
 * (shown by that button).
 */
class TvPurchaseProductFragment : RowsSupportFragment() {

    companion object {
        private const val ITEM = "TvPurchaseProductFragment.item"

        /**
         * The item context goes into the arguments rather than a field, so it survives the
         * fragment being recreated; onViewCreated reads it back under the same key.
         */
        fun newInstance(itemContext: ItemContext<*>) = TvPurchaseProductFragment().apply {
            arguments = Bundle().also { FragmentBundleHelper.putItemContext(it, ITEM, itemContext) }
        }
    }

    private val disposables = CompositeDisposable()

    /**
     * The top-level list of rows. Index 0 is always the details row, and index 1 is the
     * more-options row while it is shown.
     */
    private val rowsAdapter = ArrayObjectAdapter(ListRowPresenter())

    /**
     * True exactly while moreOptionsRow is in rowsAdapter; only toggleMoreOptions changes it.
     */
    private var moreOptionsShown = false

    /**
     * This callback is one of two routes into toggleMoreOptions; the other is the row click
     * listener set in onCreate.
     */
    private val purchaseAdapter: TvProductPurchaseAdapter = TvProductPurchaseAdapter { action ->
        when (action) {
            is AbstractProductPurchaseAdapter.Action.ShowMoreOptions -> toggleMoreOptions()
            else -> sendPurchaseAction(action)
        }
    }

    /**
     * Built lazily because getString needs an attached context. The same instance is reused, so
     * remove finds the exact row that was added.
     */
    private val moreOptionsRow by lazy {
        ListRow(HeaderItem(getString(R.string.product_also_available_in_text)), purchaseAdapter.moreOptionsObjectAdapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The details row is added before the adapter is set, so the list starts with it at index
        // 0.
        rowsAdapter.add(ListRow(purchaseAdapter.purchaseDetailsAdapter))
        adapter = rowsAdapter
        // The more-options button is a row item; its click toggles the row of other products.
        onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
            if (item is PurchaseDialogSection.MoreOptionsHeader) toggleMoreOptions()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments nothing is loaded and the rows stay as they were created.
        val arguments = arguments ?: return
        // observeOn moves the result to the main thread before it touches the adapters. The
        // subscription is added to disposables, so it is dropped when the view is destroyed.
        FragmentBundleHelper.getItemContext(arguments, ITEM, BrandInteractor.siteApiClient, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { loadProducts(it, purchaseAdapter) },
                onError = { showCouldNotLoadContentError { parentFragmentManager.popBackStack() } }
            ).addTo(disposables)
    }

    private fun toggleMoreOptions() {
        // The flag is flipped first and the new value decides what happens. Starting from false,
        // the first call adds the row, switches the button to BACK and selects row 1 with a smooth
        // scroll; the next call removes the row and restores MORE_OPTIONS.
        moreOptionsShown = !moreOptionsShown
        if (moreOptionsShown) {
            rowsAdapter.add(moreOptionsRow)
            purchaseAdapter.purchaseDetailsAdapter.changeMoreOptionsButtonState(PurchaseDialogSection.MoreOptionsHeader.State.BACK)
            setSelectedPosition(1, true)
        } else {
            rowsAdapter.remove(moreOptionsRow)
            purchaseAdapter.purchaseDetailsAdapter.changeMoreOptionsButtonState(PurchaseDialogSection.MoreOptionsHeader.State.MORE_OPTIONS)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, leaves the container usable, so a later onViewCreated can add new
        // subscriptions to it.
        disposables.clear()
    }
}
