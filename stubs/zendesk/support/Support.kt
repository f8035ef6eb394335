// Stand-in for the Zendesk support SDK (not served by any registry here), written from this app's callers only.
// There is no support-desk service here: the help center is read from its content, help-center.json
// beside HelpCenterProvider, and support requests are accepted and kept in memory for this process.
package zendesk.support

import zendesk.core.Zendesk

/** The support features (help center and requests), set up on a [Zendesk] connection. */
class Support private constructor() {

    @Volatile
    private var providers: ProviderStore? = null

    /** The providers, once [init] has run; null before. */
    fun provider(): ProviderStore? = providers

    companion object {
        @JvmField
        val INSTANCE = Support()

        fun init(zendesk: Zendesk.Companion) {
            if (zendesk.isInitialized()) {
                INSTANCE.providers = ProviderStore(HelpCenterProvider(), RequestProvider(Zendesk.INSTANCE))
            }
        }
    }
}
