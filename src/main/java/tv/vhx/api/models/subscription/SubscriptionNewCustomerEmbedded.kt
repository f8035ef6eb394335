package tv.vhx.api.models.subscription

import com.google.gson.annotations.SerializedName
import tv.vhx.api.models.authentication.OAuthToken

/**
 * The "_embedded" block of a customer found by its billing receipt.
 */
data class SubscriptionNewCustomerEmbedded(
    @SerializedName("oauth_token")
    val oAuthToken: OAuthToken? = null
)
