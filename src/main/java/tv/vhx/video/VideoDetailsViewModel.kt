/*
 * Holds the state of the video screen and drives the app-wide player for it. loadVideo and
 * loadLiveEvent first save the old video's position, then pass a Single to observe, which
 * subscribes on the IO scheduler and delivers on the main thread. onVideoLoaded publishes the item
 * context, then refreshes calls to action, up next and comments, and starts playback only if
 * access is granted. Skip next and previous from the control glue go through upNextVideos and the
 * history stack, reusing the last parent. Every Rx subscription except the play-state save joins
 * one CompositeDisposable, which is cleared along with the glue in onCleared.
 */
package tv.vhx.video

import android.graphics.Rect
import android.media.MediaCodec
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import androidx.paging.map
import com.vimeo.player.ott.models.Item
import com.vimeo.player.ott.models.video.OttVideo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.client.VimeoOTTApiClient
import tv.vhx.api.client.local.VimeoOTTLocalStorage
import tv.vhx.api.models.live.LiveEvent
import tv.vhx.api.models.live.LiveEventVideo
import tv.vhx.comment.CommentsPagingSource
import tv.vhx.controllers.CommentsController
import tv.vhx.controllers.access.AccessController
import tv.vhx.controllers.access.AccessResult
import tv.vhx.extension.isGeoBlockingException
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.UpNextHelper
import tv.vhx.ui.item.action.CallToAction
import tv.vhx.ui.item.action.CallToActionFactory
import tv.vhx.ui.item.listing.ItemsPagingAdapter
import tv.vhx.ui.item.listing.header.ItemsListHeader
import tv.vhx.video.player.PlaybackControlGlue
import tv.vhx.video.player.PlayerAdapter
import tv.vhx.video.player.PlayerView

/**
 * The state of the video screen: the video (or a live event's current video), the player and its
 * HUD state, the videos up next, the calls to action, and the comments.
 */
class VideoDetailsViewModel : ViewModel() {

    /**
     * A getter, not a stored value, so each request uses whatever client BrandInteractor holds at
     * that moment.
     */
    private val siteApiClient: VimeoOTTApiClient.SiteApiClient
        get() = BrandInteractor.siteApiClient

    /**
     * Removing a subscription from this composite disposes it, which is how loads and
     * calls-to-action requests cancel their predecessors.
     */
    private val disposables = CompositeDisposable()

    /** The current video or live event load, replaced by the next one. */
    private var loadDisposable: Disposable? = null

    /** The current calls-to-action request, replaced by the next one. */
    private var callToActionsDisposable: Disposable? = null

    /**
     * Passed to the glue with the media info provider below, so the screen and the glue observe
     * one shared state.
     */
    val playerViewState = MutableStateFlow(PlayerView.State())

    /** The visible rect of the video surface (picture-in-picture source). */
    val playerRect = MutableStateFlow<Rect?>(null)

    /** DRM failures, shown by the screen. */
    val cryptoErrors = MutableSharedFlow<MediaCodec.CryptoException>(extraBufferCapacity = 1)

    /**
     * Only this view model writes the mutable copies; the screen sees the read-only LiveData views
     * below.
     */
    private val _itemContext = MutableLiveData<ItemContext<OttVideo>>()
    val itemContext: LiveData<ItemContext<OttVideo>> get() = _itemContext

    private val _callToActions = MutableLiveData<List<CallToAction>?>()
    val callToActions: LiveData<List<CallToAction>?> get() = _callToActions

    private val _loadError = MutableLiveData<Throwable?>()
    val loadError: LiveData<Throwable?> get() = _loadError

    /** The first videos up next, used to skip to the next one. */
    private var upNextVideos: List<OttVideo> = emptyList()

    /** Videos played before the current one on this screen, for skip previous. */
    private val history = ArrayDeque<Long>()

    /**
     * Set by every load and reused by skip next and previous, so jumping between videos keeps the
     * same context.
     */
    private var parent: ContextParent? = null

    /**
     * Each answer reads the current fields when called, so hasNextMedia is false until the first
     * up-next page has arrived.
     */
    private val mediaInfoProvider = object : PlaybackControlGlue.MediaInfoProvider {
        override fun hasNextMedia(): Boolean = upNextVideos.isNotEmpty()
        override fun hasPreviousMedia(): Boolean = history.isNotEmpty()
        override fun isTrailer(): Boolean = _itemContext.value?.item?.trailer == true
        override fun nextMediaId(): Long? = upNextVideos.firstOrNull()?.id
        override fun contextParent(): ContextParent? = parent
    }

    /**
     * Wraps the single player owned by VHXApplication; the callback mirrors the surface rect into
     * playerRect.
     */
    val playerAdapter = PlayerAdapter(VHXApplication.player) { rect -> playerRect.value = rect }

    /**
     * tryEmit never suspends: with a collector that is behind, one error is buffered and later
     * ones are dropped.
     */
    val playbackControlGlue = PlaybackControlGlue(playerAdapter, playerViewState, mediaInfoProvider) { cryptoErrors.tryEmit(it) }

    var commentsController: CommentsController? = null
        private set

    /** Where playback starts, in ms, when the screen was opened with one (deep link). */
    var startPositionMs: Long? = null

    /** The videos after the current one, headed "Up next". */
    val upNextItems = MutableStateFlow<Flow<PagingData<ItemsPagingAdapter.ListItem>>?>(null)

    /** The current video's comments (or one comment's replies). */
    val comments = MutableStateFlow<Flow<PagingData<tv.vhx.api.models.video.comment.Comment>>?>(null)

    /**
     * The callback refers to screenActions, which is initialized after this block; that works only
     * because the lambda runs later, when the glue reports an action.
     */
    init {
        // The glue follows the player through its listener while this screen lives.
        VHXApplication.player.addVideoPlayerListener(playbackControlGlue.playerEventListener)
        playbackControlGlue.actionCallback = { action ->
            when (action) {
                PlaybackControlGlue.Action.StartPlayback -> startPlayback()
                // The current id is pushed before loading, so playing A then skipping to B leaves
                // history as [A], and SkipPrevious pops A and reloads it.
                PlaybackControlGlue.Action.SkipNext -> upNextVideos.firstOrNull()?.let { next ->
                    _itemContext.value?.item?.id?.let { history.addLast(it) }
                    loadVideo(next.id, parent, autoPlay = true)
                }
                // Going back does not push the video being left, so history only shrinks here.
                PlaybackControlGlue.Action.SkipPrevious -> history.removeLastOrNull()?.let { loadVideo(it, parent, autoPlay = true) }
                is PlaybackControlGlue.Action.RestartPlayback -> startPlayback(action.initialTimeCode)
                else -> screenActions.tryEmit(action)
            }
        }
    }

    /** Player actions the screen handles (settings sheet, subtitles, fullscreen, ad taps). */
    val screenActions = MutableSharedFlow<PlaybackControlGlue.Action>(extraBufferCapacity = 4)

    /** [offlineVideo]: a finished download, played from its saved stream and licence without asking the server. */
    fun loadVideo(videoId: Long, parent: ContextParent?, autoPlay: Boolean = true, offlineVideo: OttVideo? = null) {
        // Must run before the new video replaces _itemContext, since it reads the video that is
        // being left.
        savePlayState()
        this.parent = parent
        playbackControlGlue.onChangingVideo()
        // With an offline video, videoId is not used and no request is made.
        observe(offlineVideo?.let { Single.just(it) } ?: siteApiClient.video(videoId).get(), parent, autoPlay)
    }

    fun loadLiveEvent(liveEventId: Long, parent: ContextParent?) {
        savePlayState()
        // Without a given parent, the event itself becomes the context for access checks and up
        // next.
        this.parent = parent ?: ContextParent.LiveEvent(liveEventId)
        playbackControlGlue.onChangingVideo()
        // The event's current video, wrapped with the event; a video that cannot be read yet (not
        // started) plays as the event's placeholder video.
        val latestVideo: Single<OttVideo> = siteApiClient.liveEvent(liveEventId).get().flatMap { event: LiveEvent ->
            val reference = event.latestVideo
                ?: return@flatMap Single.error<OttVideo>(NoSuchElementException("The live event has no video yet"))
            // Only this fetch falls back to a placeholder; a failed event request or an event with
            // no video reaches observe's error branch.
            siteApiClient.video(reference.id).get()
                .map<OttVideo> { LiveEventVideo(it, event) }
                .onErrorReturn { LiveEventVideo(reference.toTemporaryVideo(event), event) }
        }
        observe(latestVideo, this.parent, autoPlay = true)
    }

    private fun observe(source: Single<out OttVideo>, parent: ContextParent?, autoPlay: Boolean) {
        // Clears the previous error first; disposing the old load keeps a slow earlier response
        // from overwriting this one.
        _loadError.value = null
        loadDisposable?.let { disposables.remove(it) }
        loadDisposable = source.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { video -> onVideoLoaded(ItemContext(video, parent), autoPlay) },
                onError = { error ->
                    _loadError.value = if (error.isGeoBlockingException()) GeoBlockedContentException(error) else error
                    playbackControlGlue.stop(PlayerView.PlaybackState.IDLE)
                }
            ).addTo(disposables)
    }

    /**
     * The context is published before the calls to action reload, because reloadCallToActions
     * reads it from _itemContext.
     */
    private fun onVideoLoaded(itemContext: ItemContext<OttVideo>, autoPlay: Boolean) {
        val video = itemContext.item
        _itemContext.value = itemContext
        playbackControlGlue.notifyMetadataLoaded(video)
        reloadCallToActions()
        loadUpNext(itemContext)
        loadComments(itemContext)

        // Metadata, calls to action and lists load even when access is denied; only the playback
        // info waits for the check.
        if (AccessController.checkWatch(itemContext) == AccessResult.Granted) {
            playbackControlGlue.notifyPlaybackInfoLoaded(video.getPlaybackInfoBuilder().build(), willAutoPlay = autoPlay)
            if (autoPlay) startPlayback()
        } else {
            // Locked: the artwork stays; the calls to action offer access.
            playbackControlGlue.stop(PlayerView.PlaybackState.IDLE)
        }
    }

    /**
     * Starts the current video, at [positionMs], else where the viewer left it (unless finished).
     */
    fun startPlayback(positionMs: Long? = null) {
        val video = _itemContext.value?.item ?: return
        playbackControlGlue.startPlayback(video)
        // The deep-link position is consumed once; an explicit positionMs wins and leaves any
        // pending deep-link position for a later call.
        val start = positionMs ?: startPositionMs.also { startPositionMs = null }
        if (start != null) {
            playerAdapter.seekTo(start)
            return
        }
        // Live videos never resume from a stored position.
        if (video.isLiveVideo) return
        VimeoOTTLocalStorage.PlayStateStorage.getPlayStateForVideo(video.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { playState ->
                    if (!playState.completed && playState.timeCodeInSeconds > 0 && _itemContext.value?.item?.id == video.id) {
                        // Stored seconds become milliseconds, so 95 s seeks to 95000. The id check
                        // drops the seek if another video loaded while storage was read.
                        playerAdapter.seekTo(playState.timeCodeInSeconds * 1000)
                    }
                },
                onError = { /* Never played: from the start. */ }
            ).addTo(disposables)
    }

    fun reloadCallToActions() {
        val itemContext = _itemContext.value ?: return
        // Null means loading; a failed request becomes an empty list rather than staying null.
        _callToActions.value = null
        callToActionsDisposable?.let { disposables.remove(it) }
        callToActionsDisposable = CallToActionFactory.getAccessCtas(itemContext, siteApiClient)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { _callToActions.value = it },
                onError = { _callToActions.value = emptyList() }
            ).addTo(disposables)
    }

    private fun loadUpNext(itemContext: ItemContext<OttVideo>) {
        val helper = UpNextHelper(siteApiClient, itemContext.item.id, itemContext.parent)
        // Cleared so skip next is unavailable until page 1 of the new list arrives.
        upNextVideos = emptyList()
        upNextItems.value = Pager(PagingConfig(pageSize = UP_NEXT_PAGE_SIZE, enablePlaceholders = false)) {
            // Only page 1 feeds upNextVideos, so skip next always targets the first video of the
            // first page.
            UpNextPagingSource(helper) { page, items -> if (page == 1) upNextVideos = items.filterIsInstance<OttVideo>() }
        }.flow.map { pagingData ->
            pagingData
                .map<Item, ItemsPagingAdapter.ListItem> { ItemsPagingAdapter.ListItem.Item(ItemContext(it, itemContext.parent?.copy(null, null))) }
                .insertHeaderItem(item = ItemsPagingAdapter.ListItem.Header(ItemsListHeader.UpNextHeader))
        }.cachedIn(viewModelScope)
    }

    /**
     * Each call replaces the controller and its pager, so switching to replies discards the
     * previous list.
     */
    private fun loadComments(itemContext: ItemContext<OttVideo>, parentComment: tv.vhx.api.models.video.comment.Comment? = null) {
        val controller = CommentsController(itemContext, parentComment, viewModelScope)
        commentsController = controller
        comments.value = Pager(PagingConfig(pageSize = CommentsPagingSource.PAGE_SIZE, enablePlaceholders = false)) {
            controller.createPagingSource()
        }.flow.cachedIn(viewModelScope)
    }

    /** Shows one comment's replies (null: back to the video's comments). */
    fun showReplies(parentComment: tv.vhx.api.models.video.comment.Comment?) {
        // Does nothing until a video has loaded.
        _itemContext.value?.let { loadComments(it, parentComment) }
    }

    /** Stores where the viewer leaves the current video: resuming and the home cards' progress read it. */
    private fun savePlayState() {
        val video = _itemContext.value?.item ?: return
        // Skipped for live videos, when the player holds another video's playback info, or when
        // the duration is not yet known.
        if (video.isLiveVideo || playerAdapter.getPlaybackInfo()?.videoId != video.id || playerAdapter.duration.seconds <= 0) return
        // Position goes from milliseconds to whole seconds: 95400 ms is stored as 95.
        VimeoOTTLocalStorage.VideoStorage(video.id)
            .updatePlayState(playerAdapter.currentPosition / 1000, playerAdapter.duration.seconds)
            .subscribeBy(onError = { AnalyticsClient.logException(it) })
    }

    /**
     * The position is saved before the glue is released, while the player still reports it.
     */
    override fun onCleared() {
        savePlayState()
        disposables.clear()
        VHXApplication.player.removeVideoPlayerListener(playbackControlGlue.playerEventListener)
        playbackControlGlue.release()
    }

    /** Up-next pages from [UpNextHelper]; [onPage] sees each loaded page. */
    private class UpNextPagingSource(
        private val helper: UpNextHelper,
        private val onPage: (Int, List<Item>) -> Unit
    ) : PagingSource<Int, Item>() {

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Item> {
            // Pages are numbered from 1: page 3 gives prevKey 2 and nextKey 4, or null when the
            // response says there is no next page.
            val page = params.key ?: 1
            return try {
                val result = helper.loadUpNext(page)
                val items = result.items.filterIsInstance<Item>()
                // Runs on every successful load, before the page is handed to the pager.
                onPage(page, items)
                LoadResult.Page(items, if (page > 1) page - 1 else null, if (result.pagination.hasNextPage) page + 1 else null)
            } catch (e: Exception) {
                LoadResult.Error(e)
            }
        }

        /**
         * With no refresh key, a refresh always restarts at page 1.
         */
        override fun getRefreshKey(state: PagingState<Int, Item>): Int? = null
    }

    private companion object {
        /**
         * Only the PagingConfig receives this; load ignores params.loadSize and asks the helper by
         * page number.
         */
        const val UP_NEXT_PAGE_SIZE = 10
    }
}
