package tv.vhx.util.connectivity

import android.view.ViewGroup
import tv.vhx.BaseFragment

/**
 * A BaseFragment that can show/hide a network error overlay on the view container
 */
abstract class NoNetworkOverlayBaseFragment: BaseFragment() {

    open fun onNetworkRetry() {
        errorView?.startLoading()
    }

    /**
     * Implementers should return the ViewGroup to display the error overlay on
     */
    open fun getNoNetworkOverlayContainer(): ViewGroup? {
        return view as? ViewGroup
    }

    private val isShowingNetworkOverlay: Boolean
        get() = errorView != null

    private var errorView: NetworkErrorView? = null

    /**
     * Synchronized on the fragment so show and hide cannot interleave over errorView.
     */
    @Synchronized
    open fun showNoNetworkOverlay() {
        getNoNetworkOverlayContainer()?.let { container ->
            context?.let { fragmentContext ->
                if (!isShowingNetworkOverlay) {
                    errorView = NetworkErrorView(fragmentContext).also {
                        it.showOnContainer(container)
                        it.setOnRetryButtonListener { onNetworkRetry() }
                    }
                }

                errorView?.stopLoading()
            }
        }
    }

    @Synchronized
    open fun hideNoNetworkOverlay() {
        // With no overlay shown this does nothing.
        errorView?.dismiss()
        errorView = null
    }
}
