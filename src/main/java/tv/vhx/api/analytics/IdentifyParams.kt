package tv.vhx.api.analytics

/**
 * The last identify call's parameters, replayed when the Segment settings change.
 */
data class IdentifyParams(val userId: String, val ssoId: String?, val email: String, val name: String)
