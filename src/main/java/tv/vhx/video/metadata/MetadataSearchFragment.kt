/*
 * Builds a list screen for one metadata entry passed in through arguments. newInstance stores the
 * key, value and display name. They are read back to build the view model's two paged data sources
 * and to title the toolbar. The adapter follows the model's videos and the progress bar follows
 * its network state, both tied to the view lifecycle. Taps come back through onItemAction, and the
 * navigation subscriptions it starts share one CompositeDisposable that is cleared in onDestroy.
 */
package tv.vhx.video.metadata

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.vimeo.player.ott.models.video.metadata.SearchableMetadata
import com.vimeo.player.ott.models.video.metadata.SearchableMetadataImpl
import io.reactivex.disposables.CompositeDisposable
import tv.vhx.BaseFragment
import tv.vhx.R
import tv.vhx.api.analytics.Screen
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.controllers.ItemActionsController
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.navigation.NavigationController
import tv.vhx.routing.ItemRouter
import tv.vhx.routing.openGate
import tv.vhx.routing.openItem
import tv.vhx.util.NetworkState

/**
 * The videos that share one cast member, crew member, genre or tag: the "key:value" search of
 * [MetadataSearchViewModel], listed by [MetadataSearchAdapter] under a toolbar named after the
 * entry. A video opens its screen; a card's options run through [ItemActionsController] (a denied one opens its gate).
 */
class MetadataSearchFragment : BaseFragment() {

    companion object {
        private const val QUERY_KEY = "MetadataSearchFragment.queryKey"
        private const val QUERY_VALUE = "MetadataSearchFragment.queryValue"
        private const val TITLE = "MetadataSearchFragment.title"

        /**
         * Only the query key, value and name travel in the bundle; the metadata getter and the
         * toolbar title read them back from there.
         */
        fun newInstance(metadata: SearchableMetadata) = MetadataSearchFragment().apply {
            arguments = bundleOf(QUERY_KEY to metadata.queryKey, QUERY_VALUE to metadata.queryValue, TITLE to metadata.name)
        }
    }

    /**
     * Rebuilt on every read. A missing key or value becomes an empty string, but missing arguments
     * make requireArguments throw.
     */
    private val metadata: SearchableMetadata
        get() = SearchableMetadataImpl(requireArguments().getString(QUERY_KEY).orEmpty(), requireArguments().getString(QUERY_VALUE).orEmpty())

    /**
     * The lambda runs on first access of model and captures metadata once, so both sources query
     * the same entry. Collections take one combined string: key genre with value drama gives
     * "genre:drama".
     */
    private val model: MetadataSearchViewModel by viewModels {
        val searchApi = BrandInteractor.siteApiClient.searchApi
        val metadata = metadata
        MetadataSearchViewModel.Factory(
            videoDataSource = { page -> searchApi.videos(metadata, null, page, MetadataSearchDataSource.PAGE_SIZE) },
            collectionDataSource = { page -> searchApi.collections("${metadata.queryKey}:${metadata.queryValue}", null, page) }
        )
    }

    private val adapter = MetadataSearchAdapter { onItemAction(it) }

    private val itemActionsController = ItemActionsController { getScreen() }

    private val disposables = CompositeDisposable()

    override fun getScreen(): Screen = Screen.METADATA_SEARCH

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_metadata_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar)?.apply {
            title = requireArguments().getString(TITLE)
            inflateMenu(R.menu.menu_metadata)
            // Any menu item goes back; the listener ignores which item it was and returns true to
            // mark the click handled.
            setOnMenuItemClickListener { activity?.onBackPressedDispatcher?.onBackPressed(); true }
        }
        view.findViewById<RecyclerView>(R.id.searchResultRecyclerView)?.adapter = adapter
        val progressBar = view.findViewById<View>(R.id.progressBar)
        model.videos.observe(viewLifecycleOwner) { adapter.submitList(it) }
        // Shown only while LOADING; every other state, failures included, hides it.
        model.networkState.observe(viewLifecycleOwner) { progressBar?.isVisible = it == NetworkState.LOADING }
    }

    /**
     * Released in onDestroy rather than with the view, so they outlive a view recreated from the
     * back stack.
     */
    override fun onDestroy() {
        super.onDestroy()
        itemActionsController.destroy()
        disposables.clear()
    }

    override fun onBackPressed(): Boolean = false

    /**
     * When the activity is not a NavigationController, opening an item or a gate does nothing.
     */
    private fun onItemAction(action: VHXListItemHolder.ListItemAction) {
        when (action) {
            is VHXListItemHolder.ListItemAction.Selected ->
                (activity as? NavigationController)?.openItem(ItemRouter(getScreen()), action.itemContext, disposables)
            is VHXListItemHolder.ListItemAction.ActionSelected ->
                itemActionsController.handleAction(requireContext(), action.action, action.itemContext,
                    onAccessDenied = { (activity as? NavigationController)?.openGate(it, getScreen(), disposables) })
        }
    }
}
