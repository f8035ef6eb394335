/*
 * The Library tab inside a leanback browse host. It merges the sign-in state with the shared
 * library screen state into one Content value. It swaps the child fragment in fragmentContainer
 * only when that value changes. The model is scoped to the activity and refreshed on every
 * onStart, so the lists stay current when the user comes back to the tab.
 */
package tv.vhx.tv.home.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.app.BrowseSupportFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import tv.vhx.R
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.databinding.FragmentTvLibraryBinding
import tv.vhx.extension.showErrorFragment
import tv.vhx.tv.home.NoScaleMainFragmentAdapter

/**
 * The Library tab. Signed in, it shows the user's rows (Continue Watching, My List); signed out,
 * or with nothing to show, the empty library screen with its sign-in and explore actions.
 */
class TvLibraryFragment : Fragment(), BrowseSupportFragment.MainFragmentAdapterProvider {

    /**
     * The values are chosen in this priority: SIGNED_OUT, then ROWS, then ERROR, then EMPTY.
     */
    private enum class Content { SIGNED_OUT, EMPTY, ROWS, ERROR }

    private val fragmentAdapter by lazy { NoScaleMainFragmentAdapter(this) }

    override fun getMainFragmentAdapter() = fragmentAdapter

    private val model: TvLibraryViewModel by activityViewModels()

    private var _binding: FragmentTvLibraryBinding? = null
    /**
     * The content currently shown, used to skip repeated emissions.
     */
    private var content: Content? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTvLibraryBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tells the hosting BrowseSupportFragment that this tab's view now exists.
        fragmentAdapter.fragmentHost.notifyViewCreated(fragmentAdapter)
        // Reset so the first value after a new view is always applied to its container.
        content = null

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                AccessApiClient.authenticatedLiveData.asFlow()
                    .combine(model.libraryScreenState) { isLoggedIn, state ->
                        when {
                            // An unknown sign-in state (null) counts as signed out.
                            isLoggedIn != true -> Content.SIGNED_OUT
                            // Rows win while a load is running. With no rows and no load, an error
                            // gives ERROR, and no error gives EMPTY.
                            state.listRows.isNotEmpty() || state.isLoading -> Content.ROWS
                            state.error != null -> Content.ERROR
                            else -> Content.EMPTY
                        }
                    }
                    .collect { show(it) }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The lists may have changed while another tab or screen was shown.
        model.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun show(newContent: Content) {
        // Skips identical states, such as a second ROWS emission while rows load, so the child
        // fragment is not rebuilt.
        if (newContent == content) return
        content = newContent
        when (newContent) {
            Content.ERROR -> showErrorFragment(R.id.fragmentContainer) {
                model.refresh()
            }
            Content.ROWS -> replaceContent(TvLibraryRowsFragment())
            // Both states use the same fragment type. Switching between them still replaces it
            // with a fresh instance.
            Content.SIGNED_OUT, Content.EMPTY -> replaceContent(TvLibraryEmptyFragment())
        }
    }

    private fun replaceContent(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .setReorderingAllowed(true)
            .commit()
    }
}
