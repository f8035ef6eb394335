/*
 * Holds a customer record read from JSON with snake_case keys, and exposes the OAuth token nested
 * in its embedded section through a computed property.
 */
package tv.vhx.api.models.subscription

import com.google.gson.annotations.SerializedName
import java.util.Date
import tv.vhx.api.models.authentication.OAuthToken

data class CustomerWithOAuth(val id: Long?,
                             val name: String?,
                             val email: String?,
                             @SerializedName("created_at")
                             val createdAt: Date,
                             @SerializedName("updated_at")
                             val updatedAt: Date,
                             @SerializedName("_embedded")
                             private val embedded: SubscriptionNewCustomerEmbedded?) {
    /**
     * Null when the embedded section is missing or has no token; it is read again on each access.
     */
    val oAuthToken: OAuthToken?
        get() = embedded?.oAuthToken
}
