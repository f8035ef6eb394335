// Stand-in for the Zendesk support SDK (not served by any registry here), written from this app's callers only.
// There is no support-desk service here: the help center is read from its content, help-center.json
// beside HelpCenterProvider, and support requests are accepted and kept in memory for this process.
package zendesk.support

/** A new support request as the user filled it in. */
class CreateRequest {
    var subject: String? = null
    var description: String? = null
    var customFields: List<CustomField> = emptyList()
    var tags: List<String> = emptyList()
}
