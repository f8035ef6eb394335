/*
 * Loads one video at a time from the site API on an IO thread, publishes it through a
 * BehaviorSubject, and then fetches an up-next page in viewModelScope. videoInfoObservable
 * compares each value by identity with the last object delivered to any subscriber, so a replayed
 * video that was already delivered is skipped. Each loadVideo call disposes the previous request,
 * cancels the up-next job and empties the up-next list before starting.
 */
package tv.vhx.tv.player

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.OttVideoInfo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.UpNextHelper

/**
 * Loads the video to play and what plays after it. Each loaded video is delivered once through
 * [videoInfoObservable]; a failure to load is delivered as an error.
 */
class TvPlaybackViewModel(
    initialVideoId: Long,
    private val contextParent: ContextParent?
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private var upNextJob: Job? = null

    /**
     * Replays the latest video to each new subscriber; an error passed to onError reaches current
     * and later subscribers.
     */
    private val videoInfoSubject = BehaviorSubject.create<OttVideoInfo>()
    /**
     * A single field for all subscribers, not one per subscriber.
     */
    private var deliveredVideoInfo: OttVideoInfo? = null

    val videoInfoObservable: Observable<OttVideoInfo> = videoInfoSubject
        .filter { it !== deliveredVideoInfo }
        .doOnNext { deliveredVideoInfo = it }

    var currentVideoId: Long = initialVideoId
        private set

    var currentVideoInfo: OttVideoInfo? = null
        private set

    var itemContext: ItemContext<*>? = null
        private set

    private val upNextVideos = MutableLiveData<List<Item>>(emptyList())
    val upNextVideosLiveData: LiveData<List<Item>> = upNextVideos

    val hasUpNext: Boolean
        get() = !upNextVideos.value.isNullOrEmpty()

    init {
        loadVideo(initialVideoId)
    }

    fun loadVideo(videoId: Long) {
        currentVideoId = videoId
        // Disposing the earlier request keeps a slow earlier load from overwriting this one.
        disposables.clear()
        upNextJob?.cancel()
        // LiveData.setValue must run on the main thread, so loadVideo must be called from it,
        // including the call from init.
        upNextVideos.value = emptyList()

        BrandInteractor.siteApiClient.video(videoId).get()
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = { video ->
                    currentVideoInfo = video
                    itemContext = ItemContext(video, contextParent)
                    videoInfoSubject.onNext(video)
                    loadUpNext(videoId)
                },
                onError = { videoInfoSubject.onError(it) }
            )
            .addTo(disposables)
    }

    /**
     * Requests page 1 and drops the current video from the result; any failure yields an empty
     * list.
     */
    private fun loadUpNext(videoId: Long) {
        upNextJob = viewModelScope.launch {
            val page = try {
                UpNextHelper(BrandInteractor.siteApiClient, videoId, contextParent).loadUpNext(1)
            } catch (e: Exception) {
                null
            }
            // E.g. items with ids 7, 12 and 9 for videoId 12 leave 7 and 9.
            upNextVideos.postValue(page?.items?.filter { it.id != videoId }.orEmpty())
        }
    }

    override fun onCleared() {
        // upNextJob needs no cancelling here, since viewModelScope is cancelled when the model is
        // cleared.
        disposables.clear()
        super.onCleared()
    }

    /**
     * Missing arguments give video id 0 and no context parent.
     */
    class Factory(private val arguments: Bundle?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = TvPlaybackViewModel(
            arguments?.getLong(TvPlaybackFragment.VIDEO_ID_EXTRA) ?: 0L,
            arguments?.getParcelable(TvPlaybackFragment.CONTEXT_PARENT_EXTRA)
        ) as T
    }
}
