/*
 * Badge states are built with getLiveBadge from a fixed LivePlayerAdapter and applied one after
 * another to a single LiveBadgeView. After each one the test checks the view's visibility, checked
 * state and label.
 */
package tv.vhx.ui.live

import android.view.ContextThemeWrapper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.vhx.R

/**
 * The player's live badge: LIVE at the live edge, the delay when a DVR stream is played behind it,
 * nothing for a stream that is not live.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlayerLiveBadgeTest {

    /**
     * Gives getLiveBadge the live flag and the delay for each call; isLiveDvr is always true.
     */
    private class Stream(
        override val isLive: Boolean,
        override val behindDefaultPositionTimeMs: Long?
    ) : LivePlayerAdapter {
        override val isLiveDvr: Boolean = true
    }

    @Test
    fun badgeFollowsThePlayheadOfALiveDvrStream() {
        val badge = LiveBadgeView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

        // 65_000 ms behind the live edge is 65 s, or one minute and five seconds. So the label
        // should read -1:05 and the badge should stay unchecked.
        badge.setState(Stream(isLive = true, behindDefaultPositionTimeMs = 65_000).getLiveBadge(PlayerLiveBadgeState()))
        assertEquals(View.VISIBLE, badge.visibility)
        assertFalse(badge.isChecked)
        assertEquals("-1:05", badge.getLabelTextView().text.toString())

        // 2_000 ms behind is expected to count as being at the edge: the badge is checked and the
        // delay label is hidden.
        badge.setState(Stream(isLive = true, behindDefaultPositionTimeMs = 2_000).getLiveBadge(PlayerLiveBadgeState()))
        assertTrue(badge.isChecked)
        assertEquals(View.GONE, badge.getLabelTextView().visibility)

        // A stream that is not live hides the whole badge, whatever it showed before.
        badge.setState(Stream(isLive = false, behindDefaultPositionTimeMs = null).getLiveBadge(PlayerLiveBadgeState()))
        assertEquals(View.GONE, badge.visibility)
    }
}
