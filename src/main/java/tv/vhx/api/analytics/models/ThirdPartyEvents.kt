package tv.vhx.api.analytics.models

/**
 * A new account was registered.
 */
class RegisteredAnalyticsEvent

/**
 * The user signed in.
 */
class LoginAnalyticsEvent

/**
 * A step of buying or subscribing: [term] says what was bought, [productSku] with [price] in
 * [currencyCode].
 */
data class PurchaseFlowAnalyticsEvent(
    val type: Type,
    val term: Term,
    val price: Double,
    val currencyCode: String?,
    val productTitle: String,
    val productSku: String
) {
    enum class Type { BEGIN_CHECKOUT, PURCHASE, SUBSCRIBE, ADD_TO_CART }

    /**
     * What is bought; [category] groups subscriptions apart from single titles.
     */
    enum class Term(val category: String) {
        MONTHLY("subscription"),
        YEARLY("subscription"),
        SUBSCRIPTION("subscription"),
        BUY("transactional"),
        RENT("transactional"),
        PREORDER("transactional")
    }
}

/**
 * A search was run.
 */
data class SearchAnalyticsEvent(val query: String)

/**
 * A screen was shown.
 */
data class ScreenAnalyticsEvent(val screenName: String?)
