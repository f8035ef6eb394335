// Stand-in for the Zendesk support SDK (not served by any registry here), written from this app's callers only.
// There is no support-desk service here: the help center is read from its content, help-center.json
// beside HelpCenterProvider, and support requests are accepted and kept in memory for this process.
package zendesk.core

/** An identity without an account: optionally a name and an e-mail address. */
class AnonymousIdentity private constructor(
    override val name: String?,
    override val email: String?,
) : Identity {

    constructor() : this(null, null)

    override fun equals(other: Any?): Boolean = other is AnonymousIdentity && other.name == name && other.email == email
    override fun hashCode(): Int = 31 * (name?.hashCode() ?: 0) + (email?.hashCode() ?: 0)

    class Builder {
        private var name: String? = null
        private var email: String? = null

        fun withNameIdentifier(name: String?): Builder = apply { this.name = name }
        fun withEmailIdentifier(email: String?): Builder = apply { this.email = email }
        fun build(): Identity = AnonymousIdentity(name, email)
    }
}
