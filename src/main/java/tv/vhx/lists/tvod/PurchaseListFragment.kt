package tv.vhx.lists.tvod

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import tv.vhx.api.analytics.Screen
import tv.vhx.lists.UserListFragment

/**
 * Shows the user's purchases as a paged list. Each PagingData from the model is sent to the
 * adapter while the view is at least STARTED. loadContent invalidates the paging source, and
 * coming back to the foreground starts a purge of expired purchases and refreshes the list.
 */
open class PurchaseListFragment : UserListFragment<PurchaseViewModel>() {

    override val model: PurchaseViewModel by viewModels()

    override fun getScreen(): Screen = Screen.PURCHASES

    init {
        adapter.isPurchasesAdapter = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels a pending submitData when newer paging data arrives, so
                // only the latest data is shown.
                model.itemsFlow.collectLatest { pagingData ->
                    adapter.submitData(pagingData)
                }
            }
        }
    }

    override fun loadContent() {
        model.invalidate()
    }

    override fun onEnteredForeground() {
        super.onEnteredForeground()

        model.deleteExpiredPurchases()
        // refresh makes the adapter load the list again from a new paging source.
        adapter.refresh()
    }
}
