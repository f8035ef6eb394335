/*
 * The Purchases tab inside a leanback browse host. Its view is a bare FrameLayout that hosts a
 * TvItemsGridFragment, which pages the collection with id USER_PRODUCTS_COLLECTION_ID under the
 * PURCHASES screen. The grid is added only when the container is empty, so a grid that was
 * restored with the fragment is kept. NoScaleMainFragmentAdapter connects the tab to the browse
 * host.
 */
package tv.vhx.tv.home.purchases

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.TvItemsGridFragment
import tv.vhx.R
import tv.vhx.api.analytics.Screen
import tv.vhx.tv.home.NoScaleMainFragmentAdapter
import tv.vhx.tv.itemsgrid.ItemsPagingSourceFactory

/**
 * The Purchases tab, shown when the user has bought or rented products: a grid of those products
 * (the user's products list, collection id -3).
 */
class TvPurchasesFragment : Fragment(), BrowseSupportFragment.MainFragmentAdapterProvider {

    private val fragmentAdapter by lazy { NoScaleMainFragmentAdapter(this) }

    override fun getMainFragmentAdapter() = fragmentAdapter

    /**
     * The view is built in code, and the id lets the child fragment manager place and restore the
     * grid in it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.fragment_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentAdapter.fragmentHost.notifyViewCreated(fragmentAdapter)
        // After recreation the child manager has already restored the grid, and replacing it would
        // discard that instance.
        if (childFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    TvItemsGridFragment.newInstance(
                        itemContext = null,
                        title = getString(R.string.library_tabs_purchases_title_text),
                        screen = Screen.PURCHASES,
                        contentType = ItemsPagingSourceFactory.ContentType.Collection(USER_PRODUCTS_COLLECTION_ID)
                    )
                )
                .commit()
        }
    }

    companion object {
        /**
         * Passed to the grid as the collection to page.
         */
        private const val USER_PRODUCTS_COLLECTION_ID = -3L
    }
}
