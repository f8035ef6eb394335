package tv.vhx.api.models

/**
 * Where a subscription was bought; accountName names the store account in the manage-subscription
 * message.
 */
enum class SubscriptionPlatform(val platform: String, val accountName: String) {
    WEB("web", "Web"),
    API("api", "API"),
    GOOGLE("google", "Google Play"),
    AMAZON("amazon", "Amazon"),
    APPLE("apple", "Apple"),
    ROKU("roku", "Roku");

    companion object {
        fun fromPlatform(platform: String?): SubscriptionPlatform? =
            values().firstOrNull { it.platform.equals(platform, ignoreCase = true) }
    }
}
