package tv.vhx.util

/**
 * The "ads" block of the site configuration; the app reads none of its fields.
 */
class Ads
