/*
 * Reads an incoming Intent and reports the deep-link target to a caller callback that returns
 * whether it handled the link. handleIntent tries the extras first. It merges in notification
 * data, then either runs a search or reads launch IDs. Only when that returns false does it parse
 * the data URI into components. The extras path removes its launch extras once the callback
 * accepts them, so running the same intent again finds no IDs there.
 */
package tv.vhx.util

import android.app.SearchManager
import android.content.Intent
import tv.vhx.firebase.parseNotificationData
import tv.vhx.search.SearchFragment
import tv.vhx.ui.item.ContextParent

object DeepLinkHelper {
    private const val LAUNCH_VIDEO_EXTRA = "LaunchVideoExtra"
    private const val LAUNCH_COLLECTION_EXTRA = "LaunchCollectionExtra"
    private const val LAUNCH_LIVE_EVENT_EXTRA = "LaunchLiveEventExtra"
    private const val CONTEXT_PARENT_ID_EXTRA = "context_id_extra"
    private const val CONTEXT_PARENT_TYPE_EXTRA = "context_type_extra"
    const val RESUME_TIME_EXTRA = "resumeTime"
    const val IS_OPEN_ONLY_EXTRA = "isOpenOnly"

    /**
     * collectionId, videoId, liveEventId and contextParent are vars because openFromIntentData
     * fills them in after getDeepLinkParameters has built the object.
     */
    data class DeepLinkParameters(val isOpenOnly: Boolean = false, val resumeTime: Long? = null, val season: Int? = null, var collectionId: Long? = null, var videoId: Long? = null, var liveEventId: Long? = null, var contextParent: ContextParent? = null)

    fun handleIntent(intent: Intent, searchFragment: SearchFragment?, onDeepLink: (DeepLinkParameters) -> Boolean) {
        if (!openFromExtras(intent, searchFragment, onDeepLink)) {
            openFromIntentData(intent, onDeepLink)
        }
    }

    private fun openFromExtras(intent: Intent, searchFragment: SearchFragment?, onDeepLink: (DeepLinkParameters) -> Boolean): Boolean {
        intent.extras?.let { bundle ->
            bundle.putAll(parseNotificationData(bundle))
            intent.putExtras(bundle)
            // The search action always counts as handled, even when the query or searchFragment is
            // null, so the data URI is never parsed for it.
            if (Intent.ACTION_SEARCH == intent.action) {
                val query = bundle.getString(SearchManager.QUERY)
                query?.let {
                    searchFragment?.search(it)
                }
                return true
            } else {
                // The -1 default and takeIf turn a missing, zero or negative ID into null.
                val videoId = bundle.getLong(LAUNCH_VIDEO_EXTRA, -1).takeIf { it > 0 }
                val collectionId = bundle.getLong(LAUNCH_COLLECTION_EXTRA, -1).takeIf { it > 0 }
                val liveEventId = bundle.getLong(LAUNCH_LIVE_EVENT_EXTRA, -1).takeIf { it > 0 }
                val contextParentId: Long? = bundle.getLong(CONTEXT_PARENT_ID_EXTRA, -1).takeIf { it > 0 }
                val contextParentType = bundle.getString(CONTEXT_PARENT_TYPE_EXTRA)

                // A context parent is built only when both its ID and its type are present.
                val contextParent = if(contextParentId != null && contextParentType != null) ContextParent.from(contextParentId, null, contextParentType) else null

                // If the callback returns false, the extras stay on the intent and handleIntent
                // falls back to the data URI.
                if (onDeepLink(DeepLinkParameters(collectionId = collectionId, videoId = videoId, liveEventId = liveEventId,  contextParent = contextParent))) {
                    intent.removeExtra(LAUNCH_VIDEO_EXTRA)
                    intent.removeExtra(LAUNCH_COLLECTION_EXTRA)
                    intent.removeExtra(LAUNCH_LIVE_EVENT_EXTRA)
                    intent.removeExtra(CONTEXT_PARENT_ID_EXTRA)
                    intent.removeExtra(CONTEXT_PARENT_TYPE_EXTRA)
                    return true
                }
            }
        }
        return false
    }

    private fun openFromIntentData(intent: Intent, onDeepLink: (DeepLinkParameters) -> Boolean): Boolean {
        intent.dataString?.let { deepLinkString ->
            val components = deepLinkString.split('/', '=', '?', '&')
            val parameters = getDeepLinkParameters(components)
            // Each value is keyed by the component right before it
            components.forEachIndexed { index, value ->
                val key = components.getOrNull(index - 1)
                // A later matching key overwrites an earlier one, and a non-numeric value is
                // skipped.
                key?.let {
                    when (key) {
                        "collection" -> value.toLongOrNull()?.let { id -> parameters.collectionId = id }
                        "video" -> value.toLongOrNull()?.let { id -> parameters.videoId = id }
                        "live_event" -> value.toLongOrNull()?.let { id -> parameters.liveEventId = id }
                    }
                }
            }
            return onDeepLink(parameters)
        }
        return false
    }

    /**
     * Uses the first occurrence of key only. It returns null when the key is absent, is the last
     * component, or is followed by text that is not a number.
     */
    private fun getValue(components: List<String>, key: String): Long? {
        val index = components.indexOf(key)
        return when {
            index > -1 -> try {
                components.getOrNull(index + 1)?.toLong()
            } catch (error: NumberFormatException) {
                null
            }
            else -> null
        }
    }

    /**
     * openOnly is true only when its value is positive. A negative resumeTime or season is treated
     * as absent.
     */
    private fun getDeepLinkParameters(components: List<String>): DeepLinkParameters {
        return DeepLinkParameters(
            isOpenOnly = getValue(components, "openOnly")?.let { it > 0 } ?: false,
            resumeTime = getValue(components, "resumeTime")?.takeIf { it > -1 },
            season = getValue(components, "season")?.takeIf { it > -1 }?.toInt()
        )
    }
}
