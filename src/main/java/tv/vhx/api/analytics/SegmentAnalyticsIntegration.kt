/*
 * Converts the app's video and platform analytics events into Segment JSON payloads and sends them
 * through a Segment client, which exists only when a non-blank key is given. parseVideoEvent and
 * parsePlatformEvent each return a list of JsonObject carrying a "name" field. track then routes
 * each payload to a screen or track call by that name. identify sends traits only while the stored
 * identify-sent flag is unset, and it caches its arguments so updateSettings can resend them when
 * the send-user-id setting changes. SegmentPreferences keeps the heartbeat frequency, the
 * send-user-id choice and that flag, and reset clears the flag, the cached arguments and the
 * external IDs.
 */
package tv.vhx.api.analytics

import android.content.Context

import com.segment.analytics.kotlin.android.Analytics
import com.segment.analytics.kotlin.core.utilities.getString
import com.segment.analytics.kotlin.destinations.appsflyer.AppsFlyerDestination
import com.vimeo.player.core.VideoEventType

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import tv.vhx.api.analytics.models.AnalyticsEvent
import tv.vhx.api.analytics.models.AnalyticsPlatformEvent
import tv.vhx.api.analytics.models.AnalyticsVideoEvent
import tv.vhx.api.client.remote.AccessApiClient
import tv.vhx.extension.isEmail
import tv.vhx.sharedpreferences.SegmentPreferences
import tv.vhx.util.Branded
import tv.vhx.util.SiteConfiguration

import kotlin.math.ceil

/**
 * defaultHeartbeatFrequency and defaultSendUserId are used only when the matching preference is
 * null; a null or blank segmentKey leaves analytics null, so every Segment call below becomes a
 * no-op.
 */
class SegmentAnalyticsIntegration(
    context: Context,
    segmentKey: String?,
    private val defaultHeartbeatFrequency: Int,
    private val defaultSendUserId: Boolean
) : FirstPartyAnalyticsIntegration() {

    override val fieldsToExclude: List<String> = listOf("id")
    override val eventsToExclude: List<String> = listOf()

    private val applicationContext = context.applicationContext
    /**
     * The plugin gets lambdas rather than values, so each read sees the lastTappedInApp id and
     * purchaseContext value current at that moment.
     */
    private val ottContextPlugin = SegmentContextPlugin({ lastTappedInApp?.id }, { purchaseContext?.value })

    val preferences = SegmentPreferences(applicationContext)

    /**
     * The initial value does not pass through this setter, so the client's enabled state is only
     * changed by later assignments; with no client only the field is updated.
     */
    override var isTrackingEnabled: Boolean = super.isTrackingEnabled
        set(value) {
            analytics?.enabled = value
            field = value
        }

    /**
     * Events are flushed once 3 are queued or every 10 seconds; ottContextPlugin is added to every
     * client that gets built here.
     */
    private val analytics = if (segmentKey.isNullOrBlank().not()) Analytics(segmentKey!!, applicationContext) {
        trackApplicationLifecycleEvents = true
        flushAt = 3
        flushInterval = 10
    }.apply {
        if (Branded.appsFlyerKey == null) {
            add(plugin = AppsFlyerDestination(applicationContext))
        }
        add(plugin = ottContextPlugin)
    } else null

    /**
     * Runs after analytics is built, seeding the plugin with whatever customer the live data holds
     * now, possibly none.
     */
    init {
        val customer = AccessApiClient.customerLiveData.value
        ottContextPlugin.updateExternalIds(customer?.id, customer?.ssoId)
    }

    val anonymousId: String?
        get() = analytics?.anonymousId()

    // Cached values for saving latest parameters in memory
    private var lastIdentifyParams: IdentifyParams? = null

    // MARK: - FirstPartyAnalyticsIntegration

    override fun parseVideoEvent(videoEvent: AnalyticsVideoEvent): List<JsonObject> {
        val jsonObjects: MutableList<JsonObject> = ArrayList<JsonObject>()

        // Copied into a mutable map so "seconds" can be added for time updates.
        val modifiedProperties: MutableMap<String, Any?> = videoEvent.parseToMap().toMutableMap()

        // Time update events carry the heartbeat frequency and may also trigger quartile events.
        if (videoEvent.name == VideoEventType.TIMEUPDATE.value) {
            // If the video is a live video, skip the event
            if (videoEvent.liveVideo != 0) {
                // A non-zero liveVideo drops the whole time update, quartile events included.
                return listOf()
            }

            // Timecode events
            val heartbeatFrequency = preferences.heartbeatFrequency ?: defaultHeartbeatFrequency

            // Every payload built from this time update carries "seconds", quartile payloads too,
            // since they share this map.
            modifiedProperties["seconds"] = heartbeatFrequency

            // Send the Video Content Playing event only when the timecode lands on a heartbeat
            if (heartbeatFrequency > 0 && videoEvent.timecode % heartbeatFrequency == 0) {
                // With a frequency of 30, timecode 60 sends (60 % 30 == 0) and 65 does not; zero
                // or negative frequency sends nothing and avoids a modulo by zero.
                jsonObjects.add(toJsonObject(modifiedProperties) { put("name", VideoEventType.TIMEUPDATE.value.parseEventName()) })
            }

            // Quartile Events
            val quartileEvents: MutableList<QuartileEvent> = QuartileEvent.entries
                .filter { it.justReachedThreshold(videoEvent.timecode, videoEvent.duration, 10) }.filter { videoEvent.duration >= 0 && videoEvent.timecode >= 0 }.toMutableList()

            // Each quartile just crossed gets its own payload named with the enum label; a
            // negative duration or timecode yields none.
            quartileEvents.forEach { event: QuartileEvent ->
                jsonObjects.add(toJsonObject(modifiedProperties) { put("name", event.value) })
            }

        } else {
            // Names that map to null, such as ERROR or any unknown name, produce no payload.
            val eventName = videoEvent.name.parseEventName()
            if (eventName != null) {
                jsonObjects.add(toJsonObject(modifiedProperties) { put("name", eventName) })
            }
        }

        return jsonObjects
    }

    override fun parsePlatformEvent(platformEvent: AnalyticsPlatformEvent): List<JsonObject> {
        // A platform event with an unmapped name yields an empty list.
        return listOfNotNull(platformEvent.toSegmentProperties())
    }

    override fun track(parsedEvents: List<JsonObject>) {
        parsedEvents.forEach { parsedEvent: JsonObject ->
            val eventName = parsedEvent.getString("name")
            // The full payload, "name" included, goes out as properties; payloads without a name
            // are skipped.
            when (eventName) {
                PlatformEventType.SCREEN.value -> {
                    // A screen payload without a "view" field is dropped.
                    val viewName = parsedEvent.getString("view")
                    if (viewName != null) {
                        analytics?.screen(title = viewName, properties = parsedEvent)
                    }
                }

                SEGMENT_NAME_ORDER_COMPLETED -> {
                    analytics?.track(eventName, parsedEvent)
                }

                else -> {
                    if (eventName != null) {
                        analytics?.track(name = eventName, properties = parsedEvent)
                    }
                }
            }
        }
    }

    override fun identify(userId: String, ssoId: String?, email: String, name: String) {
        // Save off the client-provided identification in memory to the "last known" parameters
        lastIdentifyParams = IdentifyParams(userId, ssoId, email, name)

        // Bail early if there's no Segment client or the identify call was already sent.
        val analytics = analytics?.takeIf { preferences.hasSentSegmentIdentify != true } ?: return

        // Update the external IDs on the context plugin
        ottContextPlugin.updateExternalIds(userId, ssoId)

        // Blank ssoId, an email failing isEmail and a blank name are not omitted; toJsonObject
        // writes them as JsonNull traits.
        val identifyTraits = toJsonObject(
            mapOf(
                TRAITS_VIMEO_ID_KEY to userId,
                TRAITS_SSO_ID_KEY to ssoId.takeUnless { it.isNullOrBlank() },
                TRAITS_EMAIL_KEY to email.takeIf { it.isEmail() },
                TRAITS_NAME_KEY to name.takeIf { it.isNotBlank() },
            )
        )

        // When sending user IDs is off, the client is reset instead, clearing any stored user
        // identity rather than attaching this one.
        val shouldSendUserId = preferences.sendUserId ?: defaultSendUserId
        if (shouldSendUserId) {
            analytics.identify(userId, identifyTraits)
        } else {
            analytics.reset()
        }

        // The flag is set only here, so with no client it stays unset and a later identify can
        // still try.
        analytics.flush()
        preferences.hasSentSegmentIdentify = true
    }

    /**
     * Clearing the cached arguments stops updateSettings from re-identifying a signed-out user,
     * and clearing the flag lets the next identify send.
     */
    override fun reset() {
        lastIdentifyParams = null
        ottContextPlugin.updateExternalIds(null, null)
        analytics?.reset()
        preferences.hasSentSegmentIdentify = false
    }

    override fun updateSettings(siteConfiguration: SiteConfiguration) {
        // Assign timecode heartbeat frequency if present in configuration
        siteConfiguration.segmentSettings?.heartbeatFrequency?.let {
            // A missing heartbeat in the configuration keeps the previously stored value.
            preferences.heartbeatFrequency = it
        }

        // Detect changes to the user ID sending setting and trigger appropriate api effects
        val shouldSendUserId = preferences.sendUserId ?: defaultSendUserId
        // With no stored preference and a default of true, a configuration saying false differs,
        // so false is stored, the flag is cleared and identify reruns with the cached arguments,
        // now taking the reset branch; if nothing is cached, the next identify call sends.
        val newShouldSendUserId = siteConfiguration.segmentSettings?.sendUserId
        if (newShouldSendUserId != null) {
            if (newShouldSendUserId != shouldSendUserId) {
                // Save preference
                preferences.sendUserId = newShouldSendUserId

                // Reset "has identified" flag so that a new identify request is sent
                preferences.hasSentSegmentIdentify = false

                // Send new identify request
                lastIdentifyParams?.let { params ->
                    identify(
                        userId = params.userId, ssoId = params.ssoId, email = params.email, name = params.name
                    )
                }
            }
        }
    }

    // MARK: - Quartile Events

    enum class QuartileEvent(val value: String, private val thresholdPercent: Double) {
        SEGMENT_25_CONTENT_COMPLETED("25% Content Completed", 0.25),
        SEGMENT_50_CONTENT_COMPLETED("50% Content Completed", 0.50),
        SEGMENT_75_CONTENT_COMPLETED("75% Content Completed", 0.75),
        /**
         * The completion event fires at 90% of the duration, not at the end.
         */
        SEGMENT_VIDEO_CONTENT_COMPLETED("Video Content Completed", 0.90);

        /**
         * Duration 95 at 25% gives ceil(23.75) = 24; timecode 30 returns true (30 >= 24, 20 < 24),
         * while 20 and 40 return false, so each threshold fires once when updates arrive every
         * timeCodeStep units.
         */
        fun justReachedThreshold(timeCode: Int, duration: Int, timeCodeStep: Int): Boolean {
            val threshold = ceil(duration * thresholdPercent)
            return timeCode >= threshold && timeCode - timeCodeStep < threshold
        }
    }

    // MARK: - Transform

    private fun AnalyticsEvent.toSegmentProperties(): JsonObject? {
        // Returns null for unmapped names, which parsePlatformEvent then filters out.
        val segmentEventName = this.name.parseEventName() ?: return null
        return toJsonObject(this.parseToMap()) {
            put("name", segmentEventName)
        }
    }

    /**
     * Values of any other type are silently dropped; builderAction runs last, so its "name"
     * replaces any "name" key from the map.
     */
    private fun toJsonObject(map: Map<String, Any?>, builderAction: JsonObjectBuilder.() -> Unit = {}): JsonObject {
        return buildJsonObject {
            for ((key, value) in map) {
                when (value) {
                    is Number -> put(key, value)
                    is Boolean -> put(key, value)
                    is String -> put(key, value)
                    is JsonElement -> put(key, value)
                    null -> put(key, JsonNull)
                    else -> {}
                }
            }
            builderAction()
        }
    }

    /**
     * Quartile labels and the screen name map to themselves, which is how track can match
     * PlatformEventType.SCREEN.value; PURCHASE_COMPLETED and CONVERSION share one Segment name.
     */
    private fun String?.parseEventName(): String? = when (this) {
        VideoEventType.ERROR.value -> null
        VideoEventType.FIRST_PLAY.value -> "Video Playback Started"
        VideoEventType.PLAY.value -> "Video Playback Resumed"
        VideoEventType.PAUSE.value -> "Video Playback Paused"
        VideoEventType.START_BUFFERING.value -> "Video Playback Buffer Started"
        VideoEventType.END_BUFFERING.value -> "Video Playback Buffer Completed"
        VideoEventType.TIMEUPDATE.value -> "Video Content Playing"
        VideoEventType.SEEKING.value -> "Video Playback Seek Started"
        VideoEventType.SEEK.value -> "Video Playback Seek Completed"
        VideoEventType.ENDED.value -> "Video Content Ended"

        VideoEventType.AD_STARTED.value -> "Video Ad Started"
        VideoEventType.AD_FINISHED.value -> "Video Ad Completed"
        VideoEventType.AD_FAIL.value -> "Video Ad Failed"
        VideoEventType.AD_SKIP.value -> "Video Ad Skipped"
        VideoEventType.AD_CLICKED.value -> "Video Ad Clicked"

        PlatformEventType.INSTALL.value -> "App Installed"
        PlatformEventType.BROWSE.value -> "Browse Selected"
        PlatformEventType.SIGN_UP.value -> "Sign Up Viewed"
        PlatformEventType.SIGN_UP_STARTED.value -> "Signed Up"
        PlatformEventType.SIGN_IN.value -> "Sign In Viewed"
        PlatformEventType.SUBSCRIBE_TAPPED.value -> "Subscription Plan Chosen"
        PlatformEventType.PURCHASE_STARTED.value -> "Checkout Started"
        PlatformEventType.PURCHASE_SELECTED.value -> "Buy Or Rent Initiated"
        PlatformEventType.PURCHASE_COMPLETED.value, PlatformEventType.CONVERSION.value -> SEGMENT_NAME_ORDER_COMPLETED
        PlatformEventType.ACCOUNT_CREATED.value -> "Account Created"
        PlatformEventType.REGISTRATION_COMPLETED.value -> "Registration Completed"
        PlatformEventType.AUTHENTICATION.value -> "Sign In Complete"
        PlatformEventType.ADD_MY_LIST.value -> "Added to Watch List"
        PlatformEventType.RM_MY_LIST.value -> "Removed from Watch List"
        PlatformEventType.NOTIFICATION_PROMPT_TRIGGERED.value -> "Notification Prompt Shown"
        PlatformEventType.NOTIFICATION_PROMPT_CLOSED.value -> "Notification Prompt Dismissed"
        PlatformEventType.NOTIFICATION_PROMPT_ACCEPTED.value -> "Notifications Accepted"
        PlatformEventType.COMMUNICATIONS_CONFIRMATION_VIEW.value -> "Marketing Opt-in Shown"
        PlatformEventType.COMMUNICATIONS_CONFIRMATION_OPT_OUT.value -> "Marketing Opt-in User Opted Out"
        PlatformEventType.EXTRA_VIEWED.value -> "Extra Content Viewed"
        PlatformEventType.VIDEO_DOWNLOAD_STARTED.value -> "Video Download Started"
        PlatformEventType.VIDEO_DOWNLOAD_COMPLETED.value -> "Video Download Completed"
        PlatformEventType.VIDEO_COMMENT.value -> "Video Comment Added"
        PlatformEventType.SEARCH.value -> "Search Executed"
        PlatformEventType.SEARCH_ITEM_SELECTED.value -> "Search Result Selected"
        QuartileEvent.SEGMENT_25_CONTENT_COMPLETED.value, QuartileEvent.SEGMENT_50_CONTENT_COMPLETED.value, QuartileEvent.SEGMENT_75_CONTENT_COMPLETED.value, QuartileEvent.SEGMENT_VIDEO_CONTENT_COMPLETED.value, PlatformEventType.SCREEN.value -> this

        else -> null
    }

    /**
     * The first four keys are the trait names written by identify.
     */
    companion object {
        const val TRAITS_VIMEO_ID_KEY = "vimeo_id"
        const val TRAITS_SSO_ID_KEY = "sso_id"
        const val TRAITS_EMAIL_KEY = "email"
        const val TRAITS_NAME_KEY = "name"

        const val SEGMENT_NAME_ORDER_COMPLETED = "Order Completed"
    }
}
