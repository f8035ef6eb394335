/*
 * Where a user stands on subscriptions, from never subscribed to unsubscribed.
 */
package tv.vhx.api.response

enum class UserStatus {
    NeverSubscribed,
    SubscribedMainProduct,
    SubscribedOtherProduct,
    Unsubscribed
}
