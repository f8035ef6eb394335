package tv.vhx.lists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.vimeo.player.ott.models.Item
import io.reactivex.disposables.CompositeDisposable
import tv.vhx.BaseFragment
import tv.vhx.controllers.ItemActionsController
import tv.vhx.controllers.access.AccessResult
import tv.vhx.ui.item.ItemContext
import tv.vhx.api.analytics.Screen
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.databinding.FragmentVideoListBinding
import tv.vhx.home.HomeTabBarFragment
import tv.vhx.routing.ItemRouter
import tv.vhx.routing.openGate
import tv.vhx.routing.openItem

/**
 * A paged user list (My List, Purchases) in a pull-to-refresh list. Tapping an item opens it;
 * the empty state offers sign-in and browsing. Subclasses feed [adapter] from their [model].
 */
abstract class UserListFragment<VM : UserListViewModel> : BaseFragment(), UserListAdapter.ActionListener {

    abstract val model: VM

    /**
     * The list's screen, for analytics and for opening its items.
     */
    abstract override fun getScreen(): Screen

    /**
     * Made with the fragment, so subclasses can set it up in their init.
     */
    val adapter: UserListAdapter = UserListAdapter({ action -> onItemAction(action) }, this)

    private var binding: FragmentVideoListBinding? = null
    private val disposables = CompositeDisposable()
    private val itemActionsController by lazy { ItemActionsController { getScreen() } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FragmentVideoListBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return

        binding.videoRecyclerView.layoutManager = LinearLayoutManager(binding.videoRecyclerView.context)
        binding.videoRecyclerView.adapter = adapter
        binding.swipeRefreshLayout.setOnRefreshListener { loadContent() }

        viewLifecycleOwner.lifecycleScope.launch {
            adapter.loadStateFlow.collectLatest { loadStates ->
                if (loadStates.refresh !is LoadState.Loading) {
                    this@UserListFragment.binding?.swipeRefreshLayout?.isRefreshing = false
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        itemActionsController.destroy()
        binding?.videoRecyclerView?.adapter = null
        binding = null
    }

    /**
     * Reloads the list from its first page.
     */
    open fun loadContent() {
        adapter.refresh()
    }

    override fun onBackPressed(): Boolean = false

    /**
     * Opens a selected item from this list's screen; an item action (My List, download, share,
     * remove) runs through the item actions controller, reloading the list when done.
     */
    protected open fun onItemAction(action: VHXListItemHolder.ListItemAction) {
        when (action) {
            is VHXListItemHolder.ListItemAction.Selected -> openItem(action.itemContext)
            is VHXListItemHolder.ListItemAction.ActionSelected -> itemActionsController.handleAction(
                requireContext(),
                action.action,
                action.itemContext,
                onFinish = { onItemActionFinished(action.action, action.itemContext) },
                onAccessDenied = { openGateFor(it) }
            )
        }
    }

    /**
     * Called when an item action is done; the list reloads.
     */
    protected open fun onItemActionFinished(action: ItemActionsController.Action, itemContext: ItemContext<*>) {
        loadContent()
    }

    private fun openItem(itemContext: ItemContext<Item>) {
        homeActivity?.openItem(ItemRouter(getScreen()), itemContext, disposables)
    }

    private fun openGateFor(accessDenied: AccessResult.AccessDenied) {
        homeActivity?.openGate(accessDenied, getScreen(), disposables)
    }

    override fun onSignInClicked() {
        homeActivity?.launchAccessGate()
    }

    override fun onStartBrowsingClicked() {
        homeActivity?.selectTab(HomeTabBarFragment.HomeTabBarItem.BROWSE)
    }
}
