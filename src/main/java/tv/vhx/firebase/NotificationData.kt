package tv.vhx.firebase

import android.os.Bundle
import tv.vhx.api.RestClient
import tv.vhx.api.analytics.AnalyticsClient

/**
 * The launch extras of a push's data (as the system delivers it when the app was in the
 * background): "video", "collection" and "live_event" ids become LaunchVideoExtra,
 * LaunchCollectionExtra and LaunchLiveEventExtra; values that are not numbers are dropped.
 */
fun parseNotificationData(bundle: Bundle): Bundle = Bundle().apply {
    NOTIFICATION_KEYS.forEach { (dataKey, extraKey) ->
        @Suppress("DEPRECATION")
        val value = bundle.get(dataKey)
        val id = (value as? Number)?.toLong() ?: value?.toString()?.toLongOrNull()
        id?.let { putLong(extraKey, it) }
    }
}

private val NOTIFICATION_KEYS = listOf(
    "video" to "LaunchVideoExtra",
    "collection" to "LaunchCollectionExtra",
    "live_event" to "LaunchLiveEventExtra"
)

/**
 * Registers the device's push token with the push backend at [url]; a failure is reported and
 * the next token refresh tries again.
 */
suspend fun sendSubscription(url: String, data: Map<String, String>) {
    try {
        RestClient.publicApiServices.sendPushToken(url, data)
    } catch (e: Exception) {
        AnalyticsClient.logException(e)
    }
}
