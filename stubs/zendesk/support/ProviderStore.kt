// Stand-in for the Zendesk support SDK (not served by any registry here), written from this app's callers only.
// There is no support-desk service here: the help center is read from its content, help-center.json
// beside HelpCenterProvider, and support requests are accepted and kept in memory for this process.
package zendesk.support

/** The support providers. */
class ProviderStore internal constructor(
    private val helpCenter: HelpCenterProvider,
    private val requests: RequestProvider,
) {
    fun helpCenterProvider(): HelpCenterProvider = helpCenter
    fun requestProvider(): RequestProvider = requests
}
