/*
 * Describes an analytics event kept in the offline database as a set of mutable properties. It can
 * flatten any implementing object into a map keyed by JSON name, and build a video event from a
 * loosely typed map. parseToMap reads the backing fields of the runtime class and then of each
 * superclass by reflection, so the result follows what the implementing class declares, not only
 * the properties listed here. fromMap coerces each entry to the type it needs and fills a default
 * when an entry is absent or of another type. Whenever a name is present it returns an
 * AnalyticsVideoEvent.
 */
package tv.vhx.api.analytics.models

import com.google.gson.annotations.SerializedName

/**
 * What platform and video analytics events have in common; stored in the offline database until
 * sent.
 */
interface AnalyticsEvent {
    var id: Long
    var timestamp: Long
    var name: String
    var type: String
    var platformId: Int
    var userId: String?
    var userEmail: String?
    var deviceId: String
    var sessionId: String
    var device: String
    var platform: String
    var platformVersion: String
    var productId: Long?
    var siteId: Long?
    var videoId: Long?
    var videoTitle: String?
    var collectionId: Long?
    var collectionTitle: String?

    /**
     * The event's fields under their JSON names (transient fields left out).
     */
    fun parseToMap(): Map<String, Any?> {
        // Insertion order is kept, so the runtime class's fields come before those of its
        // superclasses.
        val map = LinkedHashMap<String, Any?>()
        var type: Class<*>? = javaClass
        // Stops before Object, so only fields of the event's own class chain are read.
        while (type != null && type != Any::class.java) {
            type.declaredFields
                .filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) && !java.lang.reflect.Modifier.isTransient(it.modifiers) }
                .forEach { field ->
                    val key = field.getAnnotation(SerializedName::class.java)?.value ?: field.name
                    // Lets private Kotlin backing fields be read through get below.
                    field.isAccessible = true
                    // The first class that declares a key wins. A superclass field under the same
                    // JSON name as a subclass field is skipped, and the subclass value stays.
                    if (!map.containsKey(key)) map[key] = field.get(this)
                }
            type = type.superclass
        }
        return map
    }

    companion object {
        /**
         * A video event from the player's analytics map (keys as in AnalyticsVideoEvent's JSON
         * names); null when the map has no event name.
         */
        fun fromMap(map: Map<String, Any>): AnalyticsEvent? {
            // A missing name, or a name that is not a String, gives null and no event.
            val name = map["name"] as? String ?: return null
            // Numbers are narrowed with toLong and strings are parsed, so 42, 42.7 and "42" give
            // 42, while "4.2" or "abc" gives null.
            fun long(key: String): Long? = (map[key] as? Number)?.toLong() ?: (map[key] as? String)?.toLongOrNull()
            // true and false become 1 and 0, so flags such as is_drm fit the Int fields. Anything
            // absent or unparsable becomes 0, so "yes" gives 0 and 3.9 gives 3.
            fun int(key: String): Int = (map[key] as? Number)?.toInt() ?: (map[key] as? Boolean)?.let { if (it) 1 else 0 }
                ?: (map[key] as? String)?.toIntOrNull() ?: 0
            // A missing timestamp becomes the current time in whole seconds. seconds is taken only
            // from a Number, unlike the other numeric entries, so a string value leaves it null.
            return AnalyticsVideoEvent(
                timestamp = long("timestamp") ?: System.currentTimeMillis() / 1000,
                name = name,
                type = map["type"] as? String ?: "video",
                platformId = int("platform_id"),
                userId = map["user_id"] as? String,
                sessionId = map["session_id"] as? String ?: "",
                seconds = (map["seconds"] as? Number)?.toInt(),
                videoId = long("video_id"),
                videoTitle = map["video_title"] as? String,
                collectionId = long("collection_id"),
                collectionTitle = map["collection_title"] as? String,
                currentSrc = map["current_src"] as? String ?: "",
                currentType = map["current_type"] as? String ?: "",
                currentSubtitle = map["current_subtitle"] as? String,
                timecode = int("timecode"),
                duration = int("duration"),
                hasDrm = int("is_drm"),
                fullscreen = int("is_fullscreen"),
                liveVideo = int("is_live"),
                trailer = int("is_trailer"),
                onChromecast = int("is_chromecast"),
                onAirplay = int("is_airplay"),
                productId = long("product_id"),
                siteId = long("site_id")
            )
        }
    }
}
