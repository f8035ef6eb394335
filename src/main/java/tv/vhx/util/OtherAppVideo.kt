package tv.vhx.util

/**
 * Row of the OtherAppVideo table.
 */
data class OtherAppVideo(val name: String)
