package tv.vhx.lists.mylist

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import tv.vhx.api.analytics.Screen
import tv.vhx.controllers.ItemActionsController
import tv.vhx.lists.UserListFragment
import tv.vhx.ui.item.ItemContext

/**
 * The user's My List. A removed item leaves the list at once; the list reloads when it comes back
 * to the foreground.
 */
class MyListFragment : UserListFragment<MyListViewModel>() {

    override val model: MyListViewModel by viewModels()

    override fun getScreen(): Screen = Screen.MY_LIST

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                model.itemsFlow.collectLatest { pagingData ->
                    adapter.submitData(pagingData)
                }
            }
        }
    }

    override fun loadContent() {
        model.clearMyListActions()
        model.invalidate()
    }

    override fun onEnteredForeground() {
        super.onEnteredForeground()
        loadContent()
    }

    /**
     * Toggling My List from this list removes the item, which leaves the list at once; the list
     * then reloads, so the empty row shows when the last item went.
     */
    override fun onItemActionFinished(action: ItemActionsController.Action, itemContext: ItemContext<*>) {
        if (action == ItemActionsController.Action.MY_LIST) {
            model.onMyListItemRemoved(itemContext.item.id)
            model.invalidate()
        } else {
            super.onItemActionFinished(action, itemContext)
        }
    }
}
