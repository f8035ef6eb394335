package tv.vhx.tv.home.search

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.speech.SpeechRecognizer
import android.view.LayoutInflater
import android.view.View
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.SearchBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import tv.vhx.R
import tv.vhx.api.analytics.Screen
import tv.vhx.databinding.TvSearchNoResultsBinding
import tv.vhx.dialog.requestMicPermissionRetry
import tv.vhx.dialog.showMicPermissionDeniedMessage
import tv.vhx.extension.removeErrorMessage
import tv.vhx.extension.showErrorMessage
import tv.vhx.navigation.NavigationController
import tv.vhx.routing.ItemRouter
import tv.vhx.tv.OnCardItemViewClickedListener
import tv.vhx.tv.adapter.ItemsRowAdapter
import tv.vhx.tv.home.NoScaleMainFragmentAdapter
import tv.vhx.tv.home.search.ui.TvSearchBar
import tv.vhx.tv.presenter.BrowsePresenterSelector

/**
 * The Search tab: a search bar (typed or spoken queries) above the result rows, "Videos (n)" and
 * "Collections (n)", each ending with a "View all" card when there are more results.
 */
class TvSearchFragment : Fragment(), BrowseSupportFragment.MainFragmentAdapterProvider {

    /**
     * A result row of the search screen.
     */
    class SearchRow(headerItem: HeaderItem, adapter: ItemsRowAdapter) : ListRow(headerItem, adapter)

    private val fragmentAdapter by lazy { NoScaleMainFragmentAdapter(this) }

    override fun getMainFragmentAdapter() = fragmentAdapter

    private val model: TvSearchViewModel by viewModels()

    private val rowsAdapter = ArrayObjectAdapter(BrowsePresenterSelector())

    private var searchBar: TvSearchBar? = null
    private var noResultsView: View? = null
    private var speechRecognizer: SpeechRecognizer? = null

    private val requestAudioPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (!granted) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                requestMicPermissionRetry(childFragmentManager) {
                    requestRecordAudio()
                }
            } else {
                showMicPermissionDeniedMessage(childFragmentManager) {
                    startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null))
                    )
                }
            }
        }
    }

    private var progressBar: ProgressBar? = null

    private val rowsFragment: RowsSupportFragment?
        get() = childFragmentManager.fragments.firstOrNull { it is RowsSupportFragment } as? RowsSupportFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_tv_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentAdapter.fragmentHost.notifyViewCreated(fragmentAdapter)

        if (rowsFragment == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.resultsContainer, RowsSupportFragment())
                .commitNow()
        }
        rowsFragment?.apply {
            adapter = rowsAdapter
            onItemViewClickedListener = OnCardItemViewClickedListener().apply {
                navigationController = activity as? NavigationController
                itemRouter = ItemRouter(Screen.SEARCH)
            }
        }

        view.findViewById<ViewGroup>(R.id.resultsContainer)?.let { results ->
            noResultsView = TvSearchNoResultsBinding.inflate(layoutInflater, results, false).root.also {
                it.isVisible = false
                results.addView(it)
            }
            progressBar = ProgressBar(results.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
                isVisible = false
                results.addView(this)
            }
        }

        setupSearchBar(view.findViewById<View>(R.id.searchBar) as? TvSearchBar)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                model.searchState.collect { render(it) }
            }
        }
    }

    override fun onDestroyView() {
        searchBar?.setSpeechRecognizer(null)
        speechRecognizer?.destroy()
        speechRecognizer = null
        searchBar = null
        noResultsView = null
        progressBar = null
        super.onDestroyView()
    }

    private fun setupSearchBar(bar: TvSearchBar?) {
        bar ?: return
        searchBar = bar
        bar.setSearchBarListener(object : SearchBar.SearchBarListener {
            override fun onSearchQueryChange(query: String?) {}

            override fun onSearchQuerySubmit(query: String?) {
                query?.let { model.search(it) }
            }

            override fun onKeyboardDismiss(query: String?) {
                // Leaving the keyboard moves the focus down to the results, if any.
                if (rowsAdapter.size() > 0) {
                    rowsFragment?.view?.requestFocus()
                }
            }
        })
        bar.setPermissionListener { requestRecordAudio() }
        if (bar.allowVoiceSearch && SpeechRecognizer.isRecognitionAvailable(bar.context)) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(bar.context).also {
                bar.setSpeechRecognizer(it)
            }
        }
        // The query is kept in the view model, so a recreated screen shows it again.
        model.searchState.value.query.takeIf { it.isNotBlank() }?.let { bar.setSearchQuery(it) }
    }

    private fun requestRecordAudio() {
        requestAudioPermission.launch(Manifest.permission.RECORD_AUDIO)
    }

    private fun render(state: TvSearchViewModel.SearchViewState) {
        val rowsView = rowsFragment?.view
        if (state.showError) {
            showErrorMessage(R.id.resultsContainer, childFragmentManager, rowsView) {
                model.retry()
            }
        } else {
            removeErrorMessage(childFragmentManager, rowsView)
        }
        progressBar?.isVisible = state.showLoading
        noResultsView?.isVisible = state.showEmptyMessage
        rowsAdapter.setItems(state.listRows, null)
    }
}
