// Stand-in for the Zendesk support SDK (not served by any registry here), written from this app's callers only.
// There is no support-desk service here: the help center is read from its content, help-center.json
// beside HelpCenterProvider, and support requests are accepted and kept in memory for this process.
package zendesk.core

import android.content.Context

/** The support-desk connection: its settings and who is talking to it. */
class Zendesk private constructor() {

    @Volatile
    var identity: Identity? = null
        private set

    fun setIdentity(identity: Identity) {
        this.identity = identity
    }

    companion object {
        @JvmField
        val INSTANCE = Zendesk()

        @Volatile
        var helpCenterUrl: String? = null
            private set

        @Volatile
        var appId: String? = null
            private set

        @Volatile
        var oauthClientId: String? = null
            private set

        fun isInitialized(): Boolean = helpCenterUrl != null

        fun init(context: Context, helpCenterUrl: String, appId: String, oauthClientId: String) {
            this.appId = appId
            this.oauthClientId = oauthClientId
            this.helpCenterUrl = helpCenterUrl
        }
    }
}
