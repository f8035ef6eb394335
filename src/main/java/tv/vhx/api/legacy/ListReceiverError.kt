/*
 * Immutable value holding an optional URL, a network-error flag defaulting to false and an
 * optional message.
 */
package tv.vhx.api.legacy

data class ListReceiverError(val url: String? = null, val isNetworkError: Boolean = false, val message: String? = null)
