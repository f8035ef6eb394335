/*
 * Shows details for one collection whose id travels in the fragment arguments under the Item.Id
 * key. The companion factories build those arguments, loadCollection turns them into a site API
 * request passed to the model, and view-scoped listeners refresh the content. Entering background
 * sets shouldRefresh; onResume, returning to foreground and unsent-receipt updates all go through
 * refreshIfNeeded, which acts only while the flag is set and then clears it.
 */
package tv.vhx.collection

import android.os.Bundle
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.analytics.AnalyticsItemType
import tv.vhx.api.analytics.Screen
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.collection.Collection
import tv.vhx.api.models.collection.CollectionType
import tv.vhx.extension.orZero
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.lists.mylist.MyListManager
import tv.vhx.util.DeepLinkHelper
import tv.vhx.watching.ResumeManager

class CollectionDetailsFragment : ItemDetailsFragment<Collection>() {

    val collectionId: Long get() = arguments?.getLong("ItemDetailsFragment.Item.Id").orZero()

    private var shouldRefresh: Boolean = false

    override fun getScreen(): Screen = Screen.COLLECTION_DETAIL

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { loadCollection(it) }

        viewLifecycleOwner.lifecycleScope.launchCollectionListeners()
    }

    override fun onResume() {
        super.onResume()
        refreshIfNeeded()
    }

    override fun onEnteredBackground() {
        super.onEnteredBackground()
        shouldRefresh = true
    }

    override fun onEnteredForeground() {
        super.onEnteredForeground()
        // When the details section is not included, refreshing waits for the next onResume
        // instead.
        if (model.includeDetailsSection) { refreshIfNeeded() }
    }

    override fun sendScreenEventIfVisible() {
        // Posting defers the visibility check until the view has been laid out; the view is looked
        // up again because it may be gone by the time the runnable runs.
        view?.post {
            view?.let { view ->
                if (view.isVisible) {
                    when (arguments?.getLong("ItemDetailsFragment.Item.Id")) {
                        MyListManager.MY_LIST_COLLECTION_FAKE_ID -> AnalyticsClient.sendScreenEvent(Screen.MY_LIST)
                        ResumeManager.RESUME_COLLECTION_FAKE_ID -> AnalyticsClient.sendScreenEvent(Screen.CONTINUE_WATCHING)

                        else -> {
                            val categoryId = arguments?.getLong("ItemDetailsFragment.Item.Id")
                            when {
                                // An id of -3 is reported as the PURCHASES screen rather than as a
                                // collection.
                                categoryId == -3L -> AnalyticsClient.sendScreenEvent(Screen.PURCHASES)
                                else -> AnalyticsClient.sendScreenEvent(getScreen(), itemId = categoryId?.takeIf { it > 0 }, itemType = AnalyticsItemType.Collection)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun LifecycleCoroutineScope.launchCollectionListeners() = launch {
        // The inner launch is needed because repeatOnLifecycle suspends until the view lifecycle
        // is destroyed, so the receipt collector below would otherwise never start.
        launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                handleVideoWatchStatusUpdatesLiveData()
            }
        }

        // The flow is recollected on every return to STARTED, so drop(1) skips the value LiveData
        // replays on each collection and only later changes trigger a refresh.
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            AccessApiClient.unsentReceiptLiveData
                .asFlow()
                .drop(1) // Drop initial value
                .collectLatest { refreshIfNeeded() }
        }
    }

    @VisibleForTesting
    internal fun refreshIfNeeded() {
        // Clearing the flag afterwards means that onResume and the foreground callback together
        // still refresh at most once after each background period.
        if (shouldRefresh) {
            model.reloadCallToActions()
            itemsPagingAdapter.refresh()
            shouldRefresh = false
        }
    }

    fun loadCollection(bundle: Bundle) {
        val collectionId = bundle.getLong("ItemDetailsFragment.Item.Id")
        // If the model already holds this id, it returns before touching arguments or reloading.
        model.itemContext.value?.item?.let { item ->
            if (collectionId == item.id) {
                return
            }
        }
        // Merging keeps later reads of the arguments, such as collectionId and the screen event,
        // pointing at the new id.
        arguments?.putAll(bundle)
        val collection = BrandInteractor.siteApiClient.collection(collectionId).get(true)
        model.loadItem(collection)
    }

    companion object {
        fun newInstance(
            collectionId: Long,
            videoId: Long? = null,
            forceCategoryFragment: Boolean = false,
            deepLinkParameters: DeepLinkHelper.DeepLinkParameters? = null
        ): CollectionDetailsFragment {

            fun createInstance(id: Long): CollectionDetailsFragment {
                val bundle = Bundle().apply {
                    // The video id key is written only when a video id is given.
                    if (videoId != null) putLong("ItemDetailsFragment.Video.Id", videoId)
                    putLong("ItemDetailsFragment.Item.Id", id)
                    putBoolean("ItemDetailsFragment.ForceHideDetails", forceCategoryFragment)
                }
                return CollectionDetailsFragment().apply {
                    // The deep link parameters are set on the instance, not stored in the bundle.
                    this.deepLinkParameters = deepLinkParameters
                    arguments = bundle
                }
            }

            return createInstance(collectionId)
        }

        fun newInstance(collection: Collection, forceCategoryFragment: Boolean = false): CollectionDetailsFragment {
            // A CATEGORY collection gives true even when forceCategoryFragment is false; other
            // types fall back to the passed flag.
            val shouldForceCategoryFragment = when (collection.type) {
                CollectionType.GENERIC,
                CollectionType.DYNAMIC,
                CollectionType.CATEGORY -> true
                else -> false
            } || forceCategoryFragment

            return newInstance(
                collectionId = collection.id,
                forceCategoryFragment = shouldForceCategoryFragment
            )
        }
    }
}
