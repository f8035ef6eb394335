/*
 * Compares ReadableRelativeTimeSpan.fromMilliseconds with the app's own format strings, filled
 * with the count each span should give.
 */
package tv.vhx.util.time

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.vhx.R
import tv.vhx.VHXApplication
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReadableRelativeTimeSpanTest {

    private fun text(res: Int, amount: Int) = String.format(VHXApplication.getString(res), amount)

    @Test
    fun largestFittingUnitIsTruncatedAndCapped() {
        // 90 minutes fits one whole hour once truncated, so the hours format gets 1.
        assertEquals(text(R.string.general_time_since_hours_format, 1),
            ReadableRelativeTimeSpan.fromMilliseconds(TimeUnit.MINUTES.toMillis(90)))
        // With DAYS as the largest allowed unit, 400 days stay 400 days.
        assertEquals(text(R.string.general_time_since_days_plural_format, 400),
            ReadableRelativeTimeSpan.fromMilliseconds(TimeUnit.DAYS.toMillis(400), ReadableRelativeTimeSpan.TimeSpanUnit.DAYS))
        // A negative span gives 0 minutes.
        assertEquals(text(R.string.general_time_since_minutes_plural_format, 0),
            ReadableRelativeTimeSpan.fromMilliseconds(-5))
    }
}
