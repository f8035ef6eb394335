/*
 * Builds the layouts of the video detail screen for its three visual modes and switches between
 * them. Root holds constraint sets for the whole screen, taken from the fragment_video_detail
 * layout. Player holds sets for the nested player container, taken from
 * video_details_player_container. Each set is built lazily, once, on a fresh clone of its default,
 * so the defaults are never changed. applyConstraints applies the matching root and player sets to
 * the two layouts, then records the new state right away or, when a transition is given, once that
 * transition ends.
 */
package tv.vhx.video

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.Transition
import tv.vhx.R
import tv.vhx.VHXApplication

/**
 * modalWidth is in pixels and sets the player height in the expanded layout only.
 */
class VideoDetailConstraints(context: Context, val modalWidth: Int) {

    /**
     * UNDEFINED applies no constraints. It is also the state set when a transition is cancelled.
     */
    enum class State { UNDEFINED, COLLAPSED, EXPANDED, FULL_SCREEN }

    /**
     * Root's sets are applied to the root ConstraintLayout passed to applyConstraints.
     */
    private inner class Root(context: Context) {

        /**
         * This parsed copy of the layout is only read by cloning, and each mode's set derives from
         * it.
         */
        private val containerDefaultConstraintSet = ConstraintSet().apply {
            clone(context, R.layout.fragment_video_detail)
        }

        /**
         * In the collapsed mode the player is pinned to the bottom of the parent with a fixed
         * height and 8dp margins on every side, while the info container and the loading view stay
         * invisible.
         */
        val collapsed: ConstraintSet by lazy {
            containerDefaultConstraintSet.run {
                ConstraintSet().apply {
                    clone(this@run)

                    val playerContainerId = R.id.video_player_container

                    // The TOP constraint is cleared so that only the BOTTOM connection places the
                    // player, keeping it at the bottom of the screen.
                    clear(playerContainerId, ConstraintSet.TOP)
                    connect(playerContainerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

                    R.dimen.video_detail_collapsed_height_size.let { height ->
                        constrainHeight(playerContainerId, VHXApplication.res.getDimensionPixelSize(height))
                    }

                    val paddingEdge = VHXApplication.res.getDimensionPixelSize(R.dimen.margin_8dp)

                    setMargin(playerContainerId, ConstraintSet.START, paddingEdge)
                    setMargin(playerContainerId, ConstraintSet.TOP, paddingEdge)
                    setMargin(playerContainerId, ConstraintSet.END, paddingEdge)
                    setMargin(playerContainerId, ConstraintSet.BOTTOM, paddingEdge)

                    setDimensionRatio(playerContainerId, "")

                    val infoContainerId = R.id.video_info_container

                    // The info container's bottom link is dropped here, and the expanded set links
                    // it to the parent bottom again.
                    clear(infoContainerId, ConstraintSet.BOTTOM)
                    setVisibility(infoContainerId, View.INVISIBLE)

                    setVisibility(R.id.video_detail_loading, View.INVISIBLE)
                }
            }
        }

        /**
         * In the expanded mode the player is pinned to the top with no margins, and the info
         * container fills the space down to the parent bottom.
         */
        val expanded: ConstraintSet by lazy {
            containerDefaultConstraintSet.run {
                ConstraintSet().apply {
                    clone(this@run)

                    val playerContainerId = R.id.video_player_container

                    clear(playerContainerId, ConstraintSet.BOTTOM)
                    connect(playerContainerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

                    // This gives a 16:9 height from the modal width, so a width of 1080 gives
                    // 607.5, which toInt truncates to 607.
                    val playerHeight = modalWidth * 9f / 16f

                    constrainHeight(playerContainerId, playerHeight.toInt())

                    setMargin(playerContainerId, ConstraintSet.START, 0)
                    setMargin(playerContainerId, ConstraintSet.TOP, 0)
                    setMargin(playerContainerId, ConstraintSet.END, 0)
                    setMargin(playerContainerId, ConstraintSet.BOTTOM, 0)

                    val infoContainerId = R.id.video_info_container

                    connect(infoContainerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    setVisibility(infoContainerId, View.VISIBLE)

                    setVisibility(R.id.video_detail_loading, View.VISIBLE)
                }
            }
        }

        /**
         * In the full-screen mode the player is tied to all four parent edges with a
         * MATCH_CONSTRAINT height and no margins, so it fills the layout. The info container is
         * GONE here rather than INVISIBLE, so it takes up no space.
         */
        val fullScreen: ConstraintSet by lazy {
            containerDefaultConstraintSet.run {
                ConstraintSet().apply {
                    clone(this@run)

                    val playerContainerId = R.id.video_player_container

                    constrainHeight(playerContainerId, ConstraintSet.MATCH_CONSTRAINT)

                    connect(playerContainerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    connect(playerContainerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    connect(playerContainerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    connect(playerContainerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

                    setMargin(playerContainerId, ConstraintSet.START, 0)
                    setMargin(playerContainerId, ConstraintSet.TOP, 0)
                    setMargin(playerContainerId, ConstraintSet.END, 0)
                    setMargin(playerContainerId, ConstraintSet.BOTTOM, 0)

                    setDimensionRatio(playerContainerId, "")

                    setVisibility(R.id.video_detail_loading, View.INVISIBLE)
                    setVisibility(R.id.video_info_container, View.GONE)
                }
            }
        }
    }

    /**
     * Player's sets are applied to the video_player_container view inside the root layout.
     */
    private inner class Player(context: Context) {

        private val playerDefaultConstraintSet = ConstraintSet().apply {
            clone(context, R.layout.video_details_player_container)
        }

        /**
         * In the collapsed mode the collapsed thumbnail is shown, the close button container is
         * hidden, and the content guideline moves to the collapsed width's share of the screen.
         */
        val collapsed: ConstraintSet by lazy {
            playerDefaultConstraintSet.run {
                ConstraintSet().apply {
                    clone(this@run)

                    setVisibility(R.id.video_thumbnail_collapsed, View.VISIBLE)
                    setVisibility(R.id.video_close_button_container, View.GONE)

                    val widthSize = VHXApplication.res.getDimensionPixelSize(R.dimen.video_detail_collapsed_width_size)
                    val screenSize = VHXApplication.res.displayMetrics.widthPixels

                    // This is a fraction of the screen width, so a 160px width on a 1080px screen
                    // gives about 0.148. It uses the display width, not modalWidth.
                    val guidelinePercent = widthSize.toFloat() / screenSize.toFloat()

                    setGuidelinePercent(R.id.guideline_collapsed_content, guidelinePercent)
                }
            }
        }

        val expanded: ConstraintSet by lazy {
            playerDefaultConstraintSet.run {
                ConstraintSet().apply {
                    clone(this@run)

                    setVisibility(R.id.video_thumbnail_collapsed, View.INVISIBLE)
                    // A percent of 1 moves the guideline to the far end of the container.
                    setGuidelinePercent(R.id.guideline_collapsed_content, 1f)
                }
            }
        }
    }

    private val root = Root(context)
    private val player = Player(context)

    /**
     * This holds the last requested state until the transition listener moves it into state.
     */
    private var pendingState: State? = null

    /**
     * The value stays null until applyConstraints first runs, and callers can only read it.
     */
    var state: State? = null
        private set

    val isCollapsed: Boolean get() = state == State.COLLAPSED

    /**
     * UNDEFINED maps to null, so no root constraints are applied for it.
     */
    private fun resolveRootConstraints(state: State) = when (state) {
        State.UNDEFINED -> null
        State.COLLAPSED -> root.collapsed
        State.EXPANDED -> root.expanded
        State.FULL_SCREEN -> root.fullScreen
    }

    /**
     * Only COLLAPSED and EXPANDED have player sets, so FULL_SCREEN and UNDEFINED leave the player
     * container's constraints as they were.
     */
    private fun resolvePLayerConstraints(state: State) = when (state) {
        State.COLLAPSED -> player.collapsed
        State.EXPANDED -> player.expanded
        else -> null
    }

    /**
     * The player container is looked up inside rootContainer, so that layout must contain
     * video_player_container.
     */
    fun applyConstraints(rootContainer: ConstraintLayout, state: State, transition: Transition? = null) {

        val playerContainer = rootContainer.findViewById<ConstraintLayout>(R.id.video_player_container)

        // The root set is applied before the player set.
        resolveRootConstraints(state)?.applyTo(rootContainer)
        resolvePLayerConstraints(state)?.applyTo(playerContainer)

        // The pending state is recorded on every call, so the latest call's state is the one the
        // listener copies into state when the transition ends.
        pendingState = state

        // If there's no transition, eagerly set the state. Otherwise the assumption is that
        // `currentSetUpdateListener` will set the state at the end of the transition.
        if (transition == null) {
            this.state = state
        } else {
            transition.addListener(currentSetUpdateListener)
        }
    }

    /**
     * This one listener instance is shared by every transition passed in. On end it copies
     * pendingState into state, and on cancel it sets state to UNDEFINED.
     */
    private val currentSetUpdateListener = SimpleTransitionListener(
        onTransitionEnd = { _ -> state = pendingState },
        onTransitionCancel = { _ -> state = State.UNDEFINED }
    )
}
