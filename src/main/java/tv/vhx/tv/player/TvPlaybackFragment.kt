/*
 * Hosts video playback on a leanback TV screen. A view model supplies OttVideoInfo objects, which
 * are handed to a TvPlaybackControlGlue that drives a TvPlayerAdapter inside the fragment's video
 * frame. The glue reports back through two anonymous objects: one answers whether previous or next
 * media exists, and one receives user actions and playback errors, which the fragment turns into
 * reloads, dialogs, access gates or popping itself off the back stack. When a video completes, an
 * up next row is added to the leanback rows adapter, and a ten second countdown then either plays
 * the next video or opens its details page. Rx subscriptions share one CompositeDisposable that is
 * cleared in onStop, so the video info subscription is re-created in each onResume, while key and
 * gamepad input is handled in dispatch and onGenericMotionEvent.
 */
package tv.vhx.tv.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaCodec
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.leanback.R as BaseR
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.app.PlaybackSupportFragment
import androidx.leanback.media.PlaybackGlue
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.PlaybackTransportRowPresenter
import androidx.lifecycle.lifecycleScope
import com.vimeo.player.core.PlaybackInfo
import com.vimeo.player.ott.live.OttLiveStreamPlaybackFailedException
import com.vimeo.player.ott.models.video.OttStreamProvider
import com.vimeo.player.ott.models.video.OttVideoInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.Stack
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.api.models.product.OTTProduct
import tv.vhx.api.models.product.ProductType
import tv.vhx.api.models.product.type
import tv.vhx.controllers.access.AccessController
import tv.vhx.dialog.getSubscriptionExpiredDialog
import tv.vhx.dialog.showGenericConnectionError
import tv.vhx.dialog.showCryptoError
import tv.vhx.dialog.showRevokeOthersSuccessMessage
import tv.vhx.dialog.showTvConcurrentViewingDialog
import tv.vhx.dialog.showTvManageDevicesDialog
import tv.vhx.extension.addToContainer
import tv.vhx.extension.children
import tv.vhx.extension.errorResponse
import tv.vhx.extension.isConfirmKey
import tv.vhx.extension.isForbiddenException
import tv.vhx.extension.popBackStackAllowingStateLoss
import tv.vhx.interactors.brand.BrandInteractor
import tv.vhx.tv.adapter.CardItemDiffCallback
import tv.vhx.tv.adapter.TypedArrayAdapter
import tv.vhx.tv.details.TvItemDetailsFragment
import tv.vhx.tv.home.KeyEventDispatcher
import tv.vhx.tv.home.OttDialog
import tv.vhx.tv.home.TvHomeActivity
import tv.vhx.tv.presenter.CardPresenter
import tv.vhx.tv.presenter.ItemsRowPresenter
import tv.vhx.ui.access.AuthGateFragment
import tv.vhx.ui.access.RoadblockGateFragment
import tv.vhx.ui.access.SubscriptionGateFragment
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext
import tv.vhx.util.Branded
import tv.vhx.util.DeepLinkHelper
import tv.vhx.util.download.isSubtitlesRelated

class TvPlaybackFragment : PlaybackSupportFragment(), KeyEventDispatcher {

    /**
     * Argument keys for the Bundle built by invoke; the view model factory receives the same
     * arguments, and onViewCreated reads the two deep-link values stored under plain string keys.
     */
    companion object {
        const val VIDEO_ID_EXTRA = "TvPlaybackFragment.videoId"
        const val CONTEXT_PARENT_EXTRA = "TvPlaybackFragment.contextParent"
        const val PLAYBACK_START_OVER = "TvPlaybackFragment.PlaybackStartOver"
        const val PLAYBACK_TAG_TO_POP_BACK = "TvPlaybackFragment.tagToPopBack"

        private const val CLICK_SKIP_BUTTON_WORKAROUND_JS = "javascript:try{ document.getElementsByClassName(\"videoAdUiSkipButton\")[0].click(); } catch (e) {}"

        private const val GAMEPAD_TRIGGER_INTENSITY_ON = 0.5f
        private const val GAMEPAD_TRIGGER_INTENSITY_OFF = 0.45f

        /**
         * Builds the fragment with its arguments. A missing deep link stores isOpenOnly as false
         * and resumeTime as -1, and onViewCreated only restores a position when resumeTime is
         * above -1, so -1 means no resume point. A null contextParent or tagToPopBack is stored as
         * a null entry.
         */
        operator fun invoke(
            videoId: Long,
            contextParent: ContextParent? = null,
            startOver: Boolean = false,
            deepLinkParameters: DeepLinkHelper.DeepLinkParameters? = null,
            tagToPopBack: String? = null
        ) = TvPlaybackFragment().apply {
            arguments = Bundle().apply {
                putLong(VIDEO_ID_EXTRA, videoId)
                putParcelable(CONTEXT_PARENT_EXTRA, contextParent)
                putBoolean(PLAYBACK_START_OVER, startOver)
                putBoolean("isOpenOnly", deepLinkParameters?.isOpenOnly ?: false)
                putLong("resumeTime", deepLinkParameters?.resumeTime ?: -1)
                putString(PLAYBACK_TAG_TO_POP_BACK, tagToPopBack)
            }
        }
    }

    /**
     * The view model is built from the fragment arguments, so the video id and start options set
     * in invoke are what it works from.
     */
    private val model: TvPlaybackViewModel by viewModels {
        TvPlaybackViewModel.Factory(arguments)
    }

    private var concurrentViewingDialog: OttDialog? = null
    private var playbackControlsGlue: TvPlaybackControlGlue? = null

    /**
     * Answers the adapter's questions about neighbouring media: a previous video exists whenever
     * the history stack holds an id, and the next one is the first entry of the up next list, if
     * that list has loaded.
     */
    private val playbackControlsInfoProvider = object : TvPlayerAdapter.InfoProvider {
        override fun hasPreviousMedia(): Boolean = !videoHistoryBackStack.isEmpty()

        override fun hasNextMedia(): Boolean = model.hasUpNext

        override fun nextMediaId(): Long? = model.upNextVideosLiveData.value?.firstOrNull()?.id

        override fun contextParent(): ContextParent? = model.itemContext?.parent
    }

    private val playbackControlsListener = object : TvPlaybackControlGlue.Listener {
        // Shows or hides the live-not-started message found in the activity layout, and hides the
        // controls overlay, without animation, whenever the message is shown.
        override fun onShouldShowLiveNotStartedMessage(shouldShow: Boolean) {
            liveNotStartedView?.visibility = if (shouldShow) View.VISIBLE else View.GONE
            if (shouldShow) {
                hideControlsOverlay(false)
            }
        }

        // Goes back one video by popping the history stack. It calls the view model directly
        // rather than the fragment's loadVideo, because loadVideo would push the current id again
        // and the stack would never shrink.
        override fun onPreviousMediaAction() {
            if (!videoHistoryBackStack.isEmpty()) {
                videoHistoryBackStack.pop()?.let { previousVideoId ->
                    model.loadVideo(previousVideoId)
                }
            }
        }

        // Skipping forward goes through loadVideo, which records the current id so the previous
        // action can return to it.
        override fun onNextMediaAction() {
            model.upNextVideosLiveData.value?.firstOrNull()?.let { nextVideo ->
                loadVideo(nextVideo.id)
            }
        }

        override fun onSubtitlesAction() {
            subtitlesPressed()
        }

        override fun onPlaybackSpeedAction() {
            playbackSpeedPressed()
        }

        // Pops the topmost back stack entry by its name, inclusively; with an empty back stack
        // nothing happens.
        override fun onStopMediaAction() {
            val lastIndex = parentFragmentManager.backStackEntryCount - 1
            if (lastIndex >= 0) {
                val lastFragmentName = parentFragmentManager.getBackStackEntryAt(lastIndex).name
                parentFragmentManager.popBackStack(lastFragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }

        // Sorts a playback error into one of the branches below, where the first matching
        // condition wins. A live-stream wrapper is unwrapped so the inner player exception is the
        // breadcrumb and is also checked for forbidden access, while the wrapper itself is used to
        // read the error response.
        override fun onError(exception: Exception?) {
            val liveStreamException = exception as? OttLiveStreamPlaybackFailedException
            val playerException = liveStreamException?.wrappedPlayerException
            val errorResponse = (liveStreamException ?: exception)?.errorResponse()
            (playerException ?: exception)?.let { AnalyticsClient.sentryIntegration.addBreadcrumb(it) }
            when {
                // An error response with code 5100 opens the concurrent viewing dialog, passing
                // the limit from the response details or 0 when none is given; the dialog is kept
                // so the manage devices flow can show it again.
                errorResponse?.code == 5100 -> {
                    concurrentViewingDialog = childFragmentManager.showTvConcurrentViewingDialog(
                        errorResponse.details?.limit ?: 0
                    )
                }
                // Forbidden playback re-checks access; without an item context the handler returns
                // and nothing else is done.
                exception?.isForbiddenException() == true || (playerException as? Throwable)?.isForbiddenException() == true -> {
                    val itemContext = model.itemContext ?: return
                    // Determine what product types are needed for this item
                    val itemProductIds = (itemContext.item as OttVideoInfo).let {
                        // An item without product ids, or with an empty list, falls back to the
                        // single Branded product id.
                        it.productIds
                            ?.takeIf { ids -> ids.isNotEmpty() }
                            ?: listOf(Branded.productId)
                    }

                    // Fetch the products that the viewable content maps to and refresh user permissions
                    val products = mutableListOf<OTTProduct>()
                    // Product lookup errors become an empty list so the permission update still
                    // runs; the products found are collected into the outer list as a side effect
                    // of map, and the subscriber reads them from there.
                    val accessControlObservable = itemProductIds?.let { productIds ->
                        BrandInteractor.siteApiClient.products(productIds)
                            .map { response ->
                                products.addAll(response.items)
                                response.items
                            }
                            .onErrorReturn { listOf<OTTProduct>() }
                            .flatMap { AccessApiClient.updateUserPermissions() }
                    } ?: AccessApiClient.updateUserPermissions()
                    // After permissions are refreshed, playback resumes if the item can now be
                    // watched. Otherwise a free or paid subscription product leads to the purchase
                    // gate, and anything else closes the fragment. This callback runs whether the
                    // chain succeeded or failed.
                    accessControlObservable.subscribe { _, _ ->
                        val isFreeTier = products.any { it.type == ProductType.FREE_SUBSCRIPTION }
                        val isPaidTier = products.any { it.type == ProductType.SUBSCRIPTION }
                        if (AccessController.canWatch(itemContext)) {
                            // go ahead and resume playback!
                            startPlayback(itemContext.item as OttVideoInfo)
                            // Asks every up next card, from index 0 to the adapter size, to
                            // rebind.
                            upNextAdapter.notifyItemRangeChanged(0, upNextAdapter.size())
                        } else if (isFreeTier || isPaidTier) {
                            // show IAS
                            showIasGateIfPossible(isFreeTier)
                        } else {
                            // finish the fragment
                            finishFragment()
                        }
                    }.addTo(disposables)
                }
                // This branch covers every non-live stream and any error wrapped as a live stream
                // failure; other errors during a live stream fall through with no action.
                playbackControlsGlue?.playbackInfo?.isLive != true || liveStreamException != null -> {
                    // A subtitle failure clears the saved text track choice, shows a toast and
                    // restarts the current video at the glue's current position, or at 0 when the
                    // glue is gone. Nothing happens here if the glue has no playbackInfo.
                    if (exception?.isSubtitlesRelated == true) {
                        playbackControlsGlue?.playbackInfo?.let {
                            VHXApplication.preferences.textTrackId = null
                            VHXApplication.showToast(R.string.video_player_load_subtitles_error)
                            model.currentVideoInfo?.let { currentVideo ->
                                startPlayback(currentVideo) { builder ->
                                    builder.setInitialTime(playbackControlsGlue?.currentPosition ?: 0L)
                                }
                            }
                        }
                    } else {
                        // A DRM crypto failure is retried once at forced SD quality from the
                        // current position; if forceSdQuality is already set, the exception is
                        // logged and the fragment closes behind a crypto error dialog.
                        if (exception?.cause is MediaCodec.CryptoException) {
                            if (!OttStreamProvider.forceSdQuality) {
                                OttStreamProvider.forceSdQuality = true
                                model.currentVideoInfo?.let { currentVideo ->
                                    startPlayback(currentVideo) { builder ->
                                        builder.setInitialTime(playbackControlsGlue?.currentPosition ?: 0L)
                                    }
                                }
                            } else {
                                // If we are still getting this error with standard definition, then abort
                                AnalyticsClient.logException(exception)
                                val cryptoError = exception?.cause as? MediaCodec.CryptoException
                                if (cryptoError != null) {
                                    showCryptoError(cryptoError) { finishFragment() }
                                } else {
                                    finishFragment(R.string.video_player_drm_unknown_error_description_text)
                                }
                            }
                        } else {
                            // Any other error is logged and closes the fragment with the generic
                            // content load toast.
                            AnalyticsClient.logException(exception)
                            unrecoverableError()
                        }
                    }
                }
            }
        }
    }

    /**
     * When the glue reports the end of playback, notifyVideoEnded chooses between the up next row
     * and leaving the fragment.
     */
    private val playerCallback = object : PlaybackGlue.PlayerCallback() {
        override fun onPlayCompleted(glue: PlaybackGlue) {
            super.onPlayCompleted(glue)
            notifyVideoEnded()
        }
    }

    /**
     * Ids of videos left by moving forward, with the most recent on top; hasPreviousMedia reads it
     * and the previous action pops it.
     */
    private val videoHistoryBackStack: Stack<Long> = Stack()
    /**
     * The running continuous playback countdown, or null; it is cancelled on pause, in every
     * startPlayback call and when another item is selected.
     */
    private var upNextCountDown: CountDownTimer? = null
    private val upNextAdapter = TypedArrayAdapter<CardPresenter.CardItem>(
        CardPresenter.getInstance()
    )
    /**
     * Created lazily, so the header string is looked up only once the row is needed. The same
     * instance is added to and removed from the rows adapter, and the indexOf lookups depend on
     * that identity.
     */
    private val upNextListRow: ListRow by lazy {
        ListRow(
            HeaderItem(0L, VHXApplication.getString(R.string.item_details_tabs_up_next_text)),
            upNextAdapter
        )
    }

    /**
     * Holds playback, permission and dialog subscriptions; it is cleared in onStop, so each
     * subscription must be re-created after the fragment restarts.
     */
    private val disposables = CompositeDisposable()

    private lateinit var fastForwardIndicatorView: View
    private lateinit var rewindIndicatorView: View
    /**
     * Latch for the gamepad triggers, so that one trigger pull gives one rewind or fast forward
     * step.
     */
    private var gamepadTriggerPressed = false

    // consumers
    private val videoInfoConsumer = Consumer<OttVideoInfo> { videoInfo ->
        startPlayback(videoInfo) {
            // The start-over flag is removed after its first use, so only the first video
            // delivered after creation is forced to start at 0; later videos from the same
            // subscription are not.
            arguments?.apply {
                if (containsKey(PLAYBACK_START_OVER) && getBoolean(PLAYBACK_START_OVER)) {
                    remove(PLAYBACK_START_OVER)
                    it.setInitialTime(0)
                }
            }
        }
    }

    /**
     * Any error from the video info stream is logged and ends playback with the generic load error
     * toast.
     */
    private val throwableConsumer = Consumer<Throwable> { throwable ->
        AnalyticsClient.logException(throwable)
        unrecoverableError()
    }

    private var waitingGateResult = false // when true use onHiddenChanged to dismiss the fragment when the gate closes
    /**
     * Looked up in the activity on each access, so it is null when the fragment is detached or the
     * layout has no such view.
     */
    private val liveNotStartedView: TextView?
        get() = activity?.findViewById(R.id.tv_live_message)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        backgroundType = PlaybackSupportFragment.BG_LIGHT
        // Clicking a card in the up next row loads that video; clicks in other rows are ignored.
        setOnItemViewClickedListener { _, item, _, row ->
            if ((row as? ListRow)?.adapter == upNextAdapter) {
                (item as? CardPresenter.CardItem.Item)?.itemContext?.item?.let { nextVideo ->
                    loadVideo(nextVideo.id)
                }
            }
        }
        setFragmentResultListeners()

        // The HDMI audio receiver registered here is unregistered in onDestroy, so the two calls
        // must stay paired across the lifecycle.
        activity?.registerReceiver(
            audioActionReceiver,
            IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Wraps the leanback view in this fragment's own layout: the leanback hierarchy goes into
        // the playback container, and the forward and rewind indicators are added to the outer
        // layout.
        val layout = inflater.inflate(R.layout.fragment_tv_playback, container, false)

        val exoPlayerFragment = super.onCreateView(inflater, container, savedInstanceState)
        exoPlayerFragment?.apply {
            // Insert a centered progress bar just below the playback controls dock and hand it to the
            // progress bar manager.
            findViewById<View>(BaseR.id.playback_controls_dock)?.let { playbackControlsDock ->
                (this as? ViewGroup)?.let { viewGroup ->
                    val playbackControlsDockIndex = viewGroup.indexOfChild(playbackControlsDock)
                    val playbackControlsDockProgressBar = ProgressBar(
                        viewGroup.context,
                        null,
                        android.R.attr.progressBarStyleLarge
                    ).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                        )
                        visibility = View.INVISIBLE
                    }
                    // Inserted one index before the dock, clamped at 0. With the dock at index 3
                    // the bar goes in at 2, shifting the old child at 2 and the dock up by one;
                    // with the dock at 0, or not a direct child (-1), it goes in at 0.
                    viewGroup.addView(playbackControlsDockProgressBar, max(0, playbackControlsDockIndex - 1))
                    // From here on, the progress bar manager controls the visibility of this bar,
                    // which starts invisible.
                    progressBarManager.setProgressBarView(playbackControlsDockProgressBar)
                }
            }
        }

        layout.findViewById<FrameLayout>(R.id.tv_playback_fragment_container)?.apply {
            addView(exoPlayerFragment)
        }

        (layout as? ViewGroup)?.apply {
            // Add forward indicator view to layout
            fastForwardIndicatorView = inflater.inflate(R.layout.tv_view_playback_forward, this, false)
            // Added after the player container, so the indicators draw above the video.
            addView(fastForwardIndicatorView)

            // Add rewind indicator view to layout
            rewindIndicatorView = inflater.inflate(R.layout.tv_view_playback_rewind, this, false)
            addView(rewindIndicatorView)
        }

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Creates the glue before the arguments below are applied to it, because those steps do
        // nothing while playbackControlsGlue is null.
        setupTransportControls()
        val rowsAdapter = adapter
        // Lets the rows adapter render ListRow items, such as the up next row, with the items row
        // presenter.
        if (rowsAdapter is ArrayObjectAdapter) {
            (rowsAdapter.presenterSelector as? ClassPresenterSelector)?.addClassPresenter(
                ListRow::class.java,
                ItemsRowPresenter.getInstance()
            )
        }
        arguments?.apply {
            playbackControlsGlue?.apply {
                val resumeTime = getLong("resumeTime")
                val isOpenOnly = getBoolean("isOpenOnly")
                // A deep link resume time above -1 restarts playback there. isOpenOnly then resets
                // the restart position to 0 and marks the glue open-only, so when both are set the
                // position is restored first and reset afterwards.
                if (resumeTime > -1) {
                    restartPositionInSecs = resumeTime
                    restorePositionAndStartPlayback()
                }
                if (isOpenOnly) {
                    restartPositionInSecs = 0
                    setOpenOnly(true)
                }
            }
        }

        fixInputDetection()
    }

    override fun onResume() {
        super.onResume()
        // The screen is kept on only between onResume and onPause.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Subscribed on each resume because onStop clears the disposables; results are delivered
        // on the main thread before they reach the glue.
        model.videoInfoObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(videoInfoConsumer, throwableConsumer)
            .addToContainer(disposables)

        playbackControlsGlue?.apply {
            // A paused player simply resumes. One that is neither paused nor playing, for example
            // after onStop stopped it, restores its saved position and restarts.
            if (playerAdapter.isPaused) {
                play()
            } else if (!isPlaying) {
                restorePositionAndStartPlayback()?.addTo(disposables)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // A countdown stopped here is not restarted on resume.
        upNextCountDown?.cancel()
        // restore the title of the up next row
        setUpNextRowTitle(VHXApplication.getString(R.string.item_details_tabs_up_next_text))
        playbackControlsGlue?.pause()
    }

    override fun onStop() {
        super.onStop()
        // Disposes every pending subscription, then saves the position and stops the player;
        // onResume later restarts from that saved position.
        disposables.clear()
        playbackControlsGlue?.savePositionAndStopPlayback()
    }

    override fun onDestroy() {
        activity?.unregisterReceiver(audioActionReceiver)
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && waitingGateResult) {
            /*
                The fragment was showing IAS and now is back as the current fragment. If waiting
                for the IAS result check if the user now has permission to watch the item.
             */
            waitingGateResult = false
            // Without an item context, or when access is still missing, the fragment closes.
            val itemContext = model.itemContext
            if (itemContext != null && AccessController.canWatch(itemContext)) {
                startPlayback(itemContext.item as OttVideoInfo)
                upNextAdapter.notifyItemRangeChanged(0, upNextAdapter.size())
            } else {
                finishFragment()
            }
        }
    }

    private fun setupTransportControls() {
        // Without the video frame nothing can play, so the fragment closes with the load error and
        // no glue is created.
        val leanbackPlaybackOverlayFrame = view?.findViewById<FrameLayout>(R.id.video_frame)
        leanbackPlaybackOverlayFrame ?: run {
            unrecoverableError(); return
        }
        val playerAdapter = TvPlayerAdapter(leanbackPlaybackOverlayFrame, playbackControlsInfoProvider)
        // An existing glue is reused, so its callback, host and playWhenPrepared set-up happen
        // only once; the new TvPlayerAdapter is used only when a glue is built.
        val glue = playbackControlsGlue ?: TvPlaybackControlGlue(
            leanbackPlaybackOverlayFrame, playbackControlsListener, playerAdapter
        ).apply {
            addPlayerCallback(playerCallback)
            host = TvPlaybackFragmentGlueHost(this@TvPlaybackFragment)
            host.setControlsOverlayAutoHideEnabled(true)
            (playbackRowPresenter as? PlaybackTransportRowPresenter)?.setSecondaryProgressColor(Color.BLUE)
            playWhenPrepared()
        }
        playbackControlsGlue = glue
    }

    private fun subtitlesPressed() {
        // Return early if the there is no playbackControlsGlue, playbackInfo, or textTracks
        val textTracks = playbackControlsGlue?.playbackInfo?.textTracks ?: return
        val trackList = playbackControlsGlue?.textTracks ?: return
        // paused holds whether the video was playing when the picker opened, and it decides both
        // the pause here and the resume on dismiss.
        val paused = playbackControlsGlue?.isPlaying ?: false

        // Pause when action pressed
        if (paused) {
            playbackControlsGlue?.pause()
        }
        // Craft the Bundle
        val closedCaptionTrack = trackList.firstOrNull { it.isClosedCaption }
        // Index of the first track whose language code matches the stored choice, or -1 when none
        // matches.
        val selectedTextTrackIndex = trackList.indexOfFirst {
            it.languageCode == VHXApplication.preferences.getTextTrackId(textTracks, closedCaptionTrack)
        }
        val args = Bundle().apply {
            putInt("current_text_track_index", selectedTextTrackIndex)
            // Duplicate labels are collapsed, so the picker may list fewer entries than trackList
            // holds.
            val trackArrayList = ArrayList(trackList.map { it.label }.distinct())
            putStringArrayList("text_track_array", trackArrayList)
        }
        val pickerDialog = TvSubtitlePickerFragment()
        pickerDialog.arguments = args
        pickerDialog.subtitleSelectedListener = { index ->
            playbackControlsGlue?.selectTextTrack(index)
        }
        pickerDialog.onDismissListener = {
            // resume when dismissed
            if (paused) {
                playbackControlsGlue?.play()
            }
        }
        // The picker is added to the parent fragment manager inside the guided step container, not
        // as a child of this fragment.
        GuidedStepSupportFragment.add(
            parentFragmentManager,
            pickerDialog,
            R.id.guided_step_picker_container
        )
    }

    private fun playbackSpeedPressed() {
        val paused = playbackControlsGlue?.isPlaying ?: false

        // Pause when action pressed
        if (paused) {
            playbackControlsGlue?.pause()
        }
        val pickerDialog = TvPlaybackSpeedPickerFragment()
        // The chosen speed is applied to the glue and also saved to preferences.
        pickerDialog.playbackSpeedSelectedListener = { playbackSpeed ->
            playbackControlsGlue?.setPlaybackSpeed(playbackSpeed.value)
            VHXApplication.preferences.playbackSpeed = playbackSpeed
        }
        pickerDialog.onDismissListener = {
            // resume when dismissed
            if (paused) {
                playbackControlsGlue?.play()
            }
        }
        GuidedStepSupportFragment.add(
            parentFragmentManager,
            pickerDialog,
            R.id.guided_step_picker_container
        )
    }

    /**
     * Each call first cancels a running up next countdown. The optional block customises the
     * PlaybackInfo builder, for example by setting the start time.
     */
    private fun startPlayback(ottVideoInfo: OttVideoInfo, builderBlock: ((PlaybackInfo.Builder) -> Unit)? = null) {
        upNextCountDown?.cancel()
        playbackControlsGlue?.startPlayback(ottVideoInfo, builderBlock)?.addTo(disposables)
    }

    private fun notifyVideoEnded() {
        // Continuous playback needs both an up next list and the user preference; otherwise the
        // fragment closes when a video ends.
        if (model.hasUpNext && VHXApplication.preferences.continuousPlayback) {
            showUpNextRow()
        } else {
            finishFragment()
        }
    }

    private fun loadVideo(videoId: Long) {
        // Restores overlay auto-hide, which showUpNextRow turned off, and removes the up next row
        // before loading.
        setControlsOverlayAutoHideEnabled(true)
        val rowsAdapter = adapter as? ArrayObjectAdapter
        rowsAdapter?.remove(upNextListRow)
        // The current id is pushed so the previous action can return to it.
        videoHistoryBackStack.push(model.currentVideoId)
        model.loadVideo(videoId)
    }

    private fun finishFragment(toastMessageRes: Int? = null) {
        // The toast is shown only when popBackStackAllowingStateLoss reports that it popped
        // something.
        if (parentFragmentManager.popBackStackAllowingStateLoss() && toastMessageRes != null) {
            VHXApplication.showToast(toastMessageRes)
        }
    }

    private fun showIasGateIfPossible(isFreeTier: Boolean) {
        // Gate choice works as follows. A logged-in user on a brand with sign up disabled gets the
        // subscription expired dialog. Otherwise a logged-in user gets the subscription gate, or
        // nothing for a free tier item. A logged-out user gets sign in when sign up and restore
        // are both unavailable, the roadblock for paid items, and sign up for free items.
        if (VHXApplication.preferences.isLoggedIn && Branded.disableSignUp) {
            // User is logged in but metadata is set so that Signing Up is not allowed
            getSubscriptionExpiredDialog { finishFragment() }.show(childFragmentManager)
        } else {
            val gateFragment = if (VHXApplication.preferences.isLoggedIn) {
                // Returning here leaves waitingGateResult false and the fragment as it is.
                if (isFreeTier) return else SubscriptionGateFragment()
            } else {
                // Check if we should show the roadblock
                // If sign up is disabled, but the restore button is enabled allow the users to see the roadblock too
                if (Branded.disableSignUp && !Branded.hasRestoreButton) {
                    AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_IN, isFreeTier)
                } else if (!isFreeTier) {
                    RoadblockGateFragment()
                } else {
                    AuthGateFragment.newInstance(AuthGateFragment.FirstStep.SIGN_UP, true)
                }
            }
            (activity as? TvHomeActivity)?.navigateToFragment(gateFragment)
            // Set after navigating, so that onHiddenChanged re-checks access when this fragment is
            // shown again.
            waitingGateResult = true
        }
    }

    private fun showUpNextRow() {
        // Up next videos are wrapped as card items; with no loaded list nothing is shown and the
        // controls keep their state.
        val nextVideos = model.upNextVideosLiveData.value?.map { CardPresenter.CardItem.Item(ItemContext(it)) }
        nextVideos?.let {
            upNextAdapter.setItems(it, CardItemDiffCallback)
            (adapter as? ArrayObjectAdapter)?.apply {
                // Appends the row when it is absent and reuses the old size as its index: with one
                // row present, the up next row is added and selected at 1.
                val indexOfUpNextRow = this.indexOf(upNextListRow).let { index ->
                    if (index == -1) {
                        val size = size()
                        add(size, upNextListRow)
                        size
                    } else {
                        index
                    }
                }
                setSelectedPosition(indexOfUpNextRow)
                showControlsOverlay(true)
                // Auto-hide is turned off so the row stays on screen during the countdown;
                // loadVideo turns it back on.
                setControlsOverlayAutoHideEnabled(false)
                startContinuousPlaybackCountDown()
            }
        }
    }

    private fun startContinuousPlaybackCountDown() {
        upNextCountDown?.cancel()
        // A ten second countdown that ticks each second. Each tick shows the whole seconds left,
        // rounded down: at 9987 ms remaining the title reads 9, and at 1 the singular string is
        // used.
        upNextCountDown = object : CountDownTimer(10000, 1000) {
            override fun onTick(time: Long) {
                val seconds = (time / 1000).toInt()
                val secondsString = when (seconds) {
                    1 -> VHXApplication.getString(R.string.video_player_continuous_playback_remaining_time_text, seconds.toString())
                    else -> VHXApplication.getString(R.string.video_player_continuous_playback_remaining_time_plural_text, seconds.toString())
                }
                setUpNextRowTitle(VHXApplication.getString(R.string.video_player_continuous_playback_message_text) + " " + secondsString)
            }

            override fun onFinish() {
                // At the end, the first up next video plays through the glue if the user can watch
                // it; otherwise its details screen opens, carrying the tag to pop back to. With an
                // empty or unloaded list nothing happens.
                model.upNextVideosLiveData.value?.getOrNull(0)?.let { nextVideo ->
                    val itemContext = ItemContext(nextVideo, null)
                    val hasAccessToNextVideo = AccessController.canWatch(itemContext)
                    if (hasAccessToNextVideo) {
                        playbackControlsGlue?.next()
                    } else {
                        val tagToPopBack = arguments?.getString(PLAYBACK_TAG_TO_POP_BACK)
                        (activity as? TvHomeActivity)?.navigateToFragment(
                            TvItemDetailsFragment.newInstance(itemContext, tagToPopBack)
                        )
                    }
                }
            }
        }

        // Selecting any item other than the first up next card cancels the countdown for good: the
        // title is reset, the listener removes itself and the timer reference is cleared.
        // Selecting nothing, or the first card, keeps it running.
        this.setOnItemViewSelectedListener { _, item, _, _ ->
            // turn off countdown once an item other than the first up next item is selected
            if (item != null && item != upNextAdapter.getItems().firstOrNull()) {
                upNextCountDown?.apply {
                    cancel()
                    setUpNextRowTitle(VHXApplication.getString(R.string.item_details_tabs_up_next_text))
                }
                this.setOnItemViewSelectedListener(null)
                upNextCountDown = null
            }
        }
        upNextCountDown?.start()
    }

    private fun setUpNextRowTitle(title: String) {
        // The header is replaced rather than edited. The row is then refreshed with an
        // UpdateRowTitle payload, scheduled on the main thread instead of inline; when the row is
        // not in the adapter, only the header changes.
        upNextListRow.headerItem = HeaderItem(0L, title)
        val rowsAdapter = adapter as? ArrayObjectAdapter
        val indexOfUpNextRow = rowsAdapter?.indexOf(upNextListRow) ?: -1
        if (indexOfUpNextRow >= 0) {
            AndroidSchedulers.mainThread().scheduleDirect {
                adapter.notifyItemRangeChanged(indexOfUpNextRow, 1, "UpdateRowTitle")
            }
        }
    }

    private fun unrecoverableError() {
        finishFragment(R.string.general_content_load_title_error)
    }

    private fun setFragmentResultListeners() {
        // Results from the concurrent viewing and manage devices dialogs arrive under the
        // concurrent_view key; the action string picks the response, and unknown actions are
        // ignored.
        childFragmentManager.setFragmentResultListener("concurrent_view", this) { _, bundle ->
            bundle.getString("concurrent_action_key")?.also { action ->
                when (action) {
                    "action_try_again" -> {
                        model.currentVideoInfo?.let { startPlayback(it) }
                        concurrentViewingDialog = null
                    }
                    "action_manage_devices" -> {
                        childFragmentManager.showTvManageDevicesDialog()
                    }
                    "action_cancel" -> {
                        finishFragment()
                    }
                    "manage_devices_cancel" -> {
                        // Cancelling device management shows the kept concurrent viewing dialog
                        // again, if one is still stored.
                        concurrentViewingDialog?.show(childFragmentManager, "ManageDevicesDialog")
                    }
                    "manage_devices_signed_out" -> {
                        // Revoking other devices shows a progress dialog while the request runs,
                        // and cancelling that dialog closes the fragment. On success the stored
                        // dialog is dropped and playback restarts after the success message; on
                        // error the manage devices dialog reopens after the connection error.
                        val progressDialog = OttDialog.newInstance()
                            .showProgress()
                            .setOnCancelListener { finishFragment() }
                        AccessApiClient.revokeOtherDevicesToken()
                            .doOnSubscribe { progressDialog.show(childFragmentManager) }
                            .subscribeBy(
                                onSuccess = {
                                    concurrentViewingDialog = null
                                    progressDialog.dismiss()
                                    showRevokeOthersSuccessMessage {
                                        // Immediately start playing the video again
                                        model.currentVideoInfo?.let { startPlayback(it) }
                                    }
                                },
                                onError = {
                                    progressDialog.dismiss()
                                    showGenericConnectionError { childFragmentManager.showTvManageDevicesDialog() }
                                }
                            )
                            .addTo(disposables)
                    }
                }
            }
        }
    }

    /**
     * Once resumed, shows and hides the controls overlay when a keyboard is attached so that
     * leanback picks up keyboard input.
     */
    private fun fixInputDetection() {
        // The check waits for the resumed state and then runs in a separate coroutine on the main
        // dispatcher.
        lifecycleScope.launchWhenResumed {
            lifecycleScope.launch(Dispatchers.Main) {
                if (resources.configuration.keyboard == Configuration.KEYBOARD_QWERTY) {
                    showControlsOverlay(true)
                    hideControlsOverlay(false)
                }
            }
        }
    }

    /**
     * Overridden from [PlaybackSupportFragment].
     * Skips showing the overlay while the glue suppresses the controls.
     */
    override fun showControlsOverlay(runAnimation: Boolean) {
        // A null glue fails this comparison, so the overlay is also never shown before the glue
        // exists.
        if (playbackControlsGlue?.suppressShowControls == false) {
            super.showControlsOverlay(runAnimation)
        }
    }

    /**
     * Handle events from Gamepads
     */
    fun onGenericMotionEvent(event: MotionEvent?): Boolean {
        // A null event reads both triggers as 0, which can only release the latch.
        val leftTriggerIntensity = event?.getAxisValue(MotionEvent.AXIS_LTRIGGER) ?: 0f
        val rightTriggerIntensity = event?.getAxisValue(MotionEvent.AXIS_RTRIGGER) ?: 0f
        var handled = false
        // Hysteresis between 0.5 and 0.45: a pull to 0.6 rewinds once and sets the latch, values
        // between 0.45 and 0.5 change nothing, and only after both triggers drop below 0.45 can
        // the next pull act. The left trigger wins if both cross 0.5 together.
        if (leftTriggerIntensity > GAMEPAD_TRIGGER_INTENSITY_ON && !gamepadTriggerPressed) {
            playbackControlsGlue?.rewind()
            gamepadTriggerPressed = true
            handled = true
        } else if (rightTriggerIntensity > GAMEPAD_TRIGGER_INTENSITY_ON && !gamepadTriggerPressed) {
            playbackControlsGlue?.fastForward()
            gamepadTriggerPressed = true
            handled = true
        } else if (leftTriggerIntensity < GAMEPAD_TRIGGER_INTENSITY_OFF && rightTriggerIntensity < GAMEPAD_TRIGGER_INTENSITY_OFF) {
            gamepadTriggerPressed = false
            handled = true
        }
        // Reports a trigger step or a release as handled, and reports unhandled while a trigger
        // stays between the thresholds or is held down.
        return handled
    }

    private fun animateIndicator(indicatorView: View) {
        val indicatorTag = R.id.tv_forward_rewind_animation_running
        // Doesn't animate if previous animation is still running
        if (indicatorView.getTag(indicatorTag) as? Boolean != true) {
            // Grows the indicator to twice its size while fading it to 0.2 alpha over 400 ms. The
            // end action hides it, restores alpha and scale to 1 and clears the tag, so the next
            // call animates again.
            indicatorView.animate()
                .withStartAction {
                    indicatorView.visibility = View.VISIBLE
                    indicatorView.setTag(indicatorTag, true)
                }
                .withEndAction {
                    indicatorView.visibility = View.GONE
                    // Reset animation to starting values
                    indicatorView.alpha = 1f
                    indicatorView.scaleX = 1f
                    indicatorView.scaleY = 1f
                    indicatorView.setTag(indicatorTag, false)
                }
                .alpha(0.2f)
                .scaleX(2f)
                .scaleY(2f)
                .setDuration(400L)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }
    }

    /**
     * Needs onCreateView to have run first, because the lateinit indicator views are assigned
     * there.
     */
    fun animateForwardIndicator() {
        animateIndicator(fastForwardIndicatorView)
    }

    fun animateRewindIndicator() {
        animateIndicator(rewindIndicatorView)
    }

    /**
     * Any HDMI audio plug broadcast pauses playback.
     */
    private val audioActionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == AudioManager.ACTION_HDMI_AUDIO_PLUG) {
                playbackControlsGlue?.pause()
            }
        }
    }

    override fun dispatch(event: KeyEvent?): Boolean {
        // A confirm key pressed while an ad plays and the controls overlay is hidden is taken by
        // this fragment instead of by leanback.
        val shouldBypass = event.isConfirmKey
                && (playbackControlsGlue?.isDisplayingAd ?: false)
                && !isControlsOverlayVisible

        if (shouldBypass) {
            // Runs a script in the first child of the ad controls container, when that child is a
            // WebView; the script clicks the first element with the ad skip button class and
            // ignores script errors.
            playbackControlsGlue?.playerAdapter?.customAdControlsContainer?.children()?.firstOrNull()?.let {
                (it as? WebView)?.loadUrl(CLICK_SKIP_BUTTON_WORKAROUND_JS)
            }
        }

        // Returning true tells the caller the key was consumed; every other key returns false.
        return shouldBypass
    }
}
