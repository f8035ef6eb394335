/*
 * Expects hour fields when the duration or the position reaches an hour (65 s in a 2 h video gives
 * 0:01:05), and 0:00 for a negative position.
 */
package tv.vhx.util

import org.junit.Assert.assertEquals
import org.junit.Test

class TimecodeFormatterTest {

    @Test
    fun positionTakesTheFieldsOfTheDuration() {
        assertEquals("1:05", TimecodeFormatter.formatWithDuration(65_000, 600_000))
        assertEquals("0:01:05", TimecodeFormatter.formatWithDuration(65_000, 7_200_000))
        assertEquals("1:01:01", TimecodeFormatter.formatWithDuration(3_661_000, 600_000))
        assertEquals("0:00", TimecodeFormatter.formatWithDuration(-5_000, 600_000))
    }
}
