/*
 * Each subclass holds typed fields and builds its property map on every read. Enum fields are
 * turned into their wire strings through value. The name passed to the superclass is the event's
 * wire name. BigPictureIntegration.track puts the name and properties into each posted record
 * beside a timestamp and the global fields.
 */
package tv.vhx.api.analytics.bigpicture

import tv.vhx.api.analytics.AnalyticsItemType
import tv.vhx.api.analytics.Screen
import tv.vhx.video.playback.preferences.PlaybackSpeed

/**
 * The viewer-experience events of the BigPicture analytics: each has a [name] and its
 * [properties].
 */
sealed class BigPictureEvent(val name: String) {

    /**
     * Every override is a getter, so a new map is built on each access. Keys are snake_case wire
     * names, and null values stay in the map as entries.
     */
    abstract val properties: Map<String, Any?>

    /** The app became usable after sign-in; [elapsedMs] since the sign-in started. */
    data class AppActivated(val elapsedMs: Long) : BigPictureEvent("app_activated") {
        override val properties: Map<String, Any?> get() = mapOf("elapsed_ms" to elapsedMs)
    }

    /**
     * itemPosition and itemsTotal may be null and are then sent as null entries.
     */
    data class CollectionItemSelected(
        val isFeatured: Boolean,
        val collectionId: Long,
        val collectionType: VxCollectionType,
        val itemId: Long,
        val itemPosition: Int?,
        val itemsTotal: Int?,
        val itemType: AnalyticsItemType,
        val screen: Screen
    ) : BigPictureEvent("collection_item_selected") {
        /**
         * The screen falls back to its segmentValue when it has no vxValue.
         */
        override val properties: Map<String, Any?>
            get() = mapOf(
                "is_featured" to isFeatured,
                "collection_id" to collectionId,
                "collection_type" to collectionType.value,
                "item_id" to itemId,
                "item_position" to itemPosition,
                "items_total" to itemsTotal,
                "item_type" to itemType.vxValue,
                "screen" to (screen.vxValue ?: screen.segmentValue)
            )
    }

    data class ErrorOccurred(val type: VxErrorType, val retried: Boolean) : BigPictureEvent("error_occurred") {
        /**
         * retried records whether the failed operation was attempted again.
         */
        override val properties: Map<String, Any?> get() = mapOf("error_type" to type.value, "retried" to retried)
    }

    data class LibrarySectionSelected(val section: VxSection) : BigPictureEvent("library_section_selected") {
        /**
         * Sends the section's wire string, for example "my_list" for MyList.
         */
        override val properties: Map<String, Any?> get() = mapOf("section" to section.value)
    }

    data class SettingUpdated(val setting: VxSettingName, val enabled: Boolean) : BigPictureEvent("setting_updated") {
        /**
         * The setting's wire string plus its new on/off state.
         */
        override val properties: Map<String, Any?> get() = mapOf("setting" to setting.value, "enabled" to enabled)
    }

    /**
     * platformTransactionAmount is a whole Long, passed through without conversion.
     */
    data class TransactionCompleted(
        val platformTransactionAmount: Long,
        val currency: String,
        val productId: Long,
        val error: VxPaymentError?,
        val didSucceed: Boolean
    ) : BigPictureEvent("transaction_completed") {
        /**
         * A null error gives a null "error" entry beside did_succeed.
         */
        override val properties: Map<String, Any?>
            get() = mapOf(
                "platform_transaction_amount" to platformTransactionAmount,
                "currency" to currency,
                "product_id" to productId,
                "error" to error?.value,
                "did_succeed" to didSucceed
            )
    }

    data class VideoDownloadStarted(val parentId: Long, val videoId: Long) : BigPictureEvent("video_download_started") {
        /**
         * The parent id and the video id are sent as separate numeric properties.
         */
        override val properties: Map<String, Any?> get() = mapOf("parent_id" to parentId, "video_id" to videoId)
    }

    /** The user moved the play position by [deltaMs] (negative: backwards). */
    data class VideoPositionAdjusted(val deltaMs: Long) : BigPictureEvent("video_position_adjusted") {
        /**
         * The sign is kept: a jump back of 10 seconds is sent as -10000.
         */
        override val properties: Map<String, Any?> get() = mapOf("delta_ms" to deltaMs)
    }

    data class VideoSpeedAdjusted(val speed: PlaybackSpeed) : BigPictureEvent("video_speed_adjusted") {
        /**
         * The speed is sent as its value, not its enum name.
         */
        override val properties: Map<String, Any?> get() = mapOf("speed" to speed.value)
    }

    /** The account reached its limit of concurrent streams. */
    object ViewingLimitOccurred : BigPictureEvent("viewing_limit_occurred") {
        /**
         * A single shared instance with an empty property map.
         */
        override val properties: Map<String, Any?> get() = emptyMap()
    }
}
