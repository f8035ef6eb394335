package tv.vhx.api.analytics

import android.os.Bundle

/**
 * One Firebase Analytics event: its name and parameters.
 */
data class FirebaseEvent(val eventName: String, val properties: Bundle)
