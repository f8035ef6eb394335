// Stand-in for Segment's AppsFlyer destination (com.segment.analytics.kotlin.destinations.appsflyer,
// not served here), written from this app's callers only. There is no AppsFlyer service here:
// the destination takes part in the Segment pipeline under its key and forwards nothing.
package com.segment.analytics.kotlin.destinations.appsflyer

import android.content.Context
import com.segment.analytics.kotlin.core.platform.DestinationPlugin

/** The Segment destination named "AppsFlyer". */
class AppsFlyerDestination(
    @Suppress("UNUSED_PARAMETER") context: Context,
    @Suppress("UNUSED_PARAMETER") isDebug: Boolean = false,
) : DestinationPlugin() {
    override val key: String = "AppsFlyer"
}
