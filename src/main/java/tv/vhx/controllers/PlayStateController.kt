package tv.vhx.controllers

import android.view.View
import android.widget.ProgressBar

import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.OttVideo

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

import tv.vhx.api.client.local.VimeoOTTLocalStorage
import tv.vhx.api.models.ItemListPage
import tv.vhx.api.models.video.playstate.percentageViewed
import tv.vhx.api.response.CollectionItemsPage
import tv.vhx.api.response.ResultsPage

/**
 *  Handles play state operations
 */
object PlayStateController {

    private const val MAX_PLAY_STATES_PER_REQUEST = 50

    private val playStateStorage by lazy { VimeoOTTLocalStorage.PlayStateStorage }

    /**
     * Takes a Single<ResultsPage> and augments it with play state data, where possible.
     */
    fun Single<ResultsPage>.updateResultsPlayStates(): Single<ResultsPage> = this.flatMap { resultsPage ->
        UserController.withUserApiClient { apiClient ->
            val videos = resultsPage.items.filterIsInstance<OttVideo>()
            // Only the first 50 video ids are sent. A failed play state request becomes an empty
            // list, so the page is still emitted. The page is passed on unchanged. Without a user
            // API client, no request is made.
            apiClient.playStateApi.updatePlayStateFor(videos.map { it.id }.take(MAX_PLAY_STATES_PER_REQUEST))
                .subscribeOn(Schedulers.io())
                .onErrorReturn { emptyList() }
                .flatMap { Single.just(resultsPage) }
        } ?: Single.just(resultsPage)
    }

    /**
     * Takes a Single<ItemListPage<Item>> and augments it with play state data, where possible.
     */
    fun Single<ItemListPage<Item>>.updatePlayStates(): Single<ItemListPage<Item>> = this.flatMap { itemListPage ->
        UserController.withUserApiClient { apiClient ->
            val videos = itemListPage.items.filterIsInstance<OttVideo>()
            // Same as the results-page variant: at most 50 ids, errors ignored, and the original
            // page is returned.
            apiClient.playStateApi.updatePlayStateFor(videos.map { it.id }.take(MAX_PLAY_STATES_PER_REQUEST))
                .subscribeOn(Schedulers.io())
                .onErrorReturn { emptyList() }
                .flatMap { Single.just(itemListPage) }
        } ?: Single.just(itemListPage)
    }

    /**
     * Takes a Single<ResultsPage> and augments it with play state data, where possible.
     */
    fun Single<ResultsPage>.updatePlayStatesResultsPage(): Single<ResultsPage> = this.flatMap { resultsPage ->
        UserController.withUserApiClient { apiClient ->
            val videos = resultsPage.items.filterIsInstance<OttVideo>()
            apiClient.playStateApi.updatePlayStateFor(videos.map { it.id }.take(MAX_PLAY_STATES_PER_REQUEST))
                .subscribeOn(Schedulers.io())
                .onErrorReturn { emptyList() }
                .flatMap { Single.just(resultsPage) }
        } ?: Single.just(resultsPage)
    }

    /**
     * Takes a Single<CollectionItemsPage> and augments it with play state data, where possible.
     */
    fun Single<CollectionItemsPage>.updatePlayStatesCollectionItemsPage(): Single<CollectionItemsPage> = this.flatMap { resultsPage ->
        UserController.withUserApiClient { apiClient ->
            val videos = resultsPage.items.filterIsInstance<OttVideo>()
            apiClient.playStateApi.updatePlayStateFor(videos.map { it.id }.take(MAX_PLAY_STATES_PER_REQUEST))
                .subscribeOn(Schedulers.io())
                .onErrorReturn { emptyList() }
                .flatMap { Single.just(resultsPage) }
        } ?: Single.just(resultsPage)
    }

    /**
     * Keeps the progress of this bar in sync with the play state of [videoId].
     * The bar will automatically be hidden if there is no progress to show.
     */
    fun ProgressBar.syncWithPlayStateFor(videoId: Long): Disposable {
        // The tag holds the last video id bound to this bar. When a reused bar shows a different
        // video, its progress is reset so the old value does not appear before the first emission.
        if (tag != videoId) {
            progress = 0
        }

        // A weak reference lets the subscription hold the bar without keeping the view alive. The
        // caller must dispose the returned Disposable to stop updates.
        val weakProgressBar = WeakReference(this)
        return playStateStorage.playStateObservableForVideo(videoId)
            .map { it.percentageViewed }
            .onErrorReturn { 0 }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { percentageViewed ->
                weakProgressBar.get()?.let {
                    it.tag = videoId
                    it.progress = percentageViewed
                    // Zero progress means nothing to show, so the bar is removed from layout
                    // rather than left empty.
                    it.visibility = if (percentageViewed != 0) View.VISIBLE else View.GONE
                }
            }
    }
}
