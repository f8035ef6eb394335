/*
 * Hosts all TV navigation. Screens and helpers reach it through NavigationController.navigateTo,
 * which handles three target kinds: fragments, dialogs and asynchronously built intents. Deep
 * links from the launch intent and from onNewIntent become navigation calls. Fragment screens are
 * stacked in R.id.container with the earlier ones hidden. Key and gamepad motion events go first
 * to the topmost visible fragment that handles them. All Rx work is held in compositeDisposable
 * and cleared in onDestroy.
 */
package tv.vhx.tv.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.vimeo.player.ott.models.Item
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import tv.vhx.R
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.Screen
import tv.vhx.extension.stackTag
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.navigation.NavigationController
import tv.vhx.navigation.NavigationTarget
import tv.vhx.routing.ItemRouter
import tv.vhx.tv.BaseTvActivity
import tv.vhx.tv.player.TvPlaybackFragment
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.DeepLinkHelper

/**
 * The single activity of the TV form. Its content is [TvHomeFragment] (the sidebar and its tabs);
 * every other screen is pushed on top of it, in the same container, on the back stack.
 */
class TvHomeActivity : BaseTvActivity(), NavigationController {

    private val compositeDisposable = CompositeDisposable()

    override val layoutContentId: Int
        get() = R.layout.activity_tv_main

    override fun instantiateContentFragment(): Fragment = TvHomeFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh launch. After recreation the back stack is already restored, and
        // handling the link again would push a duplicate screen.
        if (savedInstanceState == null) {
            handleDeepLink(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls return the newest link.
        setIntent(intent)
        handleDeepLink(intent)
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * A video link opens its playback, with the deep link's resume time and open-only flag; a
     * collection or live event link opens that item as a card click would.
     */
    private fun handleDeepLink(intent: Intent) {
        // The lambda returns whether the parameters named a video, a collection or a live event.
        DeepLinkHelper.handleIntent(intent, null) { parameters ->
            val videoId = parameters.videoId
            val collectionId = parameters.collectionId
            val liveEventId = parameters.liveEventId
            // The checks run in order: video, then collection, then live event. Parameters holding
            // both a videoId and a collectionId open only playback.
            val item: Single<out Item> = when {
                videoId != null -> {
                    navigateToFragment(
                        TvPlaybackFragment(
                            videoId = videoId,
                            contextParent = parameters.contextParent,
                            deepLinkParameters = parameters
                        )
                    )
                    // Playback needs no item fetch, so the lambda returns before any subscription
                    // is made.
                    return@handleIntent true
                }
                // firstOrError takes the first emitted collection. An empty stream becomes an
                // error, which is only logged.
                collectionId != null -> BrandInteractor.siteApiClient.collection(collectionId).get().firstOrError()
                liveEventId != null -> BrandInteractor.siteApiClient.liveEvent(liveEventId).get()
                else -> return@handleIntent false
            }
            // The fetched item is routed as if it were clicked on the browse screen. On failure
            // nothing is opened and the user stays on home.
            item.observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onSuccess = { navigateTo(ItemRouter(Screen.BROWSE).getTargetFor(ItemContext(it, parameters.contextParent))) },
                    onError = { AnalyticsClient.logException(it) }
                )
                .addTo(compositeDisposable)
            true
        }
    }

    /**
     * Fragments and dialogs are shown at once, or dropped if state is saved. An async intent
     * starts its activity when its Single succeeds on the main thread, and a failure is only
     * logged.
     */
    override fun navigateTo(target: NavigationTarget) {
        when (target) {
            is NavigationTarget.Fragment -> showFragment(
                target.fragment,
                target.tag,
                target.animation?.animationResources
            )
            is NavigationTarget.Dialog -> showDialog(target.dialog)
            is NavigationTarget.AsyncIntent -> target.asyncIntent
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onSuccess = { startActivity(it) },
                    onError = { AnalyticsClient.logException(it) }
                )
                .addTo(compositeDisposable)
        }
    }

    fun navigateToFragment(fragment: Fragment) {
        navigateTo(NavigationTarget.Fragment(fragment))
    }

    /**
     * Selects a sidebar tab, e.g. [TvHomeFragment.EXPLORE_FRAGMENT_ID].
     */
    fun navigateToTab(tabId: Long) {
        (contentFragment as? TvHomeFragment)?.setSelectedTab(tabId)
    }

    private fun showDialog(dialog: DialogFragment) {
        // Showing after onSaveInstanceState would throw IllegalStateException, so the dialog is
        // dropped instead.
        if (supportFragmentManager.isStateSaved) return
        dialog.show(supportFragmentManager, dialog.stackTag)
    }

    /**
     * The new screen is added on top of the visible ones, which are hidden so they keep their
     * state; back pops it and shows them again.
     */
    private fun showFragment(fragment: Fragment, tag: String?, animations: IntArray?) {
        // Same guard as showDialog: the screen is dropped rather than committed after state is
        // saved.
        if (supportFragmentManager.isStateSaved) return
        // The same tag names the fragment and its back stack entry.
        val backStackTag = tag ?: fragment.stackTag
        supportFragmentManager.beginTransaction().run {
            // The array must hold four resources, in order: enter, exit, pop enter and pop exit.
            animations?.let { setCustomAnimations(it[0], it[1], it[2], it[3]) }
            // Only visible, non-dialog fragments in this container are hidden. Dialogs and
            // fragments in other containers are left alone.
            supportFragmentManager.fragments
                .filter { it !is DialogFragment && it.isVisible && it.id == R.id.container }
                .forEach { hide(it) }
            add(R.id.container, fragment, backStackTag)
            // Pressing back reverses the whole transaction: it removes the new fragment and shows
            // the hidden ones again.
            addToBackStack(backStackTag)
            setReorderingAllowed(true)
            commit()
        }
    }

    /**
     * The topmost visible screen that wants key events sees them first.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Takes the last visible KeyEventDispatcher in the manager's fragment list.
        val dispatcher = supportFragmentManager.fragments
            .lastOrNull { it.isVisible && it is KeyEventDispatcher } as? KeyEventDispatcher
        // Normal dispatch runs when no dispatcher is visible or the dispatcher returns false.
        if (dispatcher?.dispatch(event) == true) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Gamepad triggers seek in playback.
     */
    override fun onGenericMotionEvent(event: MotionEvent?): Boolean {
        val playbackFragment = supportFragmentManager.fragments
            .lastOrNull { it.isVisible && it is TvPlaybackFragment } as? TvPlaybackFragment
        // If no playback fragment is visible, the activity's default handling decides.
        return playbackFragment?.onGenericMotionEvent(event) ?: super.onGenericMotionEvent(event)
    }
}
