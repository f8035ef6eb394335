package tv.vhx.ui.live

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A player that can play live streams, some with DVR (the viewer can fall behind the live edge).
 */
interface LivePlayerAdapter {

    val isLive: Boolean

    val isLiveDvr: Boolean

    /** How far the playhead is behind the live edge, for DVR streams; null when unknown. */
    val behindDefaultPositionTimeMs: Long?

    /**
     * The player's live badge: hidden unless live; "LIVE" (active) at the live edge; on a DVR
     * stream played behind the edge, inactive with the delay ("-1:05") as its label.
     */
    fun getLiveBadge(state: PlayerLiveBadgeState): PlayerLiveBadgeState {
        if (!isLive) {
            return state.copy(visible = false, active = false, label = "")
        }
        val behindMs = behindDefaultPositionTimeMs?.takeIf { isLiveDvr } ?: 0L
        val atLiveEdge = behindMs < LIVE_EDGE_TOLERANCE_MS
        return state.copy(
            visible = true,
            active = atLiveEdge,
            label = if (atLiveEdge) "" else "-" + formatDelay(behindMs)
        )
    }

    companion object {
        /** Closer than this to the live edge counts as live. */
        const val LIVE_EDGE_TOLERANCE_MS = 10_000L

        private fun formatDelay(delayMs: Long): String {
            val hours = TimeUnit.MILLISECONDS.toHours(delayMs)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(delayMs) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(delayMs) % 60
            return if (hours > 0) {
                String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format(Locale.US, "%d:%02d", minutes, seconds)
            }
        }
    }
}
