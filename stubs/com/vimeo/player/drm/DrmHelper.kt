// Stand-in for the maker's player SDK (com.vimeo.player.drm), written from this app's callers only.
package com.vimeo.player.drm

import com.google.android.exoplayer2.Format

/**
 * Offline DRM licences. This stand-in has no DRM system and reaches no licence server: it finds no
 * DRM data in a stream, and it never gives out a licence, so every protected video stays locked
 * (the app keeps its stored licence state unchanged when these fail).
 */
object DrmHelper {

    /** The stream's format with its DRM init data; null, as no DRM data can be read here. */
    fun getFormatWithDrmInitData(url: String): Format? = null

    /** Fetches an offline licence; fails, as there is no licence server here. */
    fun downloadLicense(licenseUrl: String, format: Format): ByteArray =
        throw UnsupportedOperationException("No DRM licence server is available for $licenseUrl")

    /** Seconds a licence stays valid; 0 for a licence that this stand-in cannot read. */
    fun getLicenseDuration(licenseUrl: String, license: ByteArray): Long = 0L
}
