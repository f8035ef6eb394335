package tv.vhx.lists.mylist

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.Screen
import tv.vhx.controllers.UserController
import tv.vhx.lists.Listable
import tv.vhx.lists.UserListFragment
import tv.vhx.ui.item.ItemContext

/**
 * The user's My List. A removed item leaves the list at once; the list reloads when it comes back
 * to the foreground.
 */
class MyListFragment : UserListFragment<MyListViewModel>() {

    override val model: MyListViewModel by viewModels()

    override val screen: Screen = Screen.MY_LIST

    private val disposables = CompositeDisposable()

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

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun loadContent() {
        model.clearMyListActions()
        model.invalidate()
    }

    override fun onEnteredForeground() {
        super.onEnteredForeground()
        loadContent()
    }

    override fun removeFromMyList(position: Int, vhxId: Long) {
        val item = (adapter.snapshot().getOrNull(position) as? Listable.Item)?.item
            ?.takeIf { it.id == vhxId } ?: return
        val myListManager = UserController.myListManager ?: return
        myListManager.removeFromWatchlist(ItemContext(item), screen)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { VHXApplication.showToast(R.string.general_actions_my_list_remove_error) },
                onComplete = {
                    model.onMyListItemRemoved(vhxId)
                    VHXApplication.showToast(R.string.general_my_list_removed_message_text)
                }
            )
            .addTo(disposables)
    }
}
