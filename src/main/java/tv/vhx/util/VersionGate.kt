package tv.vhx.util

import tv.vhx.api.models.PlatformIdentifier

/**
 * Represents the minimum version requirements for features on the given platform.
 */
data class VersionGate(
    val platform: PlatformIdentifier,
    val minSsoVersion: String?,
)
