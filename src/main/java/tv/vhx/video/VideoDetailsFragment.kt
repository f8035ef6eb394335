/*
 * Arguments from newInstance pick a video or a live event, and the view model loads it once. The
 * fragment collects the model's flows while started and observes its LiveData to render the
 * player, the details adapter and the tab list. Moves between the expanded, collapsed and
 * full-screen layouts go through setConstraintsState, which also shows or hides the fragment
 * behind and the tab bar. Comment posting keeps a draft and a posting flag in the fragment, and
 * rebuilds the tabs through submitTabs after each change.
 */
package tv.vhx.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.vimeo.player.ott.models.video.OttVideo
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import tv.vhx.BaseFragment
import tv.vhx.R
import tv.vhx.VHXApplication
import tv.vhx.VimeoOttPlayerActivity
import tv.vhx.api.analytics.Screen
import tv.vhx.api.models.video.OfflineVideo
import tv.vhx.api.models.item.listThumbnailOrBlank
import tv.vhx.comment.CommentOptionsBottomSheetDialog
import tv.vhx.comment.CommentOptionsListener
import tv.vhx.comment.CommentsPagingAdapter
import tv.vhx.comment.CommentsView
import tv.vhx.controllers.CommentsController
import tv.vhx.controllers.ItemActionsController
import tv.vhx.controllers.access.AccessController
import tv.vhx.controllers.access.AccessResult
import tv.vhx.databinding.FragmentVideoDetailBinding
import tv.vhx.databinding.VideoDetailsPlayerContainerBinding
import tv.vhx.dialog.showCouldNotLoadContentError
import tv.vhx.dialog.showCryptoError
import tv.vhx.dialog.showGeoBlockedError
import tv.vhx.extension.stackTag
import tv.vhx.navigation.NavigationController
import tv.vhx.navigation.NavigationOptions
import tv.vhx.routing.CallToActionRouter
import tv.vhx.routing.ItemRouter
import tv.vhx.routing.openGate
import tv.vhx.ui.item.ContextParent
import tv.vhx.ui.item.ItemContext
import tv.vhx.ui.item.ItemDetailsView
import tv.vhx.ui.item.onItemDetailsAction
import tv.vhx.ui.item.onItemHeaderAction
import tv.vhx.ui.item.action.CallToAction
import tv.vhx.ui.item.action.CallToActionContainer
import tv.vhx.ui.item.header.ItemHeaderViewStateFactory
import tv.vhx.ui.item.listing.ItemDetailsAdapter
import tv.vhx.ui.item.listing.ItemsListAction
import tv.vhx.ui.item.listing.ItemsPagingAdapter
import tv.vhx.collection.viewholders.VHXListItemHolder
import tv.vhx.util.DeepLinkHelper
import tv.vhx.util.Device
import tv.vhx.util.imaging.loadImage
import tv.vhx.video.playback.preferences.PlaybackPreferencesDialog
import tv.vhx.video.player.PlaybackControlGlue

/**
 * The video screen (phone / tablet): the player on top, then two tabs, the video's details with
 * the videos up next, and its comments. The video plays as soon as it is loaded when the viewer
 * may watch it; otherwise the details offer the calls to action that give access.
 */
class VideoDetailsFragment : BaseFragment(), CommentOptionsListener {

    companion object {
        /**
         * Argument keys. The presence of LIVE_EVENT_ID decides in onViewCreated whether a live
         * event or a video is loaded.
         */
        private const val VIDEO_ID = "VideoDetailsFragment.videoId"
        private const val LIVE_EVENT_ID = "VideoDetailsFragment.liveEventId"
        private const val PARENT = "VideoDetailsFragment.parent"
        private const val FULLSCREEN = "VideoDetailsFragment.fullscreen"

        /**
         * The callback and the offline video are set as fields, not arguments, so they exist only
         * on this instance and are not restored when the system recreates the fragment. FULLSCREEN
         * records whether NavigationOptions.FULLSCREEN was passed.
         */
        fun newInstance(
            id: Long,
            parent: ContextParent?,
            onVideoPrepared: ((OttVideo) -> Unit)? = null,
            offlineVideo: OfflineVideo? = null,
            vararg navigationOptions: NavigationOptions
        ): VideoDetailsFragment = VideoDetailsFragment().apply {
            arguments = Bundle().apply {
                putLong(VIDEO_ID, id)
                putParcelable(PARENT, parent)
                putBoolean(FULLSCREEN, NavigationOptions.FULLSCREEN in navigationOptions)
            }
            this.onVideoPrepared = onVideoPrepared
            this.offlineVideo = offlineVideo
        }

        /**
         * Stores only the live event id and the parent; no fullscreen flag, callback or offline
         * video apply to live events.
         */
        fun newInstanceForLiveEvent(id: Long, parent: ContextParent?): VideoDetailsFragment = VideoDetailsFragment().apply {
            arguments = Bundle().apply {
                putLong(LIVE_EVENT_ID, id)
                putParcelable(PARENT, parent)
            }
        }
    }

    /**
     * Scoped to this fragment, so the loaded item and the playback glue outlive the fragment's
     * views, and configuration changes.
     */
    private val model: VideoDetailsViewModel by viewModels()

    /** Set by a deep link: its resume time, and openOnly (open without playing). */
    var deepLinkParameters: DeepLinkHelper.DeepLinkParameters? = null

    /**
     * Non-null only between onCreateView and onDestroyView. Methods reached after the view is gone
     * return early on null.
     */
    private var binding: FragmentVideoDetailBinding? = null
    private var playerBinding: VideoDetailsPlayerContainerBinding? = null

    /**
     * Called with the item on every itemContext emission, not only the first.
     */
    private var onVideoPrepared: ((OttVideo) -> Unit)? = null

    /** A finished download, played from its own stream and licence. */
    private var offlineVideo: OfflineVideo? = null

    /**
     * Built in onViewCreated. While it is null, setConstraintsState does nothing.
     */
    private var constraints: VideoDetailConstraints? = null

    /**
     * Holds the subscriptions that openGateFor starts. They are cleared in onDestroy, not with the
     * view.
     */
    private val disposables = CompositeDisposable()

    private val itemDetailsAdapter = ItemDetailsAdapter()
    /**
     * Rows for the videos up next; their actions go to onUpNextAction.
     */
    private val upNextAdapter = ItemsPagingAdapter(actionHandler = { onUpNextAction(it) })
    /**
     * Pages the tabs. Actions from comment rows come back through onCommentsAdapterAction.
     */
    private val pagerAdapter = VideoPagerAdapter { onCommentsAdapterAction(it) }

    private val itemActionsController = ItemActionsController { getScreen() }

    /**
     * Kept across renderDetails calls, so rebuilding the details state keeps the description as
     * the viewer left it.
     */
    private var expandState: ItemDetailsView.State.ExpandState = ItemDetailsView.State.ExpandState.Collapsed

    /**
     * The comment whose replies are shown. When it is non-null, the comments tab is in reply mode.
     */
    private var replyingTo: tv.vhx.api.models.video.comment.Comment? = null
    /**
     * True while a post is in flight; the comments tab shows it.
     */
    private var isPostingComment = false

    /** The comment being posted, given back to the box if the post fails. */
    private var commentDraft = ""

    /**
     * Null when the host activity is not a NavigationController, which makes every navigateTo and
     * openGate call here do nothing.
     */
    private val navigationController: NavigationController?
        get() = activity as? NavigationController

    override val commentsController: CommentsController?
        get() = model.commentsController

    override val fragment: Fragment
        get() = this

    override fun getScreen(): Screen = Screen.VIDEO_MOBILE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentVideoDetailBinding.inflate(inflater, container, false)
        this.binding = binding
        // The player container is an included layout, found by id and bound on its own. The !!
        // throws if the layout lacks that id.
        playerBinding = VideoDetailsPlayerContainerBinding.bind(binding.root.findViewById<View>(R.id.video_player_container)!!)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val playerBinding = playerBinding ?: return
        val playerView = playerBinding.playerView

        // The glue renders into this container. onDestroyView passes null to detach it.
        model.playbackControlGlue.setupPlayerView(playerView.videoContainer)
        playerView.controlsListener = model.playbackControlGlue.controlsListener
        playerView.mediaRouteButton?.let { model.playbackControlGlue.setUpMediaRouteButton(it) }
        playerBinding.videoCloseButtonContainer.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        // On sw600dp the layout caps the player's width: the expanded height follows the capped width.
        val maxWidth = (playerBinding.root.layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxWidth.takeIf { it > 0 }
        // Expanded sizes are worked out from the narrower of the screen width and the cap. For
        // example, a 1600 px screen with a 900 px cap gives 900; with no cap the screen width is
        // used.
        constraints = VideoDetailConstraints(view.context, minOf(resources.displayMetrics.widthPixels, maxWidth ?: Int.MAX_VALUE))
        setConstraintsState(VideoDetailConstraints.State.EXPANDED)
        playerBinding.videoThumbnailCollapsed.setOnClickListener { setConstraintsState(VideoDetailConstraints.State.EXPANDED) }
        playerBinding.collapsedInfoContainer.setOnClickListener { setConstraintsState(VideoDetailConstraints.State.EXPANDED) }
        playerBinding.collapsedCloseButton.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

        binding.viewPager.adapter = pagerAdapter
        // Both tabs are set first; submitTabs then drops the comments tab when the item has
        // comments disabled.
        binding.tabLayout.setTabs(listOf(VideoDetailTab.PlaybackSettingsTab(upNextTabState()), VideoDetailTab.CommentsTab(commentsTabState())))
        // Tab ids map to pages: the comments tab is page 1, and any other tab is page 0.
        binding.tabLayout.setOnTabSelectedListener { tab -> binding.viewPager.currentItem = if (tab.id == VideoDetailTab.COMMENTS) 1 else 0 }
        submitTabs()

        // The collectors start when the view reaches STARTED and are cancelled below it, so no
        // updates are applied while the screen is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    model.playerViewState.collect {
                        playerView.setState(it)
                        // A fullscreen player state forces the full-screen layout. Leaving
                        // fullscreen returns to expanded only if the layout is still full screen,
                        // so a collapsed player stays collapsed.
                        if (it.isFullscreen) setConstraintsState(VideoDetailConstraints.State.FULL_SCREEN)
                        else if (constraints?.state == VideoDetailConstraints.State.FULL_SCREEN) setConstraintsState(VideoDetailConstraints.State.EXPANDED)
                    }
                }
                // The window's size hint follows the player; auto-enter follows whether it plays.
                launch {
                    // The playback state only triggers an emission; its value is dropped and the
                    // latest rect is sent. distinctUntilChanged keeps other player state changes
                    // from resending the same rect.
                    combine(model.playerRect, model.playerViewState.map { it.playbackState }.distinctUntilChanged()) { rect, _ -> rect }
                        .collect { (activity as? VimeoOttPlayerActivity)?.updatePipParams(it) }
                }
                launch { model.screenActions.collect { onPlayerAction(it) } }
                launch { model.cryptoErrors.collect { showCryptoError(it) { activity?.onBackPressedDispatcher?.onBackPressed() } } }
                // collectLatest stops submitting pages from the previous paging flow as soon as
                // the model offers a new one.
                launch { model.upNextItems.filterNotNull().collectLatest { flow -> flow.collectLatest { upNextAdapter.submitData(it) } } }
                launch {
                    // Uses the same nesting for comments, so a new comments flow replaces the old
                    // one in the comments adapter.
                    model.comments.filterNotNull().collectLatest { flow ->
                        flow.collectLatest { pagerAdapter.getCommentsPagingAdapter().submitData(it) }
                    }
                }
            }
        }

        // Each new item updates the collapsed bar, the details and the tabs, and is then reported
        // through onVideoPrepared.
        model.itemContext.observe(viewLifecycleOwner) { itemContext ->
            playerBinding.collapsedTitle.text = itemContext.item.title
            playerBinding.videoThumbnailCollapsed.loadImage(itemContext.item.listThumbnailOrBlank)
            renderDetails()
            submitTabs()
            onVideoPrepared?.invoke(itemContext.item)
        }
        // A null call-to-action list renders as loading in renderDetails.
        model.callToActions.observe(viewLifecycleOwner) { renderDetails() }
        model.loadError.observe(viewLifecycleOwner) { error ->
            when (error) {
                // A null error shows nothing. Geo-blocking gets its own dialog and any other error
                // gets the generic one; both dialogs leave the screen through back.
                null -> Unit
                is GeoBlockedContentException -> showGeoBlockedError { activity?.onBackPressedDispatcher?.onBackPressed() }
                else -> showCouldNotLoadContentError { activity?.onBackPressedDispatcher?.onBackPressed() }
            }
        }

        // Loads only on first creation with an empty model, so a rotation or restore neither
        // reloads the item nor restarts playback.
        if (savedInstanceState == null && model.itemContext.value == null) {
            val arguments = arguments ?: return
            @Suppress("DEPRECATION")
            val parent = arguments.getParcelable<ContextParent>(PARENT)
            when {
                // A live event takes precedence. Deep link parameters, the start position and the
                // offline video apply only to videos.
                arguments.containsKey(LIVE_EVENT_ID) -> model.loadLiveEvent(arguments.getLong(LIVE_EVENT_ID), parent)
                else -> {
                    // The deep link parameters go to the glue before the next line, because
                    // deepLinkResumeTimeMs reads them back from the glue. For example, a
                    // resumeTime of 90 becomes 90000 ms.
                    deepLinkParameters?.let { model.playbackControlGlue.deepLinkParameters = it }
                    model.startPositionMs = deepLinkResumeTimeMs
                    // autoPlay is false only for an openOnly deep link; without a deep link the
                    // video plays.
                    model.loadVideo(arguments.getLong(VIDEO_ID), parent, autoPlay = deepLinkParameters?.isOpenOnly != true, offlineVideo)
                }
            }
            // The FULLSCREEN argument goes through the glue, whose state then drives the layout
            // through playerViewState.
            if (arguments.getBoolean(FULLSCREEN)) model.playbackControlGlue.notifyFullscreenStateChanged(true)
        }
    }

    /** A deep link may open the video at a time (seconds). */
    private val deepLinkResumeTimeMs: Long?
        get() = model.playbackControlGlue.deepLinkParameters?.resumeTime?.let { it * 1000 }

    @Deprecated("Still dispatched by FragmentActivity")
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        @Suppress("DEPRECATION")
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        model.playbackControlGlue.notifyPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    override fun onStart() {
        super.onStart()
        // Media route callbacks are registered only while the fragment is started; onStop removes
        // them.
        model.playbackControlGlue.addMediaRouteCallback()
    }

    override fun onStop() {
        super.onStop()
        model.playbackControlGlue.removeMediaRouteCallback()
        // Without background audio the video stops with the screen.
        if (!VHXApplication.preferences.backgroundAudio) model.playbackControlGlue.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the player output from the view being destroyed, while the glue itself stays in
        // the model.
        model.playbackControlGlue.setupPlayerView(null)
        // Shows the tab bar again, since the full-screen layout may have hidden it.
        activity?.findViewById<View>(R.id.home_tab_bar)?.isVisible = true
        binding = null
        playerBinding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here rather than in onDestroyView, because these subscriptions are not tied to
        // the view.
        disposables.clear()
        itemActionsController.destroy()
    }

    /** Back leaves fullscreen first, then collapses the playing video into the minimised player. */
    override fun onBackPressed(): Boolean {
        // Fullscreen is left through the glue; the playerViewState collector then restores the
        // expanded layout.
        if (model.playerViewState.value.isFullscreen) {
            model.playbackControlGlue.notifyFullscreenStateChanged(false)
            return true
        }
        // Only a playing video that is not already collapsed collapses. Otherwise back returns
        // false and falls through to the default handling.
        if (model.playerAdapter.isPlaying && constraints?.isCollapsed == false) {
            setConstraintsState(VideoDetailConstraints.State.COLLAPSED)
            return true
        }
        return false
    }

    /** Collapsed, the screen behind shows around the minimised player; full screen, the tab bar hides. */
    private fun setConstraintsState(state: VideoDetailConstraints.State) {
        val constraints = constraints ?: return
        val root = binding?.root ?: return
        // Requesting the current state does nothing, so the fragment behind is not shown or hidden
        // twice.
        if (constraints.state == state) return
        // Both checks run before applyConstraints. When isCollapsed is true the fragment behind is
        // hidden, otherwise it is shown. commitAllowingStateLoss lets the commit go through even
        // after the activity has saved its state.
        if (state == VideoDetailConstraints.State.COLLAPSED || constraints.isCollapsed) getVisibleFragmentBehind()?.let { behind ->
            parentFragmentManager.beginTransaction().apply { if (constraints.isCollapsed) hide(behind) else show(behind) }.commitAllowingStateLoss()
        }
        constraints.applyConstraints(root, state)
        // Full screen fills the screen, past the layout's width cap.
        if (state == VideoDetailConstraints.State.FULL_SCREEN) (playerBinding?.root?.layoutParams as? ConstraintLayout.LayoutParams)?.matchConstraintMaxWidth = 0
        // The tab bar hides only for full screen; every other state shows it.
        activity?.findViewById<View>(R.id.home_tab_bar)?.isVisible = state != VideoDetailConstraints.State.FULL_SCREEN
    }

    /**
     * placeholderMode holds while no item has been loaded yet.
     */
    private fun upNextTabState() = VideoDetailTab.PlaybackSettingsTab.State(
        ItemContentView.State(itemDetailsAdapter, upNextAdapter, placeholderMode = model.itemContext.value == null)
    )

    /**
     * Rebuilt from the fragment's fields on each submitTabs call. Commenting needs a loaded item
     * that AccessController allows, so permission is false before loading.
     */
    private fun commentsTabState() = VideoDetailTab.CommentsTab.State(
        hasPermissionToComment = model.itemContext.value?.let { AccessController.canComment(it) } ?: false,
        isPosting = isPostingComment,
        text = commentDraft,
        replyMode = replyingTo != null,
        onAction = { onCommentsAction(it) }
    )

    private fun submitTabs() {
        // The comments tab appears only for a loaded item with comments enabled. With a single
        // tab, the tab bar is hidden.
        val commentsEnabled = model.itemContext.value?.item?.commentsEnabled ?: false
        val tabs = listOfNotNull(
            VideoDetailTab.PlaybackSettingsTab(upNextTabState()),
            VideoDetailTab.CommentsTab(commentsTabState()).takeIf { commentsEnabled }
        )
        pagerAdapter.submitList(tabs)
        binding?.tabLayout?.apply {
            setTabs(tabs)
            visibility = if (tabs.size > 1) View.VISIBLE else View.GONE
        }
        binding?.viewPager?.let { pager ->
            // The up-next list needs its layout manager before it shows rows.
            pager.post {
                ((pager.getChildAt(0) as? ViewGroup)?.getChildAt(0) as? ItemContentView)?.let { content ->
                    if (content.layoutManager == null) content.layoutManager = LinearLayoutManager(content.context)
                }
            }
        }
    }

    private fun renderDetails() {
        // Nothing renders until an item loads. The method runs again on every itemContext or
        // callToActions emission and on every expand change.
        val itemContext = model.itemContext.value ?: return
        val callToActions = model.callToActions.value
        val metadata = itemContext.item.metadata
        itemDetailsAdapter.state = ItemDetailsView.State(
            headerViewState = ItemHeaderViewStateFactory.from(itemContext) { onItemHeaderAction(itemContext, it) { action -> handleItemAction(action, itemContext) } },
            callToActionContainerState = CallToActionContainer.State(
                callToActions = callToActions.orEmpty(),
                isLoading = callToActions == null,
                onCallToActionSelected = { onCallToActionSelected(it) }
            ),
            description = itemContext.item.description.orEmpty(),
            expandState = expandState,
            cast = metadata?.cast.orEmpty(),
            crew = metadata?.crew.orEmpty(),
            tags = metadata?.tags.orEmpty(),
            onActionHandler = { action -> onItemDetailsAction(action) { expandState = it; renderDetails() } }
        )
    }

    private fun onCallToActionSelected(callToAction: CallToAction) {
        // Playback calls to action start in place, with StartOver starting from position 0. Every
        // other call to action navigates to its target.
        when (callToAction) {
            is CallToAction.StartWatching, is CallToAction.ResumeWatching, is CallToAction.WatchLive -> model.startPlayback()
            is CallToAction.StartOver -> model.startPlayback(0)
            else -> navigationController?.navigateTo(CallToActionRouter(Screen.VIDEO_MOBILE).getTargetFor(callToAction))
        }
    }

    private fun onPlayerAction(action: PlaybackControlGlue.Action) {
        when (action) {
            PlaybackControlGlue.Action.PlaybackSettings -> {
                val dialog = PlaybackPreferencesDialog()
                dialog.show(childFragmentManager, dialog.stackTag)
            }
            PlaybackControlGlue.Action.FullScreen ->
                model.playbackControlGlue.notifyFullscreenStateChanged(!model.playerViewState.value.isFullscreen)
            is PlaybackControlGlue.Action.Subtitle -> showSubtitlePicker(action)
            else -> Unit
        }
    }

    private fun showSubtitlePicker(action: PlaybackControlGlue.Action.Subtitle) {
        val context = context ?: return
        // Index 0 is the option that turns subtitles off, so track i sits at index i + 1. Each
        // label falls back from the track label to its language code to a generic text.
        val labels = listOf(getString(R.string.video_player_dialog_select_subtitle_disable_option_text)) +
            action.availableTextTracks.map { it.label ?: it.languageCode ?: getString(R.string.video_player_subtitle_generic_label_text) }
        // A selected track that is not in the list gives indexOf −1, so 0, the off option, is
        // checked.
        val selected = action.selectedTextTrack?.let { action.availableTextTracks.indexOf(it) + 1 } ?: 0
        // Choice 0 maps to getOrNull(−1), which is null and turns subtitles off. Choice 2, for
        // example, selects the second track.
        AlertDialog.Builder(context, R.style.ThemedDialog)
            .setTitle(R.string.video_player_dialog_select_subtitle_title_text)
            .setSingleChoiceItems(labels.toTypedArray(), selected) { dialog, which ->
                model.playbackControlGlue.onTextTrackSelected(action.availableTextTracks.getOrNull(which - 1))
                dialog.dismiss()
            }
            .show()
    }

    private fun onUpNextAction(action: ItemsListAction) {
        // Only list item actions are handled; other up-next actions are ignored.
        val listItemAction = (action as? ItemsListAction.ListItemAction)?.action ?: return
        if (listItemAction is VHXListItemHolder.ListItemAction.ActionSelected) handleItemAction(listItemAction.action, listItemAction.itemContext)
        if (listItemAction is VHXListItemHolder.ListItemAction.Selected) {
            val item = listItemAction.itemContext.item
            // A video loads in place on this same screen; other items navigate away through
            // ItemRouter.
            if (item is OttVideo) {
                model.loadVideo(item.id, listItemAction.itemContext.parent)
            } else {
                navigationController?.navigateTo(ItemRouter(Screen.VIDEO_MOBILE).getTargetFor(listItemAction.itemContext))
            }
        }
    }

    private fun handleItemAction(action: ItemActionsController.Action, itemContext: ItemContext<*>) {
        // Denied access opens the matching gate through openGateFor.
        itemActionsController.handleAction(requireContext(), action, itemContext, onAccessDenied = { openGateFor(it) })
    }

    private fun onCommentsAction(action: CommentsView.CommentsAction) {
        when (action) {
            // Leaving replies clears reply mode and the model's reply thread, then rebuilds the
            // tabs.
            CommentsView.CommentsAction.Dismiss -> {
                replyingTo = null
                model.showReplies(null)
                submitTabs()
            }
            is CommentsView.CommentsAction.Post -> postComment(action.content)
            is CommentsView.CommentsAction.RequestPermission -> {
                val itemContext = model.itemContext.value ?: return
                // Granted access runs the caller's continuation; denied access opens the gate
                // instead.
                when (val access = AccessController.checkComment(itemContext)) {
                    AccessResult.Granted -> action.onPermissionGranted()
                    is AccessResult.AccessDenied -> openGateFor(access)
                }
            }
        }
    }

    private fun postComment(content: String) {
        val controller = model.commentsController ?: return
        // The posting flag and the draft are set and shown before the request, so the box keeps
        // the text while the post runs.
        isPostingComment = true
        commentDraft = content
        submitTabs()
        // The result is handled on the UI thread, and not at all once the activity is gone.
        controller.post(content) { result ->
            activity?.runOnUiThread {
                isPostingComment = false
                // The draft is cleared only on success, so a failed post leaves its text in the
                // box.
                if (result == CommentsController.Result.Success) commentDraft = ""
                submitTabs()
                when (result) {
                    CommentsController.Result.Success -> refreshComments()
                    // NeedPermission checks access again and opens the gate only if access is
                    // denied.
                    CommentsController.Result.NeedPermission -> model.itemContext.value?.let { itemContext ->
                        (AccessController.checkComment(itemContext) as? AccessResult.AccessDenied)?.let { openGateFor(it) }
                    }
                    is CommentsController.Result.Failed -> Toast.makeText(requireContext(), result.reason, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun onCommentsAdapterAction(action: CommentsPagingAdapter.Action) {
        when (action) {
            is CommentsPagingAdapter.Action.ShowReplies -> {
                // The comment's replies take over the comments list, and the tab switches to reply
                // mode.
                replyingTo = action.comment
                model.showReplies(action.comment)
                submitTabs()
            }
            is CommentsPagingAdapter.Action.ShowOptions -> {
                val context = context ?: return
                // Tablets show the options in a dialog fragment and phones in a bottom sheet; both
                // hand the chosen option to optionsListener.
                if (Device.isTablet()) {
                    val dialog = CommentsOptionsDialogFragment()
                    dialog.adapter = CommentOptionsBottomSheetDialog.OptionsAdapter(
                        CommentOptionsBottomSheetDialog.CommentOption.optionsFor(action.comment)
                    ) { option ->
                        @Suppress("UNCHECKED_CAST")
                        (optionsListener as (CommentOptionsBottomSheetDialog.CommentOption) -> Unit)(option)
                        dialog.dismiss()
                    }
                    dialog.show(childFragmentManager)
                } else {
                    CommentOptionsBottomSheetDialog(context, action.comment, optionsListener).show()
                }
            }
        }
    }

    override fun refreshComments() {
        // Refreshing reloads the comments from their first page.
        pagerAdapter.getCommentsPagingAdapter().refresh()
    }

    override fun updateBlockedUsers() {
        // Rebinds every comment row so that a changed blocked-user list shows without reloading
        // the pages.
        pagerAdapter.getCommentsPagingAdapter().notifyItemRangeChanged(0, pagerAdapter.getCommentsPagingAdapter().itemCount)
    }

    private fun openGateFor(accessDenied: AccessResult.AccessDenied) {
        navigationController?.openGate(accessDenied, Screen.VIDEO_MOBILE, disposables)
    }
}
