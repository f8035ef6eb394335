/*
 * Persists three analytics settings through property delegates, all under the same
 * "persistent_settings" store with one key each, so every read or assignment of a property goes
 * through its delegate.
 */
package tv.vhx.sharedpreferences

import android.content.Context
import tv.vhx.extension.BooleanPreference
import tv.vhx.extension.IntPreference

class SegmentPreferences(context: Context) {
    var hasSentSegmentIdentify by BooleanPreference(context, "persistent_settings", "has_sent_segment_identify_with_traits")

    var sendUserId by BooleanPreference(context, "persistent_settings", "send_user_id")

    /**
     * Frequency of the analytics heartbeat; only non-negative multiples of 10 are accepted.
     */
    var heartbeatFrequency by IntPreference(context, "persistent_settings", "segment_heartbeat_frequency", isValueAcceptable = { it >= 0 && it % 10 == 0 })
}
