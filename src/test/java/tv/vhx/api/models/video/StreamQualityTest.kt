/*
 * Checks that StreamQuality.from maps each value's own string, and the height 360, back to a
 * quality, and returns null for other names and heights.
 */
package tv.vhx.api.models.video

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StreamQualityTest {

    @Test
    fun namesAndHeightsMapBackToTheirQuality() {
        StreamQuality.values().forEach { assertEquals(it, StreamQuality.from(it.toString())) }
        assertNull(StreamQuality.from("medium"))
        assertEquals(StreamQuality.LOW, StreamQuality.from(360))
        assertNull(StreamQuality.from(720))
    }
}
