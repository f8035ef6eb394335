/*
 * VersionGates is read from JSON with a default Gson, and the test checks the minimum SSO version
 * found for each PlatformIdentifier. The payload is an array of objects keyed by platform, and a
 * platform may sit in any element. A non-object entry keeps the platform without a version, and a
 * top-level object gives no gates.
 */
package tv.vhx.util

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import tv.vhx.api.models.PlatformIdentifier

class VersionGatesTest {

    private fun parse(json: String): VersionGates = Gson().fromJson(json, VersionGates::class.java)

    @Test
    fun eachPlatformGetsItsMinimumSsoVersion() {
        val gates = parse(
            """[{"android": {"sso_minimum_version": "9.001.0"}, "androidtv": {"sso_minimum_version": "9.002.1"}}]"""
        )
        assertEquals("9.001.0", gates.get(PlatformIdentifier.Android)?.minSsoVersion)
        assertEquals("9.002.1", gates.get(PlatformIdentifier.AndroidTv)?.minSsoVersion)
        // The payload has no firetv key, so there is no entry and no version.
        assertNull(gates.get(PlatformIdentifier.FireTv)?.minSsoVersion)
    }

    @Test
    fun aPlatformInALaterElementIsRead() {
        val gates = parse("""[{"android": {"sso_minimum_version": "9.001.0"}}, {"androidtv": {"sso_minimum_version": "9.100.0"}}]""")
        assertEquals("9.100.0", gates.get(PlatformIdentifier.AndroidTv)?.minSsoVersion)
    }

    @Test
    fun unreadableEntryRecordsThePlatformWithoutAVersion() {
        val gates = parse("""[{"firetv": "not an object"}]""")
        assertEquals(PlatformIdentifier.FireTv, gates.get(PlatformIdentifier.FireTv)?.platform)
        assertNull(gates.get(PlatformIdentifier.FireTv)?.minSsoVersion)
    }

    @Test
    fun nonArrayGivesNoGates() {
        // The same entry without its surrounding array gives nothing for Android.
        assertNull(parse("""{"android": {"sso_minimum_version": "1.0"}}""").get(PlatformIdentifier.Android))
    }
}
