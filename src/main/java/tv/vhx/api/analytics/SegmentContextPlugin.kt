/*
 * A Segment enrichment plugin: execute runs on each event, copies its context and adds an
 * externalIds array and an "ott" object. updateExternalIds rebuilds the array, which execute reads
 * on every event, so the field is volatile. The two lambdas are called per event and report values
 * current at that moment.
 */
package tv.vhx.api.analytics

import com.segment.analytics.kotlin.core.Analytics
import com.segment.analytics.kotlin.core.BaseEvent
import com.segment.analytics.kotlin.core.platform.Plugin
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Adds to every Segment event the user's external ids (account id, SSO id) and the purchase the
 * user is in (the in-app product last tapped and the purchase context).
 */
class SegmentContextPlugin(
    private val lastTappedInAppId: () -> String?,
    private val purchaseContext: () -> String?
) : Plugin {

    override val type: Plugin.Type = Plugin.Type.Enrichment

    override lateinit var analytics: Analytics

    /**
     * Starts empty, so events enriched before the first updateExternalIds call carry an empty
     * externalIds array.
     */
    @Volatile
    private var externalIds: JsonArray = JsonArray(emptyList())

    fun updateExternalIds(userId: String?, ssoId: String?) {
        // Null or blank ids are dropped. For example, userId "42" with a null ssoId gives one
        // entry of type "vimeo_id", and two nulls give an empty array.
        externalIds = JsonArray(
            listOfNotNull(
                userId?.takeIf { it.isNotBlank() }?.let { externalId(it, "vimeo_id") },
                ssoId?.takeIf { it.isNotBlank() }?.let { externalId(it, "sso_id") }
            )
        )
    }

    override fun execute(event: BaseEvent): BaseEvent? {
        val context = event.context
        event.context = buildJsonObject {
            // Existing keys are copied first, so any existing "externalIds" or "ott" key is
            // replaced by the puts that follow.
            context.forEach { (key, value) -> put(key, value) }
            put("externalIds", externalIds)
            put("ott", buildJsonObject {
                // A null from either lambda is written as JSON null; the key itself is still
                // present.
                put("last_tapped_in_app_id", lastTappedInAppId())
                put("purchase_context", purchaseContext())
            })
        }
        return event
    }

    /**
     * One external-id entry: the id, its type, the "users" collection and the "none" encoding.
     */
    private fun externalId(id: String, type: String): JsonElement = buildJsonObject {
        put("id", id)
        put("type", type)
        put("collection", "users")
        put("encoding", "none")
    }
}
