/*
 * Shows the details screen for one product, identified by the id that newInstance stores in the
 * arguments. When the view is created, the fragment passes the product fetch to the model and
 * observes unlocked product ids and unsent receipts, refreshing rows and call-to-actions when
 * these change. Each resume re-checks access for the loaded product. The analytics screen event is
 * sent only while the view is visible.
 */
package tv.vhx.tvod

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.AnalyticsItemType
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.collection.ItemDetailsFragment
import tv.vhx.extension.orZero
import tv.vhx.interactors.brand.BrandInteractor

class TvodDetailsFragment: ItemDetailsFragment<OTTProduct>() {

    /**
     * Only an unlock of this product matters: every row is redrawn so its lock state updates, and
     * then the call-to-actions are rebuilt.
     */
    private val unlockedProductIdsObserver = Observer<List<Long>> { ids ->
        if (ids.contains(tvodId)) {
            itemsPagingAdapter.notifyItemRangeChanged(0, itemsPagingAdapter.itemCount)
            model.reloadCallToActions()
        }
    }

    /**
     * Reads the key that newInstance writes; with no arguments the id falls back to zero.
     */
    private val tvodId: Long
        get() = arguments?.getLong("ItemDetailsFragment.Item.Id").orZero()

    override fun getScreen(): Screen = Screen.COLLECTION_DETAIL

    override fun onResume() {
        super.onResume()
        // Does nothing while the model holds no OTTProduct yet.
        verifyAccess()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        BrandInteractor.siteApiClient.product(tvodId)
            .get(VimeoOTTApiClient.FetchPriorityStrategy.COMBINED)
            .let { model.loadItem(it) }

        AccessApiClient.unlockedProductIdsLiveData.observe(viewLifecycleOwner, unlockedProductIdsObserver)
        val unsentReceiptsLiveData = AccessApiClient.unsentReceiptLiveData
        unsentReceiptsLiveData.observe(viewLifecycleOwner) {
            model.reloadCallToActions()
        }
    }

    override fun sendScreenEventIfVisible() {
        // Posting defers the visibility check until pending layout has run; an id of zero or less
        // is reported as null.
        view?.post {
            if (view?.visibility == View.VISIBLE) {
                AnalyticsClient.sendScreenEvent(
                    screen = getScreen(),
                    itemId = if (tvodId > 0) tvodId else null,
                    itemType = AnalyticsItemType.Product,
                    contextParent = model.itemContext.value?.parent
                )
            }
        }
    }

    /**
     * The verification subscription is added to disposables, so it is disposed together with the
     * fragment's other subscriptions.
     */
    private fun verifyAccess(): Disposable? {
        return (model.itemContext.value?.item as? OTTProduct)
            ?.let { tvod ->
                AccessApiClient.verifyProductAccess(tvod)
                    .addTo(disposables)
            }
    }

    companion object {

        fun newInstance(ottProduct: OTTProduct): TvodDetailsFragment {
            return TvodDetailsFragment().apply {
                arguments = Bundle().apply {
                    putLong("ItemDetailsFragment.Item.Id", ottProduct.id)
                }
            }
        }
    }
}
