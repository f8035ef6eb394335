package tv.vhx.ui.live

import androidx.annotation.StringRes
import tv.vhx.R

/**
 * What a live badge shows: whether the stream is live now (the badge is "checked"), its title
 * (LIVE / UPCOMING / OFFLINE) and a label beside it.
 */
abstract class LiveBadgeState {
    abstract val active: Boolean
    @get:StringRes
    abstract val titleResourceId: Int
    abstract val label: String
}

/**
 * The badge over the player: "LIVE" when playing at the live edge of a live stream, otherwise the
 * time behind live in [label] (DVR). Hidden for anything that is not live.
 */
data class PlayerLiveBadgeState(
    val visible: Boolean = false,
    override val active: Boolean = false,
    override val label: String = ""
) : LiveBadgeState() {
    override val titleResourceId: Int get() = R.string.general_live_badge_on_text
}

/**
 * The badge on a thumbnail or header, from a live event's status.
 */
sealed class ThumbLiveBadgeState(
    override val active: Boolean,
    @StringRes override val titleResourceId: Int,
    val description: String
) : LiveBadgeState() {

    override val label: String get() = description

    class Upcoming(description: String) : ThumbLiveBadgeState(false, R.string.general_live_badge_upcoming_text, description)

    class Offline(description: String) : ThumbLiveBadgeState(false, R.string.general_live_badge_off_text, description)

    class Live(description: String) : ThumbLiveBadgeState(true, R.string.general_live_badge_on_text, description)
}
