/*
 * Builds the list of external analytics integrations from branded configuration. Firebase is
 * always added. Segment, Branch and AppsFlyer are added only when their keys are configured, and a
 * debug integration only when the app points at the QA server.
 */
package tv.vhx.api.analytics

import tv.vhx.VHXApplication
import tv.vhx.util.Branded
import tv.vhx.util.Device

fun getExternalAnalyticsIntegrations(): List<AnalyticsIntegration<*>> {
    return buildList {
        add(FirebaseAnalyticsIntegration(VHXApplication.context))
        
        // Kept in a variable rather than added inline so that Branch below can reuse its
        // anonymousId; it is null when there is no Segment write key.
        val segmentAnalyticsIntegration = Branded.segmentWriteKey?.let {
            SegmentAnalyticsIntegration(
                    VHXApplication.context,
                    it,
                    Branded.segmentHeartbeatFrequency,
                    Branded.segmentSendUserId
            )
        }
        if (segmentAnalyticsIntegration != null) {
            add(segmentAnalyticsIntegration)
        }
        
        // Branch is not used on TV devices
        if (Branded.branchKey != null && Device.type != Device.Type.TV) {
            add(BranchAnalyticsIntegration(VHXApplication.context, segmentAnalyticsIntegration?.anonymousId))
        }
        
        Branded.appsFlyerKey?.let {
            add(AppsFlyerAnalyticsIntegration(VHXApplication.context, it))
        }
        
        if (VHXApplication.isUsingQaServer()) {
            add(DebugAnalyticsIntegration())
        }
    }
}
