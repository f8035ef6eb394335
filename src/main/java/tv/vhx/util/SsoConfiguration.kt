package tv.vhx.util

/**
 * The "config" block of the site's SSO settings; the app reads none of its fields.
 */
class SsoConfiguration
