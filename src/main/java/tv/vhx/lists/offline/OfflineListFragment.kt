/*
 * Shows the list of offline videos. A ConcatAdapter joins the video adapter with an empty-state
 * adapter, which is attached only while the video list from the view model is empty. Clicks go to
 * the view model, to a confirmation dialog for removal, or to handleItemSelected. Two collectors
 * started in onCreate follow the view model's list state and the sign-in state while the fragment
 * is at least STARTED. The binding exists from onCreateView until onDestroyView, where the
 * recycler's adapter is detached before the binding is cleared.
 */
package tv.vhx.lists.offline

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import tv.vhx.BaseFragment
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.databinding.FragmentVideoListBinding
import tv.vhx.dialog.showRemoveDownloadDialog
import tv.vhx.home.HomeActivity
import tv.vhx.home.HomeTabBarFragment
import tv.vhx.lists.EmptyListAdapter
import tv.vhx.ui.access.LaunchAnimation
import tv.vhx.util.download.OfflineVideoDownloadService

class OfflineListFragment : BaseFragment() {

    private var _binding: FragmentVideoListBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView; any use outside
     * that window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the parent fragment when there is one, so the parent and the fragments it holds
     * share one instance; otherwise this fragment owns it.
     */
    @VisibleForTesting internal val model: OfflineListViewModel by viewModels(ownerProducer = { parentFragment ?: this })

    private val clickListener = object: OfflineVideoAdapter.ClickListener {
        override fun onItemSelected(videoWithDownload: OfflineVideoWithDownload) {
            // Uses the view's lifecycle scope, so the selection work is cancelled if the view is
            // destroyed first.
            viewLifecycleOwner.lifecycleScope.launch {
                handleItemSelected(videoWithDownload, this@OfflineListFragment)
            }
        }

        override fun onDownloadButtonClicked(videoWithDownload: OfflineVideoWithDownload) {
            // A completed download turns the button into a remove action that goes through the
            // confirmation dialog; every other state is passed to the view model.
            if (videoWithDownload.completed) {
                onCancelDownloadClicked(videoWithDownload)
            } else {
                model.onDownloadButtonClicked(videoWithDownload)
            }
        }

        override fun onCancelDownloadClicked(videoWithDownload: OfflineVideoWithDownload) {
            requireContext().showRemoveDownloadDialog({
                model.cancelDownload(videoWithDownload)
            })
        }
    }
    @VisibleForTesting internal val offlineVideoAdapter = OfflineVideoAdapter(VHXApplication.preferences.useLightTheme, clickListener)

    /**
     * Holds only the video list at first; the empty-state adapter is appended after it when
     * needed.
     */
    @VisibleForTesting internal val concatAdapter = ConcatAdapter(offlineVideoAdapter)
    @VisibleForTesting internal val emptyListAdapter = EmptyListAdapter(
        emptyListActionBlock = {
            homeActivity?.launchAccessGate(LaunchAnimation.SLIDE)
        },
        browseTabSelectAction = {
            homeActivity?.selectTab(HomeTabBarFragment.HomeTabBarItem.BROWSE)
        }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentVideoListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // AUTHSTATE LISTENER
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // drop(1) skips the first emission, which is the LiveData's current value if it
                // already has one, so only later sign-in changes update the button.
                AccessApiClient.authenticatedLiveData.asFlow().drop(1).collectLatest {
                    updateSignInNoItemsButton()
                }
            }
        }

        // OBSERVE VIEW STATE & UPDATE CONTENT

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                model.offlineListState.collectLatest { offlineListState ->
                    offlineVideoAdapter.submitList(offlineListState.videos)

                    // Repeated states cannot duplicate the empty view, because addAdapter returns
                    // false for an adapter already present and removeAdapter returns false for one
                    // that is absent.
                    if (offlineListState.videos.isEmpty()) {
                        concatAdapter.addAdapter(emptyListAdapter)
                    } else {
                        concatAdapter.removeAdapter(emptyListAdapter)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // pull-to-refresh is disabled
        binding.swipeRefreshLayout.isEnabled = false

        binding.videoRecyclerView.adapter = concatAdapter
        // Changes to the list content do not change the recycler's own size, so the recycler can
        // skip a full layout pass on each update.
        binding.videoRecyclerView.setHasFixedSize(true)
    }

    override fun onEnteredForeground() {
        super.onEnteredForeground()

        // update drm licenses when the app enters the foreground
        val intent = Intent(VHXApplication.context, OfflineVideoDownloadService::class.java).apply {
            action = "update_drm_licenses"
        }
        VHXApplication.context.startService(intent)
    }

    @VisibleForTesting internal fun updateSignInNoItemsButton() {
        // The safe call makes this a no-op when no view with that id is found; the button is shown
        // only while the user is logged out.
        findViewById<TextView>(R.id.sign_in_no_items_button)?.visibility = if (!VHXApplication.preferences.isLoggedIn) View.VISIBLE else View.GONE
    }

    override fun onBackPressed(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapters are fields that outlive the view, so detaching here lets the old
        // RecyclerView be released instead of staying referenced through concatAdapter.
        binding.videoRecyclerView.adapter = null
        _binding = null
    }

}
