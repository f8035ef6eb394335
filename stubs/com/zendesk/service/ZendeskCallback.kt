// Stand-in for the Zendesk support SDK (not served by any registry here), written from this app's callers only.
// There is no support-desk service here: the help center is read from its content, help-center.json
// beside HelpCenterProvider, and support requests are accepted and kept in memory for this process.
package com.zendesk.service

/** The answer to a support-desk call: [onSuccess] with the result or [onError]. */
abstract class ZendeskCallback<T> {
    abstract fun onSuccess(result: T?)
    abstract fun onError(errorResponse: ErrorResponse?)
}
