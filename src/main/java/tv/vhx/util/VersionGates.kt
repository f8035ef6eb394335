/*
 * Gson builds this holder of per-platform minimum SSO versions through the nested Deserializer,
 * which scans an array of objects keyed by platform id and adds one VersionGate per platform; get
 * then returns the first matching gate.
 */
package tv.vhx.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type
import tv.vhx.api.models.PlatformIdentifier

@JsonAdapter(VersionGates.Deserializer::class)
class VersionGates {

    private val data = ArrayList<VersionGate>()

    fun addAll(versionGates: Collection<VersionGate>) {
        data.addAll(versionGates)
    }

    /**
     * Returns null when no gate exists for the platform.
     */
    fun get(platform: PlatformIdentifier): VersionGate? = data.firstOrNull { it.platform == platform }

    class Deserializer : JsonDeserializer<VersionGates> {
        companion object {
            const val SSO_MIN_VERSION = "sso_minimum_version"
        }

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): VersionGates {

            val resultMap = HashMap<PlatformIdentifier, String?>()

            try {
                // Array of objects keyed by platform id
                json?.asJsonArray?.filterNotNull()?.forEach {

                    // Look up each platform by its id
                    for (platform in PlatformIdentifier.values()) {
                        // Don't override
                        if (resultMap[platform] == null) {

                            // A stored null counts as unset, so a later array element can still
                            // supply a version.
                            try {
                                // The Minimum SSO Version
                                val platformIdObject: JsonObject? = it.asJsonObject?.get(platform.id)?.asJsonObject

                                val ssoVal =
                                    platformIdObject?.get(SSO_MIN_VERSION)?.asString

                                resultMap[platform] = ssoVal
                            } catch (e: Exception) {
                                // A non-object entry or non-string value records null without
                                // stopping other platforms.
                                resultMap[platform] = null
                            }

                        }
                    }
                }
            } catch (ignore: Exception) {
            }

            return VersionGates().also {
                // After any non-null element is scanned, every platform has a key, so gates with
                // null versions are added; non-array input yields an empty instance.
                if (resultMap.isNotEmpty())
                    it.addAll(resultMap.map { e -> VersionGate(e.key, e.value) })
            }
        }

    }

}
