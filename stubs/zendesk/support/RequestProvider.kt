// Stand-in for the Zendesk support SDK (not served by any registry here), written from this app's callers only.
// There is no support-desk service here: the help center is read from its content, help-center.json
// beside HelpCenterProvider, and support requests are accepted and kept in memory for this process.
package zendesk.support

import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import zendesk.core.Zendesk

/** Sends support requests; this one accepts each request with a subject or a description and keeps it. */
class RequestProvider internal constructor(private val zendesk: Zendesk) {

    private val accepted = mutableListOf<Request>()

    /** The requests accepted so far, oldest first. */
    val requests: List<Request>
        @Synchronized get() = accepted.toList()

    @Synchronized
    fun createRequest(createRequest: CreateRequest, callback: ZendeskCallback<Request>?) {
        if (createRequest.subject.isNullOrBlank() && createRequest.description.isNullOrBlank()) {
            callback?.onError(ErrorResponse("A request needs a subject or a description"))
            return
        }
        val identity = zendesk.identity
        val request = Request(
            id = accepted.size + 1L,
            subject = createRequest.subject,
            description = createRequest.description,
            requesterName = identity?.name,
            requesterEmail = identity?.email,
            customFields = createRequest.customFields.toList(),
            tags = createRequest.tags.toList(),
        )
        accepted += request
        callback?.onSuccess(request)
    }
}
