// Stand-in for the Zendesk support SDK (not served by any registry here), written from this app's callers only.
// There is no support-desk service here: the help center is read from its content, help-center.json
// beside HelpCenterProvider, and support requests are accepted and kept in memory for this process.
package zendesk.support

/** A value for one of the support desk's own request fields, by field id. */
data class CustomField(val id: Long, val value: Any?)
