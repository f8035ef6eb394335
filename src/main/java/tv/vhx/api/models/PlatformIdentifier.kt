package tv.vhx.api.models

/**
 * The platform part of the X-OTT-Agent header and the key of the site's version gates.
 */
enum class PlatformIdentifier(val id: String) {
    FireTv("firetv"),
    FireTablet("firetablet"),
    AndroidTv("androidtv"),
    Android("android")
}
