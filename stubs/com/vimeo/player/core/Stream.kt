// Stand-in for the maker's player SDK (com.vimeo.player.core), written from this app's callers only.
package com.vimeo.player.core

import com.google.gson.annotations.SerializedName

/** One playable stream: its URL, how it is delivered and the DRM licence server when there is one. */
data class Stream(
    @SerializedName("url") val url: String?,
    @SerializedName("drm_license_url") val drmLicenseUrl: String? = null,
    @SerializedName("method") val method: String? = null,
    @SerializedName("height") val height: Int? = null,
)
