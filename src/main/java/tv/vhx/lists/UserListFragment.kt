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
import tv.vhx.BaseFragment
import tv.vhx.api.analytics.Screen
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.databinding.FragmentVideoListBinding
import tv.vhx.home.HomeTabBarFragment
import tv.vhx.routing.ItemRouter

/**
 * A paged user list (My List, Purchases) in a pull-to-refresh list. Tapping an item opens it;
 * the empty state offers sign-in and browsing. Subclasses feed [adapter] from their [model].
 */
abstract class UserListFragment<VM : UserListViewModel> : BaseFragment(), UserListAdapter.ActionListener {

    abstract val model: VM

    abstract val screen: Screen

    /**
     * Made with the fragment, so subclasses can set it up in their init.
     */
    val adapter: UserListAdapter = UserListAdapter({ action -> onItemAction(action) }, this)

    private var binding: FragmentVideoListBinding? = null

    override fun getScreen(): Screen? = screen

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
     * Opens a selected item from this list's screen.
     */
    protected open fun onItemAction(action: VHXListItemHolder.ListItemAction) {
        when (action) {
            is VHXListItemHolder.ListItemAction.Selected ->
                homeActivity?.navigateTo(ItemRouter(screen).getTargetFor(action.itemContext))
            else -> Unit
        }
    }

    override fun onSignInClicked() {
        homeActivity?.launchAccessGate()
    }

    override fun onStartBrowsingClicked() {
        homeActivity?.selectTab(HomeTabBarFragment.HomeTabBarItem.BROWSE)
    }
}
